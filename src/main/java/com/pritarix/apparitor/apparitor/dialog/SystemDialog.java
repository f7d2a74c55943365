/*
 * Shows a fixed prompt telling the user that the account has logged in on another device, and
 * reacts to its two buttons. Cancel only dismisses the prompt and closes every tracked activity.
 * Confirm also stops the push and polling services, clears notifications, reopens the login screen
 * with the saved phone number, and then wipes the stored user data. showDialog must run before
 * either callback, because both dismiss the dialog field it assigns.
 */
package com.pritarix.apparitor.apparitor.dialog;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.igexin.sdk.PushManager;
import com.pritarix.apparitor.apparitor.configration.ConfigurationSettings;
import com.pritarix.apparitor.apparitor.service.PollingService;
import com.pritarix.apparitor.apparitor.service.PollingUtils;
import com.pritarix.apparitor.apparitor.ui.LoginActivity;
import com.pritarix.apparitor.apparitor.util.ActivityManager;
import com.pritarix.apparitor.apparitor.util.SharedPrefusUtil;

/**
 * 系统提示弹窗
 */
public class SystemDialog {

    public Context mContext;
    private NomalDialog dialog;


    public SystemDialog(Context mContext) {
        this.mContext = mContext;
    }

    public void showDialog() {
        dialog = new NomalDialog(mContext, buttonRespond);
        dialog.setDialogTitle("提示");
        dialog.setDialogMassage("检测到你的账户在其他设备登陆,请重新登陆并及时修改密码");
        dialog.setLeftButtonText("取消");
        dialog.setRightButtonText("确定");
        dialog.show();
    }


    /**
     * 点击回调
     */
    public NomalDialog.ButtonRespond buttonRespond = new NomalDialog.ButtonRespond() {
        @Override
        public void buttonLeftRespond() {
            dialog.dismiss();
            ActivityManager.getInstance().exit();
        }

        @Override
        public void buttonRightRespond() {
            dialog.dismiss();

            PushManager.getInstance().stopService(mContext);
            //清除通知栏信息
            NotificationManager mManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
            // A failure to cancel notifications is only logged, so the rest of the logout still
            // runs.
            try {
                mManager.cancelAll();
            } catch (Exception e) {
                e.printStackTrace();
            }
            //退出登陆停止app轮询的服务
            PollingUtils.stopPollingService(mContext, PollingService.class, "com.pritarix.apparitor.service.PollingService");
            //移除所有活动
            ActivityManager.getInstance().exit();
            // The phone number is read before clearData below; after that the store is empty and
            // the login screen would get "". NEW_TASK is needed because mContext need not be an
            // Activity.
            String acount = SharedPrefusUtil.getValue(mContext, ConfigurationSettings.SDF_NAME, ConfigurationSettings.SDF_USER_PHONE, "");
            mContext.startActivity(new Intent(mContext, LoginActivity.class).putExtra("acount", acount).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            //清空保存的用户信息
            SharedPrefusUtil.clearData(mContext, ConfigurationSettings.SDF_NAME);
        }
    };
}
