/*
 * Process-wide singleton that keeps a stack of activities, which callers register with addActivity
 * and close through finishActivity.
 */
package cn.lorvaria.blockstorybox.util;

import android.app.Activity;

import java.util.Stack;

//应用的界面栈
public class AppManager {
	private static AppManager instance;
	private Stack<Activity> activityStack = new Stack<Activity>();

	/**
	 * synchronized so that two threads calling it first cannot create two instances.
	 */
	public static synchronized AppManager getAppManager() {
		if (instance == null) {
			instance = new AppManager();
		}
		return instance;
	}

	public void addActivity(Activity activity) {
		activityStack.add(activity);
	}

	public void finishActivity(Activity activity) {
		// Only an activity that was registered and is not already finishing gets finish(); null or
		// unknown ones are ignored.
		if (activity != null && activityStack.remove(activity) && !activity.isFinishing()) {
			activity.finish();
		}
	}
}
