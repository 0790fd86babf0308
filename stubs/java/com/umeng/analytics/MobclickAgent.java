// Stand-in for the Umeng analytics SDK, which is not rebuilt here: each call the app makes is only logged.
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

public class MobclickAgent {
	private static final String TAG = "MobclickAgent";

	public static void onPageStart(String page) {
		Log.d(TAG, "onPageStart " + page);
	}

	public static void onPageEnd(String page) {
		Log.d(TAG, "onPageEnd " + page);
	}

	public static void onResume(Context context) {
		Log.d(TAG, "onResume " + context);
	}

	public static void onPause(Context context) {
		Log.d(TAG, "onPause " + context);
	}

	/**
	 * Ignores the context, which the Umeng SDK uses to record the event.
	 */
	public static void onEvent(Context context, String event) {
		Log.d(TAG, "onEvent " + event);
	}
}
