package com.rentetec.cang.ui;

import static com.rentetec.cang.TestSupport.startServer;
import static com.rentetec.cang.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.rentetec.cang.R;
import com.rentetec.cang.view.SideBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;


/** J63 international brands. */
@RunWith(RobolectricTestRunner.class)
public class BrowseMoreTest {

	@Before
	public void setUp() {
		startServer();
	}

	/** The texts of the shown TextViews under v, joined by "|". */
	private static String shown(View v) {
		StringBuilder b = new StringBuilder();
		if (v.getVisibility() != View.VISIBLE)
			return "";
		if (v instanceof TextView)
			b.append(((TextView) v).getText()).append('|');
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				b.append(shown(((ViewGroup) v).getChildAt(i)));
		return b.toString();
	}

	@Test
	public void brandsSortedByLetterAndTheSideBarJumps() throws Exception {
		InternationalActivity a = Robolectric.buildActivity(InternationalActivity.class).setup().get();
		ListView lv = (ListView) a.findViewById(R.id.international_lv);
		waitUntil(() -> lv.getCount() == 5);
		StringBuilder order = new StringBuilder();
		for (int i = 0; i < 5; i++)
			order.append(shown(lv.getAdapter().getView(i, null, lv)));
		assertEquals("A|阿迪达斯|C|Chanel|N|Nike|Y|雅诗兰黛|#|3M|", order.toString());
		assertFalse(shown(lv.getAdapter().getView(1, null, lv)).startsWith("A"));

		SideBar bar = (SideBar) a.findViewById(R.id.international_sidrbar);
		float y = bar.getHeight() * (13.5f / 27); // "N"
		long t = SystemClock.uptimeMillis();
		bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, y, 0));
		assertEquals("N", ((TextView) a.findViewById(R.id.international_dialogTv)).getText().toString());
		assertEquals(2, lv.getSelectedItemPosition());

		lv.performItemClick(null, 3, 3);
		assertEquals("雅诗兰黛", ShadowToast.getTextOfLatestToast());
	}
}
