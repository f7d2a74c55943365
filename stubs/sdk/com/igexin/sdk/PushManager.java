// Stand-in for the Getui push SDK's PushManager: keeps only whether the push service is running;
// it connects to nothing and sends nothing. Pushes reach the app as the broadcasts
// push/PushReceiver reads (action 10001 payload, 10002 clientid). Not the real SDK.
package com.igexin.sdk;

import android.content.Context;

public class PushManager {

    private static final PushManager INSTANCE = new PushManager();

    private boolean running;

    private PushManager() {
    }

    public static PushManager getInstance() {
        return INSTANCE;
    }

    /** 启动推送服务 */
    public void initialize(Context context) {
        running = true;
    }

    /** 停止推送服务 */
    public void stopService(Context context) {
        running = false;
    }

    /** 开启推送(服务停止时重新启动) */
    public void turnOnPush(Context context) {
        running = true;
    }

    /** 消息回执: 服务在运行时受理 */
    public boolean sendFeedbackMessage(Context context, String taskid, String messageid, int actionid) {
        return running;
    }
}
