/*
 * Asks the server for the newest version number and, if it is greater than the installed
 * versionCode, offers the update in a dialog. Accepting downloads the apk with OkHttp into the
 * app's files folder while a progress dialog shows the percentage, then opens the system
 * installer. Download callbacks run off the main thread, so every dialog and toast step is posted
 * through mainHandler. showTip, set by each checkUpdate call, decides whether messages that are
 * not about a new version are shown.
 */
package com.pritarix.apparitor.apparitor.update;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.pritarix.apparitor.apparitor.config.Constans;
import com.pritarix.apparitor.apparitor.util.HttpNetRequest;
import com.pritarix.apparitor.apparitor.util.SharedPrefusUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 版本更新: 向服务器查询版本, 有新版本时询问用户, 下载apk到应用目录并打开安装
 * 服务器返回 pd: {version(versionCode), versionName, url(apk地址), desc}
 */
public class UpdateManager {

    private static final String APK_NAME = "apparitor.apk";

    private Context mContext;
    /**
     * 为null时静默检查(启动时), 不为null时(设置里手动检查)提示已是最新版本或错误
     */
    private String showTip;
    /**
     * Created in downloadApk and used by the progress, failure and finish steps posted later, so
     * it holds the dialog of the current download.
     */
    private ProgressDialog progressDialog;
    /**
     * Tied to the main looper, so Runnables posted from OkHttp's background thread touch the
     * dialogs on the UI thread.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    public UpdateManager(Context context) {
        this.mContext = context;
    }

    /**
     * 检查更新
     *
     * @param showTip null: 静默; 非null: 没有新版本或出错时提示
     */
    public void checkUpdate(String showTip) {
        this.showTip = showTip;
        HashMap<String, String> map = new HashMap<>();
        // Token read from the "USER" preferences; an empty string is sent if none is stored.
        map.put("apptoken", SharedPrefusUtil.getValue(mContext, "USER", "apptoken", ""));
        HttpNetRequest netRequest = new HttpNetRequest(mContext, Constans.URL_APP_VERSION_UPDATE, map);
        netRequest.setCallBackLisentener(new HttpNetRequest.CallBack() {
            @Override
            public void onError(String errorMsg) {
                // Both error paths go through showToast, so a silent check with null showTip shows
                // nothing.
                showToast(errorMsg);
            }

            @Override
            public void onFailure(String failMsg) {
                showToast(failMsg);
            }

            @Override
            public void onSuccess(JSONObject result) {
                try {
                    JSONObject pd = result.getJSONObject("pd");
                    int version = pd.getInt("version");
                    // getVersionCode gives 0 when the package cannot be read, so then any positive
                    // server version is offered.
                    if (version > getVersionCode()) {
                        // A missing "url" makes getString throw and lands in the catch below; a
                        // missing versionName or desc becomes an empty string.
                        showNoticeDialog(pd.optString("versionName"), pd.optString("desc"), pd.getString("url"));
                    } else {
                        showToast("当前已是最新版本");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    showToast("版本信息获取失败");
                }
            }
        });
        netRequest.request();
    }

    private void showToast(String msg) {
        // Only this helper depends on showTip; the update dialog and download toasts always show.
        if (showTip != null) {
            Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 已安装的versionCode
     */
    private int getVersionCode() {
        try {
            return mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Reached only when the package lookup fails.
        return 0;
    }

    /**
     * 询问是否更新
     */
    private void showNoticeDialog(String versionName, String desc, final String url) {
        new AlertDialog.Builder(mContext)
                .setTitle("发现新版本" + versionName)
                .setMessage(desc)
                .setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        downloadApk(url);
                    }
                })
                .setNegativeButton("以后再说", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    /**
     * 下载apk到应用目录
     */
    private void downloadApk(String url) {
        progressDialog = new ProgressDialog(mContext);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setMessage("正在下载");
        // Not cancelable, so the user waits until the download finishes or fails.
        progressDialog.setCancelable(false);
        progressDialog.setMax(100);
        progressDialog.show();

        // Uses the external app folder when it is available and falls back to internal storage
        // when getExternalFilesDir returns null.
        File dir = mContext.getExternalFilesDir(null);
        if (dir == null) {
            dir = mContext.getFilesDir();
        }
        final File apkFile = new File(dir, APK_NAME);
        Request request = new Request.Builder().url(url).build();
        // enqueue runs the request on OkHttp's own thread; nothing here blocks the UI.
        new OkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                onDownloadFail();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (!response.isSuccessful()) {
                    response.close();
                    onDownloadFail();
                    return;
                }
                // contentLength is -1 when the server sends no length, and then the progress bar
                // is not updated.
                long total = response.body().contentLength();
                InputStream is = response.body().byteStream();
                // Opening the stream overwrites any apk left by an earlier download.
                FileOutputStream fos = new FileOutputStream(apkFile);
                try {
                    byte[] buf = new byte[4096];
                    long count = 0;
                    int len;
                    while ((len = is.read(buf)) != -1) {
                        fos.write(buf, 0, len);
                        count += len;
                        if (total > 0) {
                            // count is a long, so count * 100 does not overflow for large files;
                            // 1,000,000 of 4,000,000 bytes gives 25.
                            final int progress = (int) (count * 100 / total);
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    progressDialog.setProgress(progress);
                                }
                            });
                        }
                    }
                    fos.flush();
                } catch (IOException e) {
                    // After this return the finally block still closes the file and the response,
                    // and the installer is not opened.
                    onDownloadFail();
                    return;
                } finally {
                    fos.close();
                    response.close();
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        progressDialog.dismiss();
                        // Runs only when the whole body was written, since both failure paths
                        // return before this post.
                        installApk(apkFile);
                    }
                });
            }
        });
    }

    private void onDownloadFail() {
        // Can be called from OkHttp's thread, so the dismiss and toast are posted to the main
        // thread.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                progressDialog.dismiss();
                Toast.makeText(mContext, "下载失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 打开安装
     */
    private void installApk(File apkFile) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
        // Needed to start an activity when mContext is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }
}
