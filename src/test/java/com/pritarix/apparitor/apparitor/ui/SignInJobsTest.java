/*
 * Robolectric tests of sign-in and account flows: the welcome screen's stored-token check, login
 * and its input checks, password recovery by a mailed code, the stale-token dialog in settings,
 * version checks with apk download, and the crash handler. Preferences are read and written
 * through SharedPrefusUtil in the USER file, where the app keeps its token and profile. Results
 * that arrive asynchronously are awaited by helpers that poll for a started activity, a showing
 * NomalDialog, an alert with a given title, or a toast.
 */
package com.pritarix.apparitor.apparitor.ui;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.widget.CheckBox;
import android.widget.EditText;

import com.igexin.sdk.PushManager;
import com.pritarix.apparitor.apparitor.AppTestBase;
import com.pritarix.apparitor.apparitor.R;
import com.pritarix.apparitor.apparitor.crash.CrashHandler;
import com.pritarix.apparitor.apparitor.dialog.NomalDialog;
import com.pritarix.apparitor.apparitor.service.PollingService;
import com.pritarix.apparitor.apparitor.service.PollingUtils;
import com.pritarix.apparitor.apparitor.util.SharedPrefusUtil;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.zip.ZipFile;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class SignInJobsTest extends AppTestBase {
    /**
     * The Robolectric application, used as the context for preferences, push and the alarm
     * service.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set inside waitStarted's poll, so the intent that ended the wait is the one returned.
     */
    private Intent started;

    /**
     * Returns null when the key is absent from the USER file.
     */
    private String pref(String key) {
        return SharedPrefusUtil.getValue(app, "USER", key, null);
    }

    private void put(String key, String value) {
        SharedPrefusUtil.putValue(app, "USER", key, value);
    }

    private void type(Activity a, int id, String s) {
        ((EditText) a.findViewById(id)).setText(s);
    }

    private String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * Polls until a has started an activity and returns that intent from started, so it is not
     * read a second time.
     */
    private Intent waitStarted(final Activity a) {
        waitUntil("a started activity", new Callable<Boolean>() {
            public Boolean call() {
                return (started = nextStarted(a)) != null;
            }
        });
        return started;
    }

    /** Waits for the NomalDialog and presses one of its buttons. */
    private void pressDialog(int button) {
        waitUntil("dialog", new Callable<Boolean>() {
            public Boolean call() {
                // Only a NomalDialog that is showing counts, so an earlier or dismissed dialog
                // cannot end the wait.
                Dialog d = ShadowDialog.getLatestDialog();
                return d instanceof NomalDialog && d.isShowing();
            }
        });
        ShadowDialog.getLatestDialog().findViewById(button).performClick();
        // Idling the main looper runs the work the button posted before the caller checks its
        // effects.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private AlertDialog waitAlert(final String title) {
        waitUntil("alert " + title, new Callable<Boolean>() {
            public Boolean call() {
                AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
                // The wait ends only on a showing alert whose title is exactly this string.
                return d != null && d.isShowing() && title.equals(String.valueOf(shadowOf(d).getTitle()));
            }
        });
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private WelcomActivity welcome(Intent intent) {
        WelcomActivity w = start(WelcomActivity.class, intent);
        // Four seconds of idle main-looper time let the welcome screen's delayed steps run before
        // anything is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        return w;
    }

    @Test
    public void startWithStoredTokenSignsInAndOpensMainWithPushData() {
        // With a stored token the welcome screen signs in with it. The push payload in the data
        // extra must reach MainActivity unchanged, and the returned profile is saved to
        // preferences.
        put("apptoken", "tk-zhangwei");
        Intent next = waitStarted(welcome(new Intent().putExtra("data", "新案件:AJ001")));
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("新案件:AJ001", next.getStringExtra("data"));
        assertEquals("张伟", pref("name"));
        assertEquals("img-avatar1", pref("face"));
    }

    @Test
    public void startWithRefusedTokenOffersLoginWithStoredPhone() {
        // The backend refuses this token. The right dialog button leads to login, the token is
        // removed, and the stored phone fills the phone field.
        put("apptoken", "tk-gone");
        put("phone", "13800000002");
        WelcomActivity w = welcome(new Intent());
        pressDialog(R.id.bt_dialog_right);
        Intent next = nextStarted(w);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertNull(pref("apptoken"));
        assertEquals("13800000002", text(start(LoginActivity.class, next), R.id.et_phone));
    }

    @Test
    public void logInStoresUserUploadsCidAndOpensMain() {
        // A cid already in preferences is sent to the backend after login, so the backend's user
        // ends up holding the same cid.
        put("cid", "cid-device-1");
        LoginActivity login = start(LoginActivity.class, new Intent());
        type(login, R.id.et_phone, "13800000002");
        type(login, R.id.et_password, "b123456");
        click(login, R.id.bt_login);
        assertEquals(MainActivity.class.getName(), waitStarted(login).getComponent().getClassName());
        assertTrue(login.isFinishing());
        assertEquals(backend.user("13800000002").get("token"), pref("apptoken"));
        assertEquals("李娜", pref("name"));
        assertEquals("cid-device-1", backend.user("13800000002").get("cid"));
    }

    @Test
    public void logInOfAUserWithoutPhotoWhoseAccountNamesFaceStoresNoPhoto() {
        // The user map is given a new phone, username and token and added to the users table as
        // another user.
        Map<String, Object> user = backend.user("13800000003");
        user.put("phone", "13800000004");
        user.put("username", "face_wang");
        user.put("token", "tk-face-wang");
        backend.add("users", user);
        LoginActivity login = start(LoginActivity.class, new Intent());
        type(login, R.id.et_phone, "13800000004");
        type(login, R.id.et_password, "c123456");
        click(login, R.id.bt_login);
        assertEquals(MainActivity.class.getName(), waitStarted(login).getComponent().getClassName());
        assertEquals("face_wang", pref("username"));
        // The username is saved, but this user gets no face value stored.
        assertNull(pref("face"));
    }

    @Test
    public void logInRefusesEmptyFieldsAndWrongPasswordAndShowsPassword() {
        LoginActivity login = start(LoginActivity.class, new Intent());
        // The checks run in order: phone first, then password, and only with both filled is the
        // backend asked. A wrong password then leaves no token and opens nothing.
        click(login, R.id.bt_login);
        assertEquals("手机号码不能为空", toast());
        type(login, R.id.et_phone, "13800000001");
        click(login, R.id.bt_login);
        assertEquals("密码不能为空", toast());
        type(login, R.id.et_password, "b123456");
        click(login, R.id.bt_login);
        // This refusal comes from the backend's reply, so it is awaited rather than read at once.
        waitForToast("用户名或密码错误");
        assertNull(nextStarted(login));
        assertNull(pref("apptoken"));

        EditText pwd = (EditText) login.findViewById(R.id.et_password);
        CheckBox show = (CheckBox) login.findViewById(R.id.cb_show);
        // Checking the box shows the password as plain text; unchecking masks it again.
        show.setChecked(true);
        assertTrue(pwd.getTransformationMethod() instanceof HideReturnsTransformationMethod);
        show.setChecked(false);
        assertTrue(pwd.getTransformationMethod() instanceof PasswordTransformationMethod);
    }

    @Test
    public void findPasswordByEmailSetsNewPasswordThatLogsIn() throws Exception {
        LoginActivity login = start(LoginActivity.class, new Intent());
        click(login, R.id.tv_find_pwd);
        FindPwdActivity find = start(FindPwdActivity.class, nextStarted(login));
        type(find, R.id.et_email, "lina@example.com");
        click(find, R.id.bt_code);
        waitForToast("发送成功");
        // While the countdown runs, the send button is disabled and its text ends with the
        // countdown suffix.
        assertFalse(find.findViewById(R.id.bt_code).isEnabled());
        assertTrue(text(find, R.id.bt_code).endsWith("秒"));
        // The code the backend mailed to the address is read back from the backend.
        type(find, R.id.et_code, backend.lastMailCode("lina@example.com"));
        type(find, R.id.et_new_pwd, "lina2024");
        type(find, R.id.et_affrim_pwd, "lina2024");
        click(find, R.id.bt_update);
        waitForToast("密码修改成功,请牢记你的新密码");
        assertTrue(find.isFinishing());
        // Signing in with the new password shows the change reached the backend.
        signIn("13800000002", "lina2024");
    }

    @Test
    public void findPasswordRefusesBadAddressBadPasswordsAndWrongCode() {
        FindPwdActivity find = start(FindPwdActivity.class, new Intent());
        // An address without a domain suffix is refused on the device, so the toast is checked
        // straight away.
        type(find, R.id.et_email, "lina@example");
        click(find, R.id.bt_code);
        assertEquals("请输入正确的邮箱", toast());
        type(find, R.id.et_email, "lina@example.com");
        click(find, R.id.bt_code);
        waitForToast("发送成功");
        // Idling 61 seconds runs out the whole countdown, which enables the button again with its
        // resend text.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals("再次发送验证码", text(find, R.id.bt_code));
        assertTrue(find.findViewById(R.id.bt_code).isEnabled());
        String code = backend.lastMailCode("lina@example.com");
        type(find, R.id.et_code, code);
        // At update the checks run in order: password format, then matching confirmation, then the
        // code at the backend. Only the last one needs waitForToast, because it waits for a reply.
        type(find, R.id.et_new_pwd, "li-na!");
        type(find, R.id.et_affrim_pwd, "li-na!");
        click(find, R.id.bt_update);
        assertEquals("密码格式不对", toast());
        type(find, R.id.et_new_pwd, "lina2024");
        click(find, R.id.bt_update);
        assertEquals("两次输入密码不一致", toast());
        type(find, R.id.et_affrim_pwd, "lina2024");
        // Uses a six-digit value that differs from the real code, so the backend's code check
        // fails.
        type(find, R.id.et_code, code.equals("000000") ? "111111" : "000000");
        click(find, R.id.bt_update);
        waitForToast("无效的验证码");
        assertFalse(find.isFinishing());
    }

    @Test
    public void expiredTokenAsksToLogInAgainOrClosesTheApp() throws Exception {
        String old = signIn("13800000001", "a123456");
        // The second sign-in issues a new token, so putting the first one back leaves the app
        // holding a token the backend has replaced.
        signIn("13800000001", "a123456"); // signed in on another device
        put("apptoken", old);
        // Push is started so that its state after logout can be checked at the end.
        PushManager.getInstance().initialize(app);
        SettingActivity settings = start(SettingActivity.class, new Intent());
        click(settings, R.id.bt_logout);
        // The left dialog button closes settings without opening the login screen.
        pressDialog(R.id.bt_dialog_left);
        assertTrue(settings.isFinishing());
        assertNull(nextStarted(settings));

        settings = start(SettingActivity.class, new Intent());
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        // A polling alarm is scheduled first, so the right-button path can be shown to remove it.
        PollingUtils.startPollingService(settings, 120, PollingService.class, "com.pritarix.apparitor.service.PollingService");
        click(settings, R.id.bt_logout);
        pressDialog(R.id.bt_dialog_right);
        assertTrue(settings.isFinishing());
        Intent next = nextStarted(settings);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // The acount extra carries the signed-in phone to the login screen.
        assertEquals("13800000001", next.getStringExtra("acount"));
        assertNull(pref("apptoken"));
        // After logout the push feedback call reports failure and no alarms remain scheduled.
        assertFalse(PushManager.getInstance().sendFeedbackMessage(app, "t", "m", 90001));
        assertEquals(0, shadowOf(alarms).getScheduledAlarms().size());
    }

    @Test
    public void settingsVersionCheckDownloadsNewerApkAndOpensItForInstall() throws Exception {
        signIn("13800000001", "a123456");
        SettingActivity settings = start(SettingActivity.class, new Intent());
        click(settings, R.id.tv_upversion);
        // With no newer version on offer, the check ends in a toast.
        waitForToast("当前已是最新版本");

        // offerVersion makes the backend report a newer version, and the check turns it into an
        // alert whose title carries the version name.
        backend.offerVersion(2, "2.0");
        click(settings, R.id.tv_upversion);
        waitAlert("发现新版本2.0").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Accepting downloads the apk and starts a view intent with the package-archive type on
        // the downloaded file.
        Intent install = waitStarted(settings);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        File apk = new File(install.getData().getPath());
        // The file lies under the app's external files directory. Opening it as a ZipFile checks
        // that it is a complete archive, since an apk is a zip file.
        assertTrue(apk.getPath().startsWith(app.getExternalFilesDir(null).getPath()));
        new ZipFile(apk).close();
    }

    @Test
    public void mainChecksVersionQuietlyAndAsksOnlyForNewerOne() throws Exception {
        signIn("13800000001", "a123456");
        start(MainActivity.class, new Intent());
        // Real time passes so the background check's reply can arrive, then the looper is idled to
        // deliver it. A quiet check shows neither the up-to-date toast nor an alert.
        Thread.sleep(1000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNotEquals("当前已是最新版本", toast());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        backend.offerVersion(3, "3.0");
        start(MainActivity.class, new Intent());
        waitAlert("发现新版本3.0");
    }

    @Test
    public void uncaughtExceptionIsLoggedUnderAppFolderThenPassedOn() throws Exception {
        // CrashHandler is already the default handler when the test begins.
        assertSame(CrashHandler.getInstance(), Thread.getDefaultUncaughtExceptionHandler());
        final List<Throwable> passedOn = new ArrayList<>();
        // A recording handler is made the default before init, so CrashHandler picks it up as the
        // handler to pass exceptions on to.
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            public void uncaughtException(Thread t, Throwable e) {
                passedOn.add(e);
            }
        });
        try {
            CrashHandler.getInstance().init(app);
            Thread t = new Thread(new Runnable() {
                public void run() {
                    throw new IllegalStateException("boom-crash");
                }
            });
            t.start();
            // join returns after the thread has died, and the uncaught handler runs on that thread
            // before it ends, so the log and the hand-off are done by then.
            t.join();
        } finally { // back to the state MyApplication left (no handler before it)
            // Clearing the default and running init again leaves CrashHandler installed with
            // nothing behind it.
            Thread.setDefaultUncaughtExceptionHandler(null);
            CrashHandler.getInstance().init(app);
        }
        assertEquals("boom-crash", passedOn.get(0).getMessage());
        // Exactly one log is written in the crash folder under external files, and it holds the
        // exception's class and message.
        File[] logs = new File(app.getExternalFilesDir(null), "crash").listFiles();
        assertEquals(1, logs.length);
        assertTrue(new String(Files.readAllBytes(logs[0].toPath()), "UTF-8").contains("IllegalStateException: boom-crash"));
    }
}
