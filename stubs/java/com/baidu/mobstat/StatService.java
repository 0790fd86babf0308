// Stand-in for the Baidu statistics SDK, which is not rebuilt here: each call the app makes is only logged.
// The app passes an Activity or a support Fragment.
package com.baidu.mobstat;

import android.util.Log;

public class StatService {
	private static final String TAG = "StatService";

	public static void onResume(Object page) {
		Log.d(TAG, "onResume " + page);
	}

	public static void onPause(Object page) {
		Log.d(TAG, "onPause " + page);
	}
}
