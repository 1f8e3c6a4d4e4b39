/*
 * Keeps a process-wide handle to the application object and a list that activities can add
 * themselves to.
 */
package com.nrs.utils;

import android.app.Activity;
import android.app.Application;

import java.util.LinkedList;
import java.util.List;

public class CrashApplication extends Application {

	private static CrashApplication instance;
	private List<Activity> activityList = new LinkedList<Activity>();

	public static CrashApplication getInstance() {
		// Null until onCreate below has run.
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Set here and never cleared, so the handle lives as long as the process.
		instance = this;
	}

	public void addActivity(Activity activity) {
		activityList.add(activity);
	}
}
