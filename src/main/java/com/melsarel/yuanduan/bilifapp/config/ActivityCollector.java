/*
 * Keeps one static list of activities registered through addActivity, so that finishAllModal can
 * finish every listed activity that is not already finishing.
 */
package com.melsarel.yuanduan.bilifapp.config;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 收集叠放的网页窗口，用于一次全部关闭
 */
public class ActivityCollector {

    public static List<Activity> activities = new ArrayList<>();

    public static void addActivity(Activity activity) {
        activities.add(activity);
    }

    public static void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    /**
     * 关闭所有尚未关闭的窗口
     */
    public static void finishAllModal() {
        for (Activity activity : activities) {
            // Skipping activities that are already finishing avoids finishing one twice.
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }
}
