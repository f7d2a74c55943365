/*
 * Runs once when the app process starts: initializes the map SDK, Fresco and the global crash
 * handler, then publishes itself through a static field for getInstance. It also holds a
 * MainActivity handler reference that callers set and read back.
 */
package com.pritarix.apparitor.apparitor;

import android.app.Application;

import com.baidu.mapapi.SDKInitializer;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.pritarix.apparitor.apparitor.crash.CrashHandler;
import com.pritarix.apparitor.apparitor.ui.MainActivity;

public class MyApplication extends Application {

    private static MyApplication mInstance;
    private MainActivity.MyHandler myHandler;

    @Override
    public void onCreate() {
        super.onCreate();

        // 在使用 SDK 各组间之前初始化 context 信息，传入 ApplicationContext
        SDKInitializer.initialize(this);
        // 初始化
        Fresco.initialize(getApplicationContext());
        //初始化捕获全局异常
        CrashHandler.getInstance().init(this);
        // getInstance returns null until this assignment has run.
        mInstance = this;
    }

    public MainActivity.MyHandler getMyHandler() {
        return myHandler;
    }

    public void setMyHandler(MainActivity.MyHandler myHandler) {
        this.myHandler = myHandler;
    }
    //对外提供Application对象的静态方法
    public static MyApplication getInstance() {
        return mInstance;
    }

}
