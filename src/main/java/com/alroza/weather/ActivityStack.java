/*
 * Lazily built singleton holding a static stack of activities; push appends to the top, and
 * removeActivity drops one equal entry and ignores null.
 */
package com.alroza.weather;

import android.app.Activity;

import java.util.Stack;

public class ActivityStack {
    private static ActivityStack instance;
    private static Stack<Activity> activities;

    private ActivityStack() {
        // The stack is static and is created only if it does not exist yet.
        if (activities == null) {
            activities = new Stack<Activity>();
        }
    }

    public static ActivityStack getInstance() {
        if (instance == null) {
            instance = new ActivityStack();
        }
        return instance;
    }

    public void push(Activity activity) {
        activities.add(activity);
    }

    public void removeActivity(Activity activity) {
        if (activity != null)
            activities.remove(activity);
    }
}
