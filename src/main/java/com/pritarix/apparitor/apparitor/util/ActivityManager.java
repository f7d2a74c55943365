/*
 * Process-wide list of open activities, kept through a single lazily made instance, so exit can
 * finish all of them at once. Activities must be added and removed by their callers for the list
 * to stay right.
 */
package com.pritarix.apparitor.apparitor.util;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 保存打开的界面, 用于退出时全部关闭
 */
public class ActivityManager {

    private static ActivityManager instance;
    private List<Activity> activities = new ArrayList<>();

    private ActivityManager() {
    }

    /**
     * synchronized so two threads asking at once cannot make two instances.
     */
    public static synchronized ActivityManager getInstance() {
        if (instance == null) {
            instance = new ActivityManager();
        }
        return instance;
    }

    public void addActivity(Activity activity) {
        activities.add(activity);
    }

    public void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    /**
     * 关闭所有界面
     */
    public void exit() {
        // Loops over a copy so the list can change during the loop without a
        // ConcurrentModificationException; ones already finishing are skipped.
        for (Activity activity : new ArrayList<>(activities)) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        activities.clear();
    }
}
