/*
 * Schedules and cancels repeated starts of a service through AlarmManager, pairing the two by
 * building the same PendingIntent from class and action.
 */
package com.pritarix.apparitor.apparitor.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

/**
 * 轮询服务的定时启动和取消(AlarmManager)
 */
public class PollingUtils {

    /**
     * 每seconds秒启动一次服务
     */
    public static void startPollingService(Context context, int seconds, Class<?> cls, String action) {
        AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        PendingIntent pendingIntent = getPendingIntent(context, cls, action);
        // The first trigger is now on the elapsed-realtime clock, so the service starts at once
        // and then repeats; seconds 60 gives 60000 ms, and the long multiply keeps large values
        // from overflowing int.
        long triggerAtTime = SystemClock.elapsedRealtime();
        manager.setRepeating(AlarmManager.ELAPSED_REALTIME, triggerAtTime, seconds * 1000L, pendingIntent);
    }

    /**
     * 停止轮询
     */
    public static void stopPollingService(Context context, Class<?> cls, String action) {
        AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        PendingIntent pendingIntent = getPendingIntent(context, cls, action);
        manager.cancel(pendingIntent);
        // Cancelling the PendingIntent too clears it, so the next start builds a fresh one.
        pendingIntent.cancel();
    }

    private static PendingIntent getPendingIntent(Context context, Class<?> cls, String action) {
        Intent intent = new Intent(context, cls);
        intent.setAction(action);
        // Same request code, class and action give an equal PendingIntent, which is how stop finds
        // the alarm set by start.
        return PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }
}
