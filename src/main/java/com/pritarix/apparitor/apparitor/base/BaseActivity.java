/*
 * Each toast and dialog helper wraps its work in runOnUiThread, so presenters and network
 * callbacks on worker threads can call them directly. A single ProgressDialog is created on first
 * use and reused. Saved user values are read through SharedPrefusUtil from the USER store with a
 * per-key default.
 */
package com.pritarix.apparitor.apparitor.base;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.pritarix.apparitor.apparitor.util.ActivityManager;
import com.pritarix.apparitor.apparitor.util.SharedPrefusUtil;

/**
 * 所有界面的基类: 依次调用 initContentView/initView/initController/initListener,
 * 提供提示、加载框和保存的用户信息.
 */
public abstract class BaseActivity extends Activity implements IBaseView {

    /**
     * Simple name of the concrete subclass, so each screen logs under its own tag.
     */
    public final String TAG = getClass().getSimpleName();

    /**
     * 子线程(如图片上传回调)通过它回到主线程: -1 上传失败
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Only what == -1 is handled; a subclass that sends other codes must override
            // handleMessage to act on them.
            switch (msg.what) {
                case -1:
                    showToast("上传失败");
                    break;
            }
            super.handleMessage(msg);
        }
    };

    private ProgressDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityManager.getInstance().addActivity(this);
        // Each step may rely on the ones before it, so the content view is set first and listeners
        // are attached last.
        initContentView();
        initView();
        initController();
        initListener();
    }

    @Override
    protected void onDestroy() {
        // Dismisses a visible dialog before the window goes away, so it does not outlive the
        // activity.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        // Unregisters before super.onDestroy, balancing the add done in onCreate.
        ActivityManager.getInstance().removeActivity(this);
        super.onDestroy();
    }

    public abstract void initContentView();

    public abstract void initView();

    public abstract void initController();

    public abstract void initListener();

    /**
     * 登陆后保存的token
     */
    public String getUserToken() {
        return SharedPrefusUtil.getValue(this, "USER", "apptoken", "");
    }

    /**
     * 推送的cid, 没有时为null
     */
    public String getUserCid() {
        return SharedPrefusUtil.getValue(this, "USER", "cid", null);
    }

    /**
     * 采集权限: 0 无, 1 执法采集, 2 市容采集, 3 违建采集
     */
    public int getUserOrder() {
        // Defaults to 0 when nothing was saved, which the method comment lists as no collection
        // rights.
        return SharedPrefusUtil.getValue(this, "USER", "order", 0);
    }

    @Override
    public void showProgress(boolean animated, String msg) {
        // The animated flag is ignored; the dialog is always shown as cancelable by the back key.
        showLoadingDialog(msg, true);
    }

    @Override
    public void hideProgress() {
        dissLoadingDialog();
    }

    @Override
    public void showNetError() {
        showToast("当前没有可用网络");
    }

    @Override
    public void showParseError() {
        showToast("数据解析失败");
    }

    @Override
    public void showToast(final int res) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(BaseActivity.this, res, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void showToast(final String msg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(BaseActivity.this, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void showLoadingDialog(final String msg, final boolean isCancel) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Created on first use and then reused, so later calls only change the message and
                // flags.
                if (loadingDialog == null) {
                    loadingDialog = new ProgressDialog(BaseActivity.this);
                }
                loadingDialog.setMessage(msg);
                loadingDialog.setCancelable(isCancel);
                // With isCancel true the back key cancels, but touches outside never do.
                loadingDialog.setCanceledOnTouchOutside(false);
                // A second request while the dialog is visible does not call show again, though
                // its message still changes.
                if (!loadingDialog.isShowing()) {
                    loadingDialog.show();
                }
            }
        });
    }

    @Override
    public void dissLoadingDialog() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Does nothing when the dialog was never created or is already hidden.
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            }
        });
    }
}
