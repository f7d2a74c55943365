/*
 * Catches uncaught exceptions, writes a report with time, app version, device, thread name and
 * stack trace to a file, then passes the exception on. The single instance is installed by init,
 * which remembers the handler it replaces. uncaughtException saves first and then delegates, so
 * the previous crash behaviour still runs after the log is written.
 */
package com.pritarix.apparitor.apparitor.crash;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 全局异常捕获: 把未捕获异常的堆栈(含时间、设备和版本信息)写入应用目录下的crash文件夹,
 * 再交给原来的默认处理器
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private static final String TAG = "CrashHandler";

    /**
     * Eagerly created singleton; init must run first, since without a context saving throws and
     * the failure is only logged.
     */
    private static CrashHandler instance = new CrashHandler();

    private Thread.UncaughtExceptionHandler mDefaultHandler;

    private Context mContext;

    private CrashHandler() {
    }

    public static CrashHandler getInstance() {
        return instance;
    }

    public void init(Context context) {
        mContext = context;
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        // init再次调用时不要把自己当作原来的处理器
        if (current != this) {
            mDefaultHandler = current;
        }
        // Installed only after the previous handler is stored, so the chain to it stays intact.
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // Writing is wrapped so a failure while saving cannot stop the exception from reaching the
        // previous handler.
        try {
            saveCrashInfo(thread, ex);
        } catch (Exception e) {
            Log.e(TAG, "保存崩溃日志失败", e);
        }
        if (mDefaultHandler != null) {
            mDefaultHandler.uncaughtException(thread, ex);
        } else {
            // With no previous handler the trace is only printed, and the thread then ends.
            ex.printStackTrace();
        }
    }

    /**
     * 写入 <应用目录>/crash/crash-时间.log
     */
    private void saveCrashInfo(Thread thread, Throwable ex) throws Exception {
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        StringBuilder sb = new StringBuilder();
        sb.append("time: ").append(time).append("\n");
        try {
            // A missing package entry only drops the two version lines; the rest of the report is
            // still written.
            PackageInfo pi = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
            sb.append("versionName: ").append(pi.versionName).append("\n");
            sb.append("versionCode: ").append(pi.versionCode).append("\n");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        sb.append("brand: ").append(Build.BRAND).append("\n");
        sb.append("model: ").append(Build.MODEL).append("\n");
        sb.append("sdk: ").append(Build.VERSION.SDK_INT).append(" (").append(Build.VERSION.RELEASE).append(")\n");
        sb.append("thread: ").append(thread.getName()).append("\n\n");
        StringWriter writer = new StringWriter();
        PrintWriter printWriter = new PrintWriter(writer);
        ex.printStackTrace(printWriter);
        printWriter.close();
        sb.append(writer.toString());

        // Prefers the app's external files directory and falls back to internal storage when that
        // returns null.
        File base = mContext.getExternalFilesDir(null);
        if (base == null) {
            base = mContext.getFilesDir();
        }
        File dir = new File(base, "crash");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // The name joins the formatted second with epoch milliseconds, so two crashes within the
        // same second still get separate files.
        File file = new File(dir, "crash-" + new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss").format(new Date())
                + "-" + System.currentTimeMillis() + ".log");
        FileOutputStream fos = new FileOutputStream(file);
        fos.write(sb.toString().getBytes("UTF-8"));
        fos.close();
        Log.e(TAG, "crash saved: " + file.getAbsolutePath());
    }
}
