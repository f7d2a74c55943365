/*
 * Handles the confirm button of a logout prompt by closing down the session in a fixed order: it
 * stops the push service, clears notifications, wipes the saved user data, closes every tracked
 * activity, and then opens the login screen as a new task.
 */
package com.pritarix.apparitor.apparitor.dialog;

import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.igexin.sdk.PushManager;
import com.pritarix.apparitor.apparitor.configration.ConfigurationSettings;
import com.pritarix.apparitor.apparitor.ui.LoginActivity;
import com.pritarix.apparitor.apparitor.util.ActivityManager;
import com.pritarix.apparitor.apparitor.util.SharedPrefusUtil;

class LogoutConfirmListener implements DialogInterface.OnClickListener {
    final SystemDialog systemDialog;

    /**
     * 退出登陆提示弹窗
     *
     * @param systemDialog 所属的系统提示弹窗
     */
    LogoutConfirmListener(SystemDialog systemDialog) {
        this.systemDialog = systemDialog;
    }

    /**
     * Works through the owning SystemDialog's public mContext. The login activity is started from
     * the application context, which has no task of its own, so FLAG_ACTIVITY_NEW_TASK is required
     * there.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        //停止推送服务
        PushManager.getInstance().stopService(systemDialog.mContext);
        //清除通知栏信息
        NotificationManager mManager = (NotificationManager) systemDialog.mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        mManager.cancelAll();
        //清空保存的用户信息
        SharedPrefusUtil.clearData(systemDialog.mContext, ConfigurationSettings.SDF_NAME);
        //移除所有活动
        ActivityManager.getInstance().exit();
        //跳转到登录界面
        systemDialog.mContext.getApplicationContext().startActivity(new Intent(systemDialog.mContext, LoginActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
