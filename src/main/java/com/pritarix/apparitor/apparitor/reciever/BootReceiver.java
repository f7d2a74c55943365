/*
 * On each broadcast it receives, starts PollingService through PollingUtils with interval argument
 * 120 and the given action string, then logs completion.
 */
package com.pritarix.apparitor.apparitor.reciever;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.pritarix.apparitor.apparitor.service.PollingService;
import com.pritarix.apparitor.apparitor.service.PollingUtils;

public class BootReceiver extends BroadcastReceiver
{

    @Override
    public void onReceive(Context context, Intent intent)
    {
        PollingUtils.startPollingService(context, 120, PollingService.class, "com.pritarix.apparitor.service.PollingService");
        Log.i("TAG", "监控助手:开机初始化完成");
    }

}
