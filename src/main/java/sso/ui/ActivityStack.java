/*
 * Process-wide registry of open activities. It can finish the top one or all of them, and it fires
 * the configured refresh callback when removal empties the registry.
 */
package sso.ui;

import android.app.Activity;

import java.util.Stack;

public class ActivityStack {
	private static ActivityStack instance;
	private Stack<Activity> activities;

	private ActivityStack() {
	}

	public static ActivityStack getInstance() {
		if (instance == null) {
			// The second null check inside the lock keeps two racing callers from each building an
			// instance.
			synchronized (ActivityStack.class) {
				if (instance == null) {
					instance = new ActivityStack();
				}
			}
		}
		return instance;
	}

	final public synchronized void push(Activity activity) {
		// Created lazily on the first push, so peek, finishTop and finishAll treat a null list as
		// empty.
		if (activities == null) {
			activities = new Stack<Activity>();
		}
		activities.add(activity);
	}

	final public synchronized Activity peek() {
		return (activities == null || activities.isEmpty()) ? null : activities.lastElement();
	}

	final public synchronized void remove(Activity activity) {
		if (activity != null) {
			activities.remove(activity);
			// Only removal through this method fires the callback; finishAll clears the list
			// without calling it.
			if (activities.isEmpty() && SsoConfig.getInstance().refreshCallback != null) {
				SsoConfig.getInstance().refreshCallback.callback();
			}
		}
	}

	final public synchronized void finishTop() {
		if (activities == null || activities.isEmpty()) {
			return;
		}
		Activity activity = activities.lastElement();
		if (activity != null) {
			activity.finish();
			// Goes through remove, so finishing the last activity here also triggers the refresh
			// callback.
			remove(activity);
		}
	}

	final public synchronized void finishAll() {
		if (activities == null) {
			return;
		}
		for (int i = 0; i < activities.size(); i++) {
			if (activities.get(i) != null) {
				activities.get(i).finish();
			}
		}
		activities.clear();
	}
}
