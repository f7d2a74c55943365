/*
 * Handles broadcasts from the push SDK, switching on the bundle's integer action code. A payload
 * (10001) is acknowledged back to the SDK, decoded, and appended to the static payloadData log. If
 * a user token is stored, it is also shown as a system notification, and tapping it goes to
 * NotificationClickReceiver. A client id (10002) is saved to the USER preferences and uploaded
 * through updateCid. Codes 10007 and 10009 are only logged. onReceive stores mContext first,
 * because the token and upload helpers read that field.
 */
package com.pritarix.apparitor.apparitor.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.igexin.sdk.PushManager;
import com.pritarix.apparitor.apparitor.R;
import com.pritarix.apparitor.apparitor.config.Constans;
import com.pritarix.apparitor.apparitor.util.HttpNetRequest;
import com.pritarix.apparitor.apparitor.util.SharedPrefusUtil;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 推送消息接收
 **/
public class PushReceiver extends BroadcastReceiver {
    /**
     * Shared by every instance for the life of the process; each payload is appended with a
     * trailing newline, and nothing here clears it.
     */
    public static StringBuilder payloadData = new StringBuilder();
    private NotificationManager mManager  ;
    private Notification mNotification ;
    private Context mContext;
    private int id = 0 ;

    private final String KEY_TYPE = "type";
    private final String KEY_DATA = "data";
    private final String KEY_MSG = "msg";

    private static final int NOTIFICATION_FLAG = 1;

    @Override
    public void onReceive(Context context, Intent intent) {
        // Must be set before any helper runs, since getUserToken, isCidUpload, updateCid and
        // showNotification read mContext rather than a context argument.
        mContext = context;
        Bundle bundle = intent.getExtras();
        Log.d("GetuiSdkDemo", "onReceive() action=" + bundle.getInt("action"));
        // A missing action key reads as 0 and falls to the default case, which does nothing.
        switch (bundle.getInt("action")) {

            case 10001:
                // 获取透传数据
                byte[] payload = bundle.getByteArray("payload");

                String taskid = bundle.getString("taskid");
                String messageid = bundle.getString("messageid");
                //发送消息成功的回执
                boolean result = PushManager.getInstance().sendFeedbackMessage(context, taskid, messageid, 90001);
                System.out.println("第三方回执接口调用" + (result ? "成功" : "失败"));
                if (payload != null) {
                    // The bytes are decoded with the platform default charset.
                    String data = new String(payload);
                    //获取消息
                    Log.d("GetuiSdkDemo", "receiver payload : " + data);
                    payloadData.append(data);
                    payloadData.append("\n");
                    // initNotifiManager must run before showNotification because it sets mManager,
                    // which showNotification posts through.
                    initNotifiManager(context,data);
                }

                break;

            case 10002:
                // 获取ClientID(CID)
                // 第三方应用需要将CID上传到第三方服务器，并且将当前用户帐号和CID进行关联，以便日后通过用户帐号查找CID进行消息推送
                String cid = bundle.getString("clientid");
                // The id is stored every time, while the upload below happens only when logged in
                // and not yet uploaded.
                SharedPrefusUtil.putValue(context, "USER", "cid", cid);
                updateCid(cid);
                Log.e("PushReceiver", cid);
                break;

            case 10007:
                boolean online = bundle.getBoolean("onlineState");
                Log.d("GetuiSdkDemo", "online = " + online);
                break;

            case 10009:
                String sn = bundle.getString("sn");
                String code = bundle.getString("code");
                String info = "设置标签失败, 未知异常";
                // code arrives as a string and is parsed to an int; any value not listed keeps the
                // default failure text set above.
                switch (Integer.valueOf(code)) {
                    case 0:
                        info = "设置标签成功";
                        break;

                    case 20001:
                        info = "设置标签失败, tag数量过大, 最大不能超过200个";
                        break;

                    case 20002:
                        info = "设置标签失败, 频率过快, 两次间隔应大于1s";
                        break;

                    case 20003:
                        info = "设置标签失败, 标签重复";
                        break;

                    case 20004:
                        info = "设置标签失败, 服务未初始化成功";
                        break;

                    case 20005:
                        info = "设置标签失败, 未知异常";
                        break;

                    case 20006:
                        info = "设置标签失败, tag 为空";
                        break;

                    case 20008:
                        info = "还未登陆成功";
                        break;

                    case 20009:
                        info = "该应用已经在黑名单中,请联系售后支持!";
                        break;

                    case 20010:
                        info = "已存 tag 超过限制";
                        break;

                    default:
                        break;
                }

                Log.d("GetuiSdkDemo", "settag result sn = " + sn + ", code = " + code);
                Log.d("GetuiSdkDemo", "settag result sn = " + info);
                break;

            default:
                break;
        }
    }

    /**
     * 初始化消息提醒
     * @param context
     * @param data
     */
    private void initNotifiManager(Context context, String data){
        mManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        int icon = R.drawable.app_logo;
        mNotification = new Notification();
        mNotification.icon = icon;
        mNotification.tickerText = "你收到一条新消息!";
        mNotification.defaults |= Notification.DEFAULT_SOUND;
        mNotification.defaults |= Notification.DEFAULT_LIGHTS;
        mNotification.defaults |= Notification.DEFAULT_VIBRATE;
        mNotification.defaults |= Notification.DEFAULT_SOUND;
        mNotification.flags = Notification.FLAG_AUTO_CANCEL;
        showNotification(context,data);
    }

    /**
     * 显示系统通知栏通知
     * @param context
     * @param datas
     */
    private void showNotification(Context context, String datas) {
        //如未登录不发送通知
        if (TextUtils.isEmpty(getUserToken()))return;
        // Reached only when a token is stored; with no login the method has already returned and
        // no notification appears.
        mNotification.when = System.currentTimeMillis();
        Intent notificationIntent = new Intent(mContext, NotificationClickReceiver.class);
        //跳转页面携带数据
        notificationIntent.putExtra(KEY_DATA,datas);
        //用时间戳作为唯一的通知标示
        int id = (int) System.currentTimeMillis();
        // The millisecond clock truncated to int serves as both the notification id and the
        // PendingIntent request code. Distinct request codes keep each notification's
        // PendingIntent separate. A shared code would let FLAG_UPDATE_CURRENT overwrite the data
        // extra of earlier notifications, since extras do not distinguish PendingIntents. Two
        // payloads in the same millisecond share an id, and the second replaces the first.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(mContext, id, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        Notification notify = new Notification.Builder(context)
                .setSmallIcon(R.drawable.app_logo)
                .setTicker(context.getResources().getString(R.string.app_name))
                .setContentTitle(context.getResources().getString(R.string.app_name))
                .setDefaults(Notification.DEFAULT_SOUND)
                .setContentText(datas)
                .setContentIntent(pendingIntent)
                .setNumber(1)
                .build();
        // Auto-cancel removes the notification once it is tapped.
        notify.flags |= Notification.FLAG_AUTO_CANCEL;
        mManager.notify(id, notify);
    }

    /**
     * 根据标示判断是否已登录
     * @return
     */
    protected String getUserToken() {
        // Returns null when no token is stored; callers treat null or empty as logged out.
        return SharedPrefusUtil.getValue(mContext,"USER","apptoken",null);
    }

    protected boolean isCidUpload(){
        // Defaults to false, so the id is uploaded on the first call made while a token exists.
        return SharedPrefusUtil.getValue(mContext,"USER","isupload",false);
    }

    /**
     * 上传cid至服务器
     */
    public void updateCid(final String cid){
        // After one successful upload, later ids are not sent again until isupload becomes false.
        if(!TextUtils.isEmpty(getUserToken())&& !isCidUpload()){
            Log.e("~~~",String.valueOf(isCidUpload()));
            HashMap<String,String> map = new HashMap<>();
            map.put("cid",cid);
            map.put("apptoken",getUserToken());
            String url = Constans.URL_UPDATE_CID;
            HttpNetRequest netRequest = new HttpNetRequest(mContext,url,map);
            netRequest.setCallBackLisentener(new HttpNetRequest.CallBack() {
                @Override
                public void onSuccess(JSONObject resultJson) {
                    Log.e("TAG","----cid id upload----");
                    // Only success sets the flag; onError and onFailure leave it false, so the
                    // next client id broadcast tries again.
                    SharedPrefusUtil.putValue(mContext,"USER","isupload",true);
                }

                @Override
                public void onError(String errorResult) {

                }

                @Override
                public void onFailure(String falieResult) {

                }
            });
            netRequest.request();
        }
    }
}
