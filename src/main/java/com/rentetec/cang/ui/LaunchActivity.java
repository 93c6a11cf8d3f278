/*
 * Splash screen that shows the launch layout and initialises JPush push. After two seconds it
 * opens either the guide or the main screen, depending on whether HApplication reports a new
 * version. The splash then finishes itself, so pressing back on the next screen does not return
 * here.
 */
package com.rentetec.cang.ui;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageView;

import cn.jpush.android.api.JPushInterface;

import com.rentetec.cang.HApplication;
import com.rentetec.cang.R;
import com.rentetec.cang.common.APIUtil;
import com.rentetec.cang.common.AppUrls;
import com.rentetec.cang.httputil.ParamBuilder;
import com.rentetec.cang.parser.gson.BaseObject;
import com.rentetec.cang.parser.gson.GsonParser;
import com.rentetec.cang.utils.AppUtil;
import com.core.framework.image.image13.Image13lLoader;
import com.core.framework.net.NetworkWorker;

public class LaunchActivity extends Activity {

	ImageView ivMain;  //主屏幕背景

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_launch);
		ivMain = (ImageView)this.findViewById(R.id.iv_launch_main);
		// JPush is given the application context, so the push service is not tied to this
		// short-lived activity.
		JPushInterface.init(getApplicationContext());
		// The Handler is created on the main thread in onCreate, so the Runnable runs on the main
		// thread 2000 ms later.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				if(HApplication.getInstance_2().isNewVison()){
					GuideActivity.invoke(LaunchActivity.this);
				}else{
					MainActivity.invoke(LaunchActivity.this);			
				}
				LaunchActivity.this.finish();
			}
		}, 2000);
		
	}
	
	private void getImage(){
		ParamBuilder params = new ParamBuilder();
		params.append("types", 0);
		params.append("version_sort", HApplication.getInstance_2().getVersionCode());
		NetworkWorker.getInstance().get(APIUtil.parseGetUrlHasMethod(params.getParamList(), AppUrls.getInstance().URL_LAUCH_PAGE_AD),
				new NetworkWorker.ICallback() {

					@Override
					public void onResponse(int responseCode, String response) {
						if (responseCode == 200) {
							BaseObject<LaunchImage> mBaseObject = GsonParser
									.getInstance().parseToObj(response, LaunchImage.class);

							if (mBaseObject != null
									&& mBaseObject.status == 1
									&& mBaseObject.data != null
									&& !AppUtil.isNull(mBaseObject.data.img_src)) {
								Image13lLoader.getInstance().loadImage(mBaseObject.data.img_src, ivMain);
							}
						}
					}

				});
	}
	
	private class LaunchImage{
		public String img_src;
	}
}
