/*
 * Keeps one static list of activities shared by all callers, with adding and removing synchronized
 * on the class.
 */
package com.evlerex.yunxing.util;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Open activities, added in onCreate and removed in onDestroy.
 */
public class ActivityManager {
	private static final List<Activity> activities = new ArrayList<Activity>();

	public static synchronized void addActivity(Activity activity) {
		activities.add(activity);
	}

	public static synchronized void removeActivity(Activity activity) {
		// Removes the first entry equal to the argument; an activity not in the list is ignored.
		activities.remove(activity);
	}
}
