/*
 * Static helpers: converting dp to pixels with the screen density, and checking whether a package
 * fills both ends of a running task.
 */
package com.pritarix.apparitor.apparitor.util;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

/**
 * 设备相关工具
 */
public class DeviceUtil {

    /**
     * dp转px
     */
    public static int dp2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to nearest: 3 dp at density 1.5 is 4.5, plus 0.5
        // gives 5 px.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * 应用是否在运行(任务栈中有该包名的Activity)
     */
    public static boolean isRunningApp(Context context, String packageName) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Looks at up to 100 running tasks.
        List<ActivityManager.RunningTaskInfo> list = am.getRunningTasks(100);
        for (ActivityManager.RunningTaskInfo info : list) {
            // A task counts only when both its top and its root activity belong to the package.
            if (info.topActivity != null && info.topActivity.getPackageName().equals(packageName)
                    && info.baseActivity != null && info.baseActivity.getPackageName().equals(packageName)) {
                return true;
            }
        }
        return false;
    }
}
