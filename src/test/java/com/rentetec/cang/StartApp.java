/*
 * Drives the app from LaunchActivity through at most three following screens under Robolectric and
 * prints the visible texts and pager summaries of each. Each step idles the main looper for two
 * seconds so a delayed start can fire, then builds whatever activity the last screen started. On
 * the guide it jumps to the last page and clicks every page view. On the main screen it opens the
 * My tab, prints the latest alert's message and stops.
 */
package com.rentetec.cang;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rentetec.cang.ui.LaunchActivity;
import com.rentetec.cang.view.banner.LoopBannerAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The README's start command: the back-end stand-in on 127.0.0.1 and the app started from its launcher, as a phone
 * would, printing what the first screens show. Not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		System.out.println("back end: " + TestSupport.startServer());
		Activity screen = Robolectric.buildActivity(LaunchActivity.class).setup().get();
		show(screen);
		// Stops after three hops, or earlier when a screen started nothing.
		for (int i = 0; i < 3 && screen != null; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
			Intent next = shadowOf(screen).getNextStartedActivity();
			if (next == null)
				break;
			// Building the next screen with the started intent lets it read that intent's extras.
			screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
					.asSubclass(Activity.class), next).setup().get();
			// An always-true condition just idles the main looper once; the sleep gives network
			// threads time to answer, and the second idle delivers their replies.
			TestSupport.waitUntil(() -> true);
			Thread.sleep(500);
			TestSupport.waitUntil(() -> true);
			show(screen);
			if (screen.getClass().getSimpleName().equals("GuideActivity")) {
				android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) screen
						.findViewById(R.id.vp_guide);
				// Every attached page view is clicked, so the last page's view is reached without
				// knowing its child index.
				pager.setCurrentItem(pager.getAdapter().getCount() - 1);
				shadowOf(Looper.getMainLooper()).idle();
				for (int c = 0; c < pager.getChildCount(); c++)
					pager.getChildAt(c).performClick();
			} else if (screen.getClass().getSimpleName().equals("MainActivity")) {
				screen.findViewById(R.id.main_tab_my).performClick();
				TestSupport.waitUntil(() -> true);
				Thread.sleep(500);
				TestSupport.waitUntil(() -> true);
				// Null when no alert was shown, which prints as an empty message.
				android.app.AlertDialog ask = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
				System.out.println("-- My tab: " + (ask == null ? "" : shadowOf(ask).getMessage()));
				break;
			}
		}
	}

	private static void show(Activity screen) {
		List<String> texts = new ArrayList<String>();
		collect(screen.getWindow().getDecorView(), texts);
		System.out.println("== " + screen.getClass().getSimpleName() + ": " + texts);
	}

	private static void collect(View v, List<String> texts) {
		// A hidden view's whole subtree is skipped.
		if (v.getVisibility() != View.VISIBLE)
			return;
		if (v instanceof TextView && ((TextView) v).getText().length() > 0)
			texts.add(((TextView) v).getText().toString());
		if (v instanceof android.support.v4.view.ViewPager
				&& ((android.support.v4.view.ViewPager) v).getAdapter() != null) {
			Object pages = ((android.support.v4.view.ViewPager) v).getAdapter();
			// A looping banner is reported by its real page count; any other adapter by getCount.
			texts.add("[" + (pages instanceof LoopBannerAdapter ? "banner of " + ((LoopBannerAdapter) pages).getRealCount()
					: ((android.support.v4.view.PagerAdapter) pages).getCount() + " pages") + "]");
		}
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				collect(((ViewGroup) v).getChildAt(i), texts);
	}
}
