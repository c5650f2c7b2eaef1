/*
 * Keeps one shared stack of open screens: BaseActivity.onCreate pushes each screen and onDestroy
 * removes it. backMainActivity unwinds the stack to the home screen.
 */
package com.pelbetia.application;

import android.app.Activity;
import android.content.Intent;

import com.pelbetia.activity.SlideMenuActivity;

import java.util.Stack;

/**
 * 界面栈管理
 */
public class ScreenManager {
	private static ScreenManager instance;
	private Stack<Activity> activityStack = new Stack<Activity>();

	public static ScreenManager getInstance() {
		if (instance == null) {
			instance = new ScreenManager();
		}
		return instance;
	}

	public void pushActivity(Activity activity) {
		activityStack.add(activity);
	}

	/** 结束并移除 */
	public void popActivity(Activity activity) {
		if (activity != null) {
			activity.finish();
			activityStack.remove(activity);
		}
	}

	public Activity currentActivity() {
		return activityStack.isEmpty() ? null : activityStack.lastElement();
	}

	public int getActivityCount() {
		return activityStack.size();
	}

	/** 回到主界面：结束主界面之上的所有界面，没有主界面时启动它 */
	public void backMainActivity() {
		Activity top = currentActivity();
		// Example: the stack [home, A, B] pops B, then A, and stops at home; the stack [A, B] pops
		// both.
		while (!activityStack.isEmpty() && !(currentActivity() instanceof SlideMenuActivity)) {
			popActivity(currentActivity());
		}
		// The stack emptied without reaching a home screen, so the home screen is started from the
		// remembered top activity, which can still start activities after finish.
		if (activityStack.isEmpty() && top != null) {
			top.startActivity(new Intent(top, SlideMenuActivity.class));
		}
	}
}
