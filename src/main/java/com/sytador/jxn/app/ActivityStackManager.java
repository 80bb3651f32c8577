/*
 * Keeps a process-wide list of open activities in one shared instance, in the order they were
 * pushed. Callers add and remove activities themselves. The pop-all methods finish every tracked
 * activity whose class is not the one being kept.
 */
package com.sytador.jxn.app;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 已打开界面的栈
 */
public class ActivityStackManager {
    private static final ActivityStackManager INSTANCE = new ActivityStackManager();
    /**
     * Duplicates are allowed; popActivity removes only the first occurrence of an activity.
     */
    private final List<Activity> activityStack = new ArrayList<>();

    public static ActivityStackManager getScreenManager() {
        return INSTANCE;
    }

    public void pushActivity(Activity activity) {
        activityStack.add(activity);
    }

    public void popActivity(Activity activity) {
        activityStack.remove(activity);
    }

    /**
     * 关闭除 cls 之外的所有界面, cls 为空时关闭所有界面
     */
    public void popAllActivityExceptOne(Class<?> cls) {
        // Iterates over a copy because removing from the list while looping over it would throw
        // ConcurrentModificationException. The match is on the exact class, so a subclass of cls
        // is still finished.
        for (Activity activity : new ArrayList<>(activityStack)) {
            if (cls == null || !cls.equals(activity.getClass())) {
                activityStack.remove(activity);
                activity.finish();
            }
        }
    }

    /**
     * 关闭除登录界面之外的所有界面
     */
    public void popAllActivityExceptLogin(Class<?> loginClass) {
        popAllActivityExceptOne(loginClass);
    }
}
