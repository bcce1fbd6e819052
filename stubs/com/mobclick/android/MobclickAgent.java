// Stand-in for Umeng's com.mobclick.android.MobclickAgent: events go to the log.
package com.mobclick.android;

import android.content.Context;
import android.util.Log;

public class MobclickAgent {
	private static final String TAG = "MobclickAgent";

	public static void onEvent(final Context pContext, final String pEventId) {
		// Only logs the event; Umeng's agent uploads it.
		Log.i(TAG, pEventId);
	}

	public static void onEvent(final Context pContext, final String pEventId, final String pLabel) {
		Log.i(TAG, pEventId + " " + pLabel);
	}
}
