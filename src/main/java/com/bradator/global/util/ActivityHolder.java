/*
 * Keeps static weak references to the current and previous Activity and to the current
 * BaseContainerFragment, so any code can reach them without holding them in memory. Each setter
 * replaces its reference, and each getter returns null if its setter was never called or the
 * object has since been collected.
 */
package com.bradator.global.util;

import android.app.Activity;

import com.bradator.global.fragment.BaseContainerFragment;

import java.lang.ref.WeakReference;

public class ActivityHolder {

    /**
     * Null until the first setter call, which is why each getter checks the field before calling
     * get().
     */
    private static WeakReference<Activity> currentActivity;
    private static WeakReference<Activity> previousActivity;
    private static WeakReference<BaseContainerFragment> currentFragment;

    public static void setCurrentActivity(Activity currentActivity) {
        ActivityHolder.currentActivity = new WeakReference<>(currentActivity);
    }

    public static Activity getCurrentActivity() {
        return currentActivity != null ? currentActivity.get() : null;
    }

    public static void setPreviousActivity(Activity previousActivity) {
        ActivityHolder.previousActivity = new WeakReference<>(previousActivity);
    }

    public static Activity getPreviousActivity() {
        return previousActivity != null ? previousActivity.get() : null;
    }

    public static void setCurrentFragment(BaseContainerFragment currentFragment) {
        ActivityHolder.currentFragment = new WeakReference<>(currentFragment);
    }

    public static BaseContainerFragment getCurrentFragment() {
        return currentFragment != null ? currentFragment.get() : null;
    }
}
