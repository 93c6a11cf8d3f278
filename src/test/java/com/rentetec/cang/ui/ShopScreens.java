package com.rentetec.cang.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;

import java.util.List;

import stubserver.StubServer;

/** What the shopping tests read off a screen and the stand-in. */
final class ShopScreens {

	private ShopScreens() {
	}

	/** The texts of the shown TextViews under v, in layout order, joined by "|". */
	static String shown(View v) {
		StringBuilder b = new StringBuilder();
		collect(v, b);
		return b.toString();
	}

	private static void collect(View v, StringBuilder b) {
		if (v.getVisibility() != View.VISIBLE)
			return;
		if (v instanceof TextView && ((TextView) v).getText().length() > 0)
			b.append(((TextView) v).getText()).append('|');
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				collect(((ViewGroup) v).getChildAt(i), b);
	}

	/** The first shown TextView under v whose text is text. */
	static View withText(View v, String text) {
		if (v.getVisibility() != View.VISIBLE)
			return null;
		if (v instanceof TextView && text.contentEquals(((TextView) v).getText()))
			return v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View found = withText(((ViewGroup) v).getChildAt(i), text);
				if (found != null)
					return found;
			}
		return null;
	}

	/** Taps v as a finger would: the nearest view from v up that handles clicks gets the click. */
	static void tap(View v) {
		while (!v.hasOnClickListeners() && v.getParent() instanceof View)
			v = (View) v.getParent();
		v.performClick();
	}

	/** A param of the last call of the method the stand-in received, "" when absent. */
	static String param(String method, String name) {
		JsonObject p = lastCall(method);
		return p == null || !p.has(name) ? "" : p.get(name).getAsString();
	}

	/** The params of the last call of the method the stand-in received. */
	static JsonObject lastCall(String method) {
		List<JsonObject> calls = StubServer.state().calls(method);
		return calls.isEmpty() ? null : calls.get(calls.size() - 1).getAsJsonObject("params");
	}
}
