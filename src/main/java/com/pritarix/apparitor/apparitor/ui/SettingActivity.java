/*
 * Settings screen that shows the app version and the size of a cache directory on external
 * storage. It also links to password change, about, update check, feedback, cache clearing and
 * logout. Cache clearing runs through the handler: a click shows a loading dialog, and a delayed
 * runnable dismisses it and sends message 0. The handler then runs clearChache, which deletes the
 * directory recursively, refreshes the size label and leads to the matching toast. Logout calls
 * the server first, and only on success stops push, clears notifications, stops polling and clears
 * the stored USER data, then finishes with result code 2.
 */
package com.pritarix.apparitor.apparitor.ui;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.igexin.sdk.PushManager;
import com.pritarix.apparitor.apparitor.R;
import com.pritarix.apparitor.apparitor.base.BaseActivity;
import com.pritarix.apparitor.apparitor.config.Constans;
import com.pritarix.apparitor.apparitor.custom.HeaderLayout;
import com.pritarix.apparitor.apparitor.service.PollingService;
import com.pritarix.apparitor.apparitor.service.PollingUtils;
import com.pritarix.apparitor.apparitor.update.UpdateManager;
import com.pritarix.apparitor.apparitor.util.GetFileSize;
import com.pritarix.apparitor.apparitor.util.HttpNetRequest;
import com.pritarix.apparitor.apparitor.util.SharedPrefusUtil;

import java.io.File;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * 系统设置
 */
public class SettingActivity extends BaseActivity {
    private HeaderLayout mTitleBar;
    private TextView tv_version, tv_update_pwd, tv_about, tv_upversion,
            tv_cache_size, tv_feet;
    private Button bt_logout;
    private Context mContext;
    private RelativeLayout ry_cache;

    /**
     * Created with the activity, so it binds to the looper of that thread and handles messages
     * there. what 0 clears the cache, 1 shows the no-cache toast, and 2 shows the success toast.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    clearChache();
                    break;
                case 1:
                    showToast("无缓存");
                    break;
                case 2:
                    showToast("清除成功");
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    @Override
    public void initContentView() {
        setContentView(R.layout.activity_setting);
        mContext = this;
    }

    @Override
    public void initView() {
        mTitleBar = (HeaderLayout) findViewById(R.id.titleBar);
        bt_logout = (Button) findViewById(R.id.bt_logout);
        tv_update_pwd = (TextView) findViewById(R.id.tv_update_pwd);
        tv_version = (TextView) findViewById(R.id.tv_version);
        tv_about = (TextView) findViewById(R.id.tv_about);
        tv_upversion = (TextView) findViewById(R.id.tv_upversion);
        tv_cache_size = (TextView) findViewById(R.id.tv_cache_size);
        ry_cache = (RelativeLayout) findViewById(R.id.ry_cache);
        tv_feet = (TextView) findViewById(R.id.tv_feet);
    }

    @Override
    public void initController() {
        mTitleBar.setTitleBar("系统设置", R.drawable.back_icon);
        tv_version.setText(getVersion());
        getCacheSize();
    }

    @Override
    public void initListener() {
        mTitleBar.setLeftListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        tv_update_pwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mContext, UpdatePwdActivity.class));
            }
        });

        bt_logout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logoutAcount();
            }
        });

        tv_about.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mContext, AboutActivity.class));
            }
        });

        tv_upversion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new UpdateManager(mContext).checkUpdate("0");
            }
        });

        ry_cache.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog stays up for a fixed 5000 ms before clearing starts; the clearing
                // itself then runs when the handler processes message 0.
                showLoadingDialog("正在清除", false);
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        dissLoadingDialog();
                        handler.sendEmptyMessage(0);
                    }
                }, 5000);
            }
        });

        tv_feet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mContext, FeetBackActivity.class));
            }
        });

    }

    //退出用户
    private void logoutAcount() {
        HashMap<String, String> map = new HashMap<>();
        map.put("apptoken", getUserToken());
        showLoadingDialog("正在退出", false);
        HttpNetRequest netRequest = new HttpNetRequest(mContext,
                Constans.URL_LOGOUT_ACOUNT, map);
        netRequest.setCallBackLisentener(new HttpNetRequest.CallBack() {
            // Error and failure only dismiss the dialog and show a toast, so no local logout state
            // is cleared.
            @Override
            public void onError(String errorMsg) {
                dissLoadingDialog();
                showToast(errorMsg);
            }

            @Override
            public void onSuccess(JSONObject result) {
                dissLoadingDialog();
                //退出的时候关闭个推功能
                PushManager.getInstance().stopService(mContext);
                //清除通知栏的所有通知
                NotificationManager mManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
                // cancelAll is wrapped so that an exception here does not skip the polling stop,
                // preference clearing and finish that follow.
                try {
                    mManager.cancelAll();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                //停止轮询
                PollingUtils.stopPollingService(mContext, PollingService.class, "com.pritarix.apparitor.service.PollingService");

                // Clears the USER preferences, the same store SexUpdateActivity reads the sex
                // value from. Result code 2 lets the starting activity react to the logout.
                SharedPrefusUtil.clearData(mContext, "USER");
                setResult(2);
                finish();
            }

            @Override
            public void onFailure(String failMsg) {
                dissLoadingDialog();
                showToast(failMsg);
            }
        });
        netRequest.request();
    }

    /**
     * Deletes recursively, children before their directory, since File.delete does not remove a
     * non-empty directory. A root that does not exist sends message 1 for the no-cache toast.
     */
    public void DeleteFile(File file) {
        if (!file.exists()) {
            handler.sendEmptyMessage(1);
        } else {
            if (file.isFile()) {
                file.delete();
            } else if (file.isDirectory()) {
                File[] childFile = file.listFiles();
                if (childFile == null || childFile.length == 0) {
                    file.delete();
                } else {
                    for (File f : childFile) {
                        DeleteFile(f);
                    }
                    file.delete();
                }
            }
        }
    }

    private void clearChache() {
        File cacheDir = new File(Environment.getExternalStorageDirectory() + "/apparitor");
        // Existence is recorded before deleting so that success message 2 is sent only when there
        // was a directory; otherwise DeleteFile has already sent message 1.
        boolean hadCache = cacheDir.exists();
        DeleteFile(cacheDir);
        // Refreshes the size label after deletion.
        getCacheSize();
        Message msg = new Message();
        msg.what = 2;
        if (hadCache) handler.sendMessage(msg);
    }

    /**
     * Reads the size twice, once to format the text and once for the zero test; a size of 0 shows
     * 无缓存 instead of the formatted text.
     */
    private void getCacheSize() {
        File cacheDir = new File(Environment.getExternalStorageDirectory() + "/apparitor");
        GetFileSize file_util = new GetFileSize();
        String s = file_util.FormentFileSize(file_util.getFileSize(cacheDir));
        tv_cache_size.setText(file_util.getFileSize(cacheDir) == 0 ? "无缓存" : s);
    }

    /**
     * 获取应用名称加当前版本号
     */
    public String getVersion() {
        String versionName;
        // Returns the app name followed directly by versionName with no separator. Any exception
        // during the lookup falls back to the app_version_error string.
        try {
            PackageManager pm = getPackageManager();
            PackageInfo pi = pm.getPackageInfo(getPackageName(), 0);
            versionName = pi.versionName;
            return getString(R.string.app_name) + versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return getString(R.string.app_version_error);
    }
}
