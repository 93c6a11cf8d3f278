/*
 * Collects a shop's request to join: name, phone, region and address, category, target
 * communities, one license photo and up to three interior photos, then sends them to the server as
 * one post. loadPageData fills info with the category list and the store's previous check state,
 * which the category picker and apply both read. Each photo grid is a PicAdapter whose list ends
 * with a placeholder item; tapping the placeholder calls showIconDialog, which starts the camera
 * or gallery with a request code that onActivityResult maps back to the right grid. Request codes
 * 3, 4 and 5 return the communities, category and region. apply checks the form field by field,
 * stopping at the first gap with a toast, and uploads on a background AsyncTask.
 */
package com.rentetec.cang.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.rentetec.cang.R;
import com.rentetec.cang.base.BaseActivity;
import com.rentetec.cang.common.APIUtil;
import com.rentetec.cang.common.AppUrls;
import com.rentetec.cang.controller.AbstractListAdapter;
import com.rentetec.cang.httputil.ParamBuilder;
import com.rentetec.cang.model.Community;
import com.rentetec.cang.model.MerchantsSettled;
import com.rentetec.cang.model.ShopCategory;
import com.rentetec.cang.parser.gson.BaseObject;
import com.rentetec.cang.parser.gson.GsonParser;
import com.rentetec.cang.utils.AppUtil;
import com.rentetec.cang.utils.ImageUtil;
import com.core.framework.app.devInfo.ScreenUtil;
import com.core.framework.develop.LogUtil;
import com.core.framework.net.HttpRequester;
import com.core.framework.net.NetworkWorker;
import com.core.framework.util.DialogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen state lives in fields that the pickers fill through onActivityResult and that apply reads
 * at submit time.
 */
public class MerchantsSettledApplyActivity extends BaseActivity {

    GridView mGridView, mGridViewYYZZ;
    PicAdapter mAdapter, mAdapterLicense;
    /**
     * Paths returned by the last camera conversion for the shop grid and the license grid.
     */
    private String mFilePath = "", yyzzFilePath = "";
    /**
     * The placeholder instances are kept so a removed photo can bring back the same object, and
     * the contains checks in the cancel handler can find it.
     */
    PicItem addItem, addItemLicense;
    private Dialog mIconDailog;
    private View takePhoto;
    private View pickPhoto;
    /**
     * Stays null until loadPageData succeeds with data.
     */
    private MerchantsSettled info;

    EditText etShopName, etDescribe, etShopPhone, etShopAddress;
    TextView tvCommunityForShop, tvShopAddress, tvShopType, btnSubmit;

    /**
     * Replaced as a whole by the community picker result.
     */
    private List<Community> selectedCommunities;
    private ShopCategory shopCategroy;
    /**
     * regionId holds the most specific id the region picker returned, and region holds its display
     * text.
     */
    private String region, regionId;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setExtra runs before the views are found, and setListener and initData need the views
        // that initView finds, so the calls stay in this order.
        super.onCreate(savedInstanceState);
        setExtra();
        initView();
        setListener();
        initData(true);
        loadPageData();
    }

    private void setExtra() {
        // Starting with an empty list lets apply test it for emptiness and lets the community
        // picker receive it before any choice is made.
        selectedCommunities = new ArrayList<Community>();
        Intent intent = getIntent();
    }

    private void initView() {
        setActiviyContextView(R.layout.activity_merchants_settled_apply, false, true);
        setTitleText("", "商户入驻", 0, true);
        mGridView = (GridView) findViewById(R.id.gv_photo);
        mGridViewYYZZ = (GridView) findViewById(R.id.gv_license);
        btnSubmit = (TextView) findViewById(R.id.btn_submit);

        etShopName = (EditText) findViewById(R.id.et_shop_name);
        etDescribe = (EditText) findViewById(R.id.et_describe);
        etShopPhone = (EditText) findViewById(R.id.et_shop_phone);
        etShopAddress = (EditText) findViewById(R.id.et_shop_address);

        tvShopAddress = (TextView) findViewById(R.id.tv_shop_address);
        tvShopType = (TextView) findViewById(R.id.tv_shop_type);
        tvCommunityForShop = (TextView) findViewById(R.id.tv_community_for_shop);
    }

    private void setListener() {
        btnSubmit.setOnClickListener(this);
        tvShopAddress.setOnClickListener(this);
        tvShopType.setOnClickListener(this);
        tvCommunityForShop.setOnClickListener(this);
    }

    /**
     * Each grid starts with a single type 0 placeholder showing the add icon, so an untouched grid
     * has a count of one.
     */
    private void initData(boolean isRefresh) {

        addItem = new PicItem();
        addItem.image = getResources().getDrawable(R.drawable.img_add);
        addItem.type = 0;
        mAdapter = new PicAdapter(this);
        List<PicItem> list = new ArrayList<>();
        list.add(addItem);
        mAdapter.setList(list);
        mGridView.setAdapter(mAdapter);

        addItemLicense = new PicItem();
        addItemLicense.image = getResources().getDrawable(R.drawable.img_add);
        addItemLicense.type = 0;
        mAdapterLicense = new PicAdapter(this);
        List<PicItem> list2 = new ArrayList<>();
        list2.add(addItemLicense);
        mAdapterLicense.setList(list2);
        mGridViewYYZZ.setAdapter(mAdapterLicense);
    }

    private void loadPageData() {
        showLoading();
        ParamBuilder params = new ParamBuilder();
        // The access token goes into the query string; the URL is built by APIUtil.
        params.append("token", NetworkWorker.getInstance().ACCESS_TOKEN);
        NetworkWorker.getInstance().get(
                APIUtil.parseGetUrlHasMethod(params.getParamList(), AppUrls.getInstance().URL_SHOP_APPLY_PAGE_INFO),
                new NetworkWorker.ICallback() {
                    @Override
                    public void onResponse(int status, String result) {
                        // The screen shows success only when HTTP status is 200, the parsed object
                        // exists, its status field is 1 and data is non-null; a null data gives
                        // the no-data view and every other case the failure view, leaving info
                        // null.
                        if (status == 200) {
                            BaseObject<MerchantsSettled> object = GsonParser.getInstance().parseToObj(
                                    result,
                                    MerchantsSettled.class
                            );
                            if (object == null) {
                                showFailture();
                            } else {
                                if (object.status == 1) {
                                    if (object.data != null) {
                                        showSuccess();
                                        info = object.data;
                                    } else {
                                        showNodata();
                                    }
                                } else {
                                    showFailture();
                                }
                            }
                        } else {
                            showFailture();
                        }
                    }
                });
    }

    /**
     * Checks run in a fixed order and each failure shows a toast and returns before anything is
     * sent: name, phone, region, address, category, communities, license photo, shop photos.
     */
    private void apply() {
        final HttpRequester requester = new HttpRequester();
        requester.getParams().put("token", NetworkWorker.getInstance().ACCESS_TOKEN);
        if (etShopName.getText() != null) {
            String title = etShopName.getText().toString().trim();
            if (AppUtil.isNull(title)) {
                AppUtil.showToast(this, "商户名称不能为空");
                return;
            } else {
                requester.getParams().put("title", title);
            }
        }
        if (etShopPhone.getText() != null) {
            String phone = etShopPhone.getText().toString().trim();
            if (AppUtil.isNull(phone)) {
                AppUtil.showToast(this, "商户电话不能为空");
                return;
            } else {
                requester.getParams().put("phone", phone);
            }
        }
        // The address text is checked only after a region has been chosen, so a missing region is
        // reported first.
        if (AppUtil.isNull(regionId)) {
            AppUtil.showToast(this, "请选商户地址所在城市");
            return;
        } else {
            if (etShopAddress.getText() != null) {
                String address = etShopAddress.getText().toString().trim();
                if (AppUtil.isNull(address)) {
                    AppUtil.showToast(this, "详细地址不能为空");
                    return;
                } else {
                    requester.getParams().put("address", address);
                }
            }
        }

        if (null == shopCategroy) {
            AppUtil.showToast(this, "请选择商户类型");
            return;
        }
        if (AppUtil.isEmpty(selectedCommunities)) {
            AppUtil.showToast(this, "请选择您要入驻的小区");
            return;
        }

        // A grid holding only its placeholder has count 1 and view type 0. After a license photo
        // is added the list becomes just that photo, count 1 with type 1, so the check passes.
        if (mAdapterLicense.getCount() == 1 && mAdapterLicense.getItemViewType(0) == 0) {
            AppUtil.showToast(this, "请选择营业执照的图片");
            return;
        }
        if (mAdapter.getCount() == 1 && mAdapter.getItemViewType(0) == 0) {
            AppUtil.showToast(this, "请至少选择一张店内实景图");
            return;
        }
        requester.getParams().put("cat_id", "" + shopCategroy.id);
        requester.getParams().put("region_id", "" + regionId);
        requester.getParams().put("remark", etDescribe.getText().toString().trim());

        // The check state and, only when it equals 2, the refusal text are copied from the
        // store_info that loadPageData put in info.
        requester.getParams().put("ifcheck", "" + info.store_info.ifcheck);
        if (info.store_info.ifcheck == 2) {
            requester.getParams().put("refuse_info", "" + info.store_info.refuse_info);
        }

        new AsyncTask<Void, Void, String>() {

            @Override
            protected void onPreExecute() {
                DialogUtil.showDialog(lodDialog);
            }

            @Override
            protected String doInBackground(Void... params) {
                // Communities are sent as indexed keys, so ids 7 and 9 become community_id[0]=7
                // and community_id[1]=9.
                for (int i = 0; i < selectedCommunities.size(); i++) {
                    requester.getParams().put("community_id[" + i + "]", "" + selectedCommunities.get(i).id);
                }
                // Only type 1 items carry a file path; the placeholder is skipped. The license
                // grid holds at most one photo, so at most one file is put under img_yyzz.
                for (int i = 0; i < mAdapterLicense.getCount(); i++) {
                    PicItem item = mAdapterLicense.getList().get(i);
                    if (item.type == 1) {
                        File file = new File(item.path);
                        if (file != null) {
                            requester.getParams().put("img_yyzz", file);
                        }
                    }
                }
                // Shop photos are keyed by their grid position plus one, so photos at positions 0,
                // 1 and 2 become img_1, img_2 and img_3.
                for (int i = 0; i < mAdapter.getCount(); i++) {
                    PicItem item = mAdapter.getList().get(i);

                    if (item.type == 1) {// 为图片类型不是默认类型
                        File file = new File(item.path);
                        if (file != null) {
                            requester.getParams().put("img_" + (i + 1), file);
                        }
                    }
                }
                // postSync blocks, which is why it runs in doInBackground on the thread pool and
                // not on the main thread.
                String result = NetworkWorker.getInstance().postSync(AppUrls.getInstance().URL_SHOP_APPLY_DO, requester);
                return result;
            }

            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                // The loading dialog is dismissed only while the activity is still alive.
                if (!isFinishing()) {
                    DialogUtil.dismissDialog(lodDialog);
                }
                if (!AppUtil.isNull(result)) {
                    try {
                        JSONObject object = new JSONObject(result);
                        int status = object.optInt("status");
                        // Once the server has answered, the local copies of the shop photos are
                        // deleted. Both success and rejection open ApplyResultActivity, with 1 or
                        // 0, and close this screen. A parse error or an empty result keeps the
                        // form and its photos so the user can submit again.
                        mAdapter.clearTempImgFile();// 清除临时文件
                        if (status == 1) {
                            ApplyResultActivity.invoke(MerchantsSettledApplyActivity.this, 1);
                            finish();
                        } else {
                            AppUtil.showToast(getApplicationContext(), object.optString("info"));
                            ApplyResultActivity.invoke(MerchantsSettledApplyActivity.this, 0);
                            finish();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        AppUtil.showToast(MerchantsSettledApplyActivity.this, "数据解析出错");
                    }
                } else {
                    // A null or empty result is reported as a network error and the form stays as
                    // it was.
                    AppUtil.showToast(MerchantsSettledApplyActivity.this, "网络连接异常,请重试");
                }
            };
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Writes the bitmap as a JPEG at quality 100 into ImageUtil.filePath under the given name,
     * first creating the folder and deleting any file of that name. A null bitmap returns null; an
     * exception while writing is printed and the path is still returned.
     */
    public String saveBitmap(Bitmap bitmap, String name) {
        File file = null;
        if (bitmap == null) {
            return null;
        }
        try {
            File path = new File(ImageUtil.filePath);
            if (!path.exists()) {
                path.mkdirs();
            }
            file = new File(ImageUtil.filePath, name);
            if (file.exists()) {
                file.delete();
            }
            file.createNewFile();
            FileOutputStream out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return file.getAbsolutePath();
    }

    @Override
    public void onClick(View v) {
        if (v == btnSubmit) {
            apply();
        } else if (v == tvCommunityForShop) {
            Intent cIntent = new Intent(this, CommunityList_doubleActivity.class);
            Bundle bundle = new Bundle();
            // The current selection is passed along under the same key the picker returns it with
            // on request code 3.
            bundle.putSerializable("CommunityList", (Serializable) selectedCommunities);
            cIntent.putExtras(bundle);
            startActivityForResult(cIntent, 3);
        } else if (v == tvShopAddress) {
            Intent intent = new Intent(this, RegionActivity.class);
            startActivityForResult(intent, 5);
        } else if (v == tvShopType) {
            // The category choices come from info.cat_list, so this picker can open only after
            // loadPageData has stored info.
            if (info == null) {
                AppUtil.showToast(this, "暂无商家类型可选");
                return;
            }
            // Request code 4 returns the chosen ShopCategory to onActivityResult.
            Community_TypeActivity.invoke(this, 4, info.cat_list);
        } else {
            switch (v.getId()) {
                case R.id.dialog_updateIcon_photoTv:
                    mIconDailog.dismiss();
                    File file = new File(ImageUtil.filePath);
                    if (!file.exists()) {
                        file.mkdirs();
                    }
                    Intent intent_picture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    intent_picture.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(ImageUtil.filePath, "123.jpg")));
                    startActivityForResult(intent_picture, 2);
                    break;
                case R.id.dialog_updateIcon_pictureTv:
                    mIconDailog.dismiss();
                    Intent intent_album = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    intent_album.setType("image/*");
                    startActivityForResult(intent_album, 1);
                    break;
                case R.id.dialog_updateIcon_cancelTv:
                    mIconDailog.dismiss();
                    break;
                default:
                    super.onClick(v);
                    break;
            }
        }
    }

    /**
     * Opens this screen with no extras; everything it needs is loaded from the server.
     */
    public static void invoke(Context context) {
        Intent intent = new Intent(context, MerchantsSettledApplyActivity.class);
        context.startActivity(intent);
    }

    /**
     * type 0 marks the add placeholder, which shows image; type 1 marks a chosen photo, which is
     * shown from path. The adapter uses type directly as its view type.
     */
    class PicItem {
        public String path;
        public int type;
        public Drawable image;
    }

    /**
     * Fits three square cells into the screen width less 40 dp; if WIDTH is 1080 and dip2px
     * returns 120, each cell is 320 pixels.
     */
    public int computeItemSize() {
        return (ScreenUtil.WIDTH - ScreenUtil.dip2px(this, 40)) / 3;
    }

    class PicAdapter extends AbstractListAdapter<PicItem> {
        /**
         * Cell side in pixels, computed once when the adapter is made.
         */
        private int size;

        public PicAdapter(Activity context) {
            super(context);
            size = computeItemSize();
        }

        /**
         * A recycled view always has the same type as its position because getItemViewType returns
         * the item type and getViewTypeCount is 2, so the tag can be cast to the matching holder.
         */
        public View getView(final int i, View view, final ViewGroup viewGroup) {
            final int type = getItemViewType(i);
            if (view == null) {
                if (type == 1) {
                    view = View.inflate(mContext, R.layout.item_send_posts_grid_pic, null);
                    viewHolder1 = new ViewHolder1();
                    viewHolder1.ivCancel = (ImageView) view.findViewById(R.id.iv_cancel);
                    viewHolder1.ivPic = (ImageView) view.findViewById(R.id.iv_thumbnail);
                    AbsListView.LayoutParams lp = new AbsListView.LayoutParams(size, size);
                    view.setLayoutParams(lp);
                    view.setTag(viewHolder1);
                } else {
                    ImageView iv = new ImageView(mContext);
                    iv.setScaleType(ImageView.ScaleType.FIT_XY);
                    view = iv;
                    viewHolder0 = new ViewHolder0();
                    viewHolder0.ivPic = iv;
                    AbsListView.LayoutParams lp = new AbsListView.LayoutParams(size, size);
                    view.setLayoutParams(lp);
                    view.setTag(viewHolder0);
                }
            } else {
                if (type == 1) {
                    viewHolder1 = (ViewHolder1) view.getTag();
                } else {
                    viewHolder0 = (ViewHolder0) view.getTag();
                }
            }
            if (type == 1) {
                // Photo cells load straight from the file path; placeholder cells show their
                // stored drawable.
                viewHolder1.ivPic.setImageURI(Uri.parse(mList.get(i).path));
                viewHolder1.ivCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The grid is told apart by comparing the parent with the two GridView
                        // fields.
                        if (viewGroup == mGridView) {
                            // The placeholder is added back at the end before the photo is
                            // removed, so a full grid regains its add cell. In [p1, p2, p3],
                            // cancelling p2 gives [p1, p2, p3, add] and then, after removing index
                            // 1, [p1, p3, add].
                            if (!mList.contains(addItem)) {
                                mList.add(addItem);
                            }
                        } else if (viewGroup == mGridViewYYZZ) {
                            if (!mList.contains(addItemLicense)) {
                                mList.add(addItemLicense);
                            }
                        }

                        PicItem item = (PicItem) mList.remove(i);
                        notifyDataSetChanged();
                    }
                });
            } else {
                viewHolder0.ivPic.setImageDrawable(mList.get(i).image);
            }
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (type == 0) {
                        // The flag tells showIconDialog which grid the chosen picture belongs to.
                        showIconDialog(viewGroup == mGridViewYYZZ ? true : false);
                    } else {
                        // The placeholder is always last, so a photo's grid position i is also its
                        // index in uris and the viewer opens on the tapped photo.
                        ArrayList<Uri> uris = new ArrayList<Uri>();
                        for (int j = 0; j < mList.size(); j++) {
                            PicItem item = mList.get(j);
                            if (item.type == 1) {// 图片
                                uris.add(Uri.fromFile(new File(item.path)));
                            }
                        }
                        PhotoViewerActivity.invoke(MerchantsSettledApplyActivity.this, uris, i);
                    }
                }
            });
            return view;
        }

        private ViewHolder0 viewHolder0;
        private ViewHolder1 viewHolder1;

        public int getViewTypeCount() {
            return 2;
        }

        public int getItemViewType(int position) {
            return mList.get(position).type;
        }

        /**
         * 清理临时文件
         */
        public void clearTempImgFile() {
            for (int i = 0; i < getCount(); i++) {
                PicItem item = mList.get(i);
                if (item.type == 1 && !AppUtil.isNull(item.path)) {
                    File file = new File(item.path);
                    if (file != null) {
                        LogUtil.d("sendposts----delete file---" + file.delete());
                    }
                }
            }
        }
    }

    class ViewHolder0 {
        public ImageView ivPic;
    }

    class ViewHolder1 {
        public ImageView ivCancel, ivPic;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled pickers change nothing. Codes 1 and 2 feed the shop grid, 11 and 12 the
        // license grid, and 3, 4 and 5 the other pickers.
        if (resultCode == RESULT_OK) {
            if (requestCode == 1) {
                Uri imgUri = data.getData();
                List<PicItem> list = mAdapter.getList();
                PicItem item = new PicItem();
                // A gallery image whose path cannot be resolved is dropped with no message.
                String pString = ImageUtil.getImageAbsolutePath(this, imgUri);
                if (TextUtils.isEmpty(pString)) {
                    return;
                }
                // The returned path, under a millisecond timestamp name, is what the grid keeps
                // and later uploads.
                String path2 = ImageUtil.bitmap2File(pString, new Date().getTime() + ".jpg");
                item.type = 1;
                item.path = path2;
                // The new photo goes just before the placeholder, which stays last. Starting from
                // [add], three picks give [p1, add], [p1, p2, add] and then [p1, p2, p3, add];
                // size 4 removes index 3, the placeholder, so at most three photos remain and the
                // add cell is gone.
                list.add(list.size() - 1, item);
                if (list.size() > 3) {
                    list.remove(3);
                }
                // Setting the adapter again makes the grid redraw with the changed list.
                mGridView.setAdapter(mAdapter);
            } else if (requestCode == 2) {
                // Starts from the fixed file the camera was told to write, then keeps the path
                // bitmap2File returns under a timestamp name.
                mFilePath = ImageUtil.filePath + "123.jpg";
                mFilePath = ImageUtil.bitmap2File(mFilePath, new Date().getTime() + ".jpg");
                List<PicItem> list = mAdapter.getList();
                PicItem item = new PicItem();
                item.path = mFilePath;
                item.type = 1;
                list.add(list.size() - 1, item);
                if (list.size() > 3) {
                    list.remove(3);
                }
                mGridView.setAdapter(mAdapter);
            } else if (requestCode == 3) {// 选择入驻小区
                // The whole selection is replaced, and titles are joined with commas: A, B and C
                // show as "A,B,C", and an empty list clears the text.
                selectedCommunities = (List<Community>) data.getSerializableExtra("CommunityList");
                String cString = "";
                if (selectedCommunities.size() > 0) {
                    cString = selectedCommunities.get(0).title;
                    for (int i = 1; i < selectedCommunities.size(); i++) {
                        cString += "," + selectedCommunities.get(i).title;
                    }
                }
                tvCommunityForShop.setText(cString);
            } else if (requestCode == 4) {// 选择商家类型
                shopCategroy = (ShopCategory) data.getSerializableExtra("shop_category");
                tvShopType.setText(shopCategroy.title);
            } else if (requestCode == 5) {// 选择地址
                // The most specific id that is present wins, in the order street, then dId, then
                // cId.
                regionId = data.getStringExtra("streetId");
                if (AppUtil.isNull(regionId)) {
                    regionId = data.getStringExtra("dId");
                    if (AppUtil.isNull(regionId)) {
                        regionId = data.getStringExtra("cId");
                    }
                }
                region = data.getStringExtra("region");
                tvShopAddress.setText(region);
            } else if (requestCode == 11) {
                Uri imgUri = data.getData();
                List<PicItem> list = mAdapterLicense.getList();
                PicItem item = new PicItem();
                String pString = ImageUtil.getImageAbsolutePath(this, imgUri);
                if (TextUtils.isEmpty(pString)) {
                    return;
                }
                String path2 = ImageUtil.bitmap2File(pString, new Date().getTime() + ".jpg");
                item.type = 1;
                item.path = path2;
                // Starting from [add], the photo gives [l1, add]; size 2 is over 1, so index 1,
                // the placeholder, is removed and the grid holds exactly one license photo.
                list.add(list.size() - 1, item);
                if (list.size() > 1) {
                    list.remove(1);
                }
                mGridViewYYZZ.setAdapter(mAdapterLicense);
            } else if (requestCode == 12) {
                // Same as code 2 but starts from the license camera file, so the two grids never
                // write the same capture file.
                yyzzFilePath = ImageUtil.filePath + "yyzz.jpg";
                yyzzFilePath = ImageUtil.bitmap2File(yyzzFilePath, new Date().getTime() + ".jpg");
                List<PicItem> list = mAdapterLicense.getList();
                PicItem item = new PicItem();
                item.path = yyzzFilePath;
                item.type = 1;
                list.add(list.size() - 1, item);
                if (list.size() > 1) {
                    list.remove(1);
                }
                mGridViewYYZZ.setAdapter(mAdapterLicense);
            }
        }
    }

    private void showIconDialog(final boolean isYYZZ) {
        // The dialog view is inflated once and reused on later calls.
        if (mIconDailog == null) {
            View iconView = LayoutInflater.from(this).inflate(R.layout.dialog_updateicon, null);
            takePhoto = iconView.findViewById(R.id.dialog_updateIcon_photoTv);
            pickPhoto = iconView.findViewById(R.id.dialog_updateIcon_pictureTv);
            iconView.findViewById(R.id.dialog_updateIcon_cancelTv).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mIconDailog.dismiss();
                }
            });
            mIconDailog = DialogUtil.getCenterDialog(this, iconView);
        }
        mIconDailog.show();

        // Both listeners are set again on every call so they capture the current isYYZZ; otherwise
        // a dialog opened for one grid would send its picture to the other.
        takePhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mIconDailog.dismiss();
                File file = new File(ImageUtil.filePath);
                if (!file.exists()) {
                    file.mkdirs();
                }
                Intent intent_picture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // The camera writes to yyzz.jpg for the license and 123.jpg for shop photos,
                // matching the file that onActivityResult reads for codes 12 and 2.
                intent_picture.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(ImageUtil.filePath, isYYZZ ? "yyzz.jpg" : "123.jpg")));
                startActivityForResult(intent_picture, isYYZZ ? 12 : 2);
            }
        });
        pickPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mIconDailog.dismiss();
                Intent intent_album = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                intent_album.setType("image/*");
                startActivityForResult(intent_album, isYYZZ ? 11 : 1);
            }
        });
    }

}
