/*
 * Lazily created global registry that keeps activities on a stack; finishActivity drops a non-null
 * activity from the stack and then finishes it.
 */
package com.brinenex.utils;

import android.app.Activity;

import java.util.Stack;

/**
 * Activity管理
 */
public class AppManager {

    private static AppManager instance;
    private final Stack<Activity> activityStack = new Stack<>();

    public static AppManager getAppManager() {
        if (instance == null) {
            instance = new AppManager();
        }
        return instance;
    }

    /**
     * Adding the same activity twice gives it two entries, and remove takes out only the first.
     */
    public void addActivity(Activity activity) {
        activityStack.add(activity);
    }

    public void finishActivity(Activity activity) {
        if (activity != null) {
            activityStack.remove(activity);
            activity.finish();
        }
    }
}
