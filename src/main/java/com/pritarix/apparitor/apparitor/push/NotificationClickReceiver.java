/*
 * Turns a tapped notification into an activity launch, reading the pushed text from the data
 * extra. When the app's package is reported as running, text containing 案件 plus a colon opens task
 * handling with the id, and other text opens system messages. Otherwise the welcome screen
 * receives the raw text.
 */
package com.pritarix.apparitor.apparitor.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.pritarix.apparitor.apparitor.ui.SystemMsgActivity;
import com.pritarix.apparitor.apparitor.ui.TaskHandlingActivity;
import com.pritarix.apparitor.apparitor.ui.WelcomActivity;
import com.pritarix.apparitor.apparitor.util.DeviceUtil;

/**
 * 通知栏点击Receiver
 **/
public class NotificationClickReceiver extends BroadcastReceiver {

    private final String KEY_DATA = "data";
    private final String KEY_ID = "id";

    public NotificationClickReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Intent newIntent;
        String extras = intent.getExtras().getString(KEY_DATA);
        if (DeviceUtil.isRunningApp(context,context.getPackageName())){
            // Splits on an ASCII or full-width colon and takes the second piece, so '案件:123' gives
            // id '123' and '案件：12:3' gives '12'.
            if (extras.contains("案件") && extras.split("[:：]").length > 1){
                newIntent = new Intent(context, TaskHandlingActivity.class).putExtra(KEY_ID,extras.split("[:：]")[1]).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }else {
                newIntent = new Intent(context,SystemMsgActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
        }else {
            newIntent = new Intent(context,WelcomActivity.class).putExtra(KEY_DATA, intent.getExtras().getString("data")).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // Each branch adds FLAG_ACTIVITY_NEW_TASK because a receiver's context is not an activity
        // and cannot start one into an existing task.
        context.startActivity(newIntent);
    }
}
