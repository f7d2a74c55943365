/*
 * Tests how the app handles push messages, push client ids and position polling against the
 * reseeded backend. Pushes are sent straight to PushReceiver as broadcasts, and their
 * notifications are read and tapped through Robolectric shadows. Which screen a tap opens depends
 * on whether a running task is faked. Other tests check the repeating alarm that starts
 * PollingService and the position it uploads. They also check that logout, or the expired-token
 * dialog, cancels the alarm and removes the stored token.
 */
package com.pritarix.apparitor.apparitor.push;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.pritarix.apparitor.apparitor.AppTestBase;
import com.pritarix.apparitor.apparitor.R;
import com.pritarix.apparitor.apparitor.service.PollingService;
import com.pritarix.apparitor.apparitor.ui.LoginActivity;
import com.pritarix.apparitor.apparitor.ui.MainActivity;
import com.pritarix.apparitor.apparitor.ui.SettingActivity;
import com.pritarix.apparitor.apparitor.ui.SystemMsgActivity;
import com.pritarix.apparitor.apparitor.ui.TaskHandlingActivity;
import com.pritarix.apparitor.apparitor.ui.WelcomActivity;
import com.pritarix.apparitor.apparitor.util.SharedPrefusUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PushJobsTest extends AppTestBase {
    /**
     * The Robolectric application, used as the context for broadcasts, preferences and system
     * services.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void pushMessagePostsANotificationWithItsText() throws Exception {
        // Signing in fills the "USER" preferences; without them no notification is posted, as the
        // next test checks.
        signIn("13800000001", "a123456");
        push("你有新的案件待处理:AJ003");
        List<Notification> all = notifications();
        assertEquals(1, all.size());
        assertEquals("你有新的案件待处理:AJ003", shadowOf(all.get(0)).getContentText());
        // The title is the app name and the body is the pushed text unchanged.
        assertEquals(app.getString(R.string.app_name), shadowOf(all.get(0)).getContentTitle());
    }

    @Test
    public void signedOutPushPostsNoNotification() {
        // Nothing is signed in during this test, so "USER" holds no token.
        push("你有新的案件待处理:AJ003");
        assertTrue(notifications().isEmpty());
    }

    @Test
    public void tapOnACasePushOpensTheCaseWhileTheAppRuns() throws Exception {
        signIn("13800000001", "a123456");
        // With MainActivity faked as the running task, tapping the notification is expected to
        // open the case screen directly.
        appRunning();
        Intent open = tap("你有新的案件待处理:AJ003");
        assertEquals(TaskHandlingActivity.class.getName(), open.getComponent().getClassName());
        final TaskHandlingActivity task = start(TaskHandlingActivity.class, open);
        // The case fields are filled from the backend reply, so the test waits for the id before
        // checking content and type.
        waitUntil("case AJ003 shown", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "AJ003".equals(text(task, R.id.tv_id));
            }
        });
        assertEquals("小区绿地内违章搭建彩钢房", text(task, R.id.tv_content));
        assertEquals("乱搭建", text(task, R.id.tv_type));
        // The case id is taken from the text after the colon, whether that colon is ASCII or
        // full-width.
        assertEquals("AJ005", tap("你有新的案件待处理：AJ005").getStringExtra("id"));   // full-width colon
    }

    @Test
    public void tapRoutesOtherTextToMessagesAndColdStartsThroughWelcomeAndMain() throws Exception {
        signIn("13800000001", "a123456");
        appRunning();
        // Text that is not a new-case message opens the system message screen.
        assertEquals(SystemMsgActivity.class.getName(), tap("系统通知:明天开会").getComponent().getClassName());

        // An empty task list makes the app look not running, so the tap is expected to go through
        // WelcomActivity.
        shadowOf(app.getSystemService(ActivityManager.class)).setTasks(Collections.<ActivityManager.RunningTaskInfo>emptyList());
        Intent welcomeIntent = tap("你有新的案件待处理:AJ004");
        assertEquals(WelcomActivity.class.getName(), welcomeIntent.getComponent().getClassName());
        final WelcomActivity welcome = start(WelcomActivity.class, welcomeIntent);
        // Four seconds of clock let WelcomActivity start its next screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        final Intent[] next = new Intent[1];
        waitUntil("main screen", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                next[0] = nextStarted(welcome);
                return next[0] != null;
            }
        });
        assertEquals(MainActivity.class.getName(), next[0].getComponent().getClassName());
        // The main screen gets window focus as well as setup; after that it is expected to start
        // the case screen, with id AJ004 taken from the pushed text.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next[0]).setup().windowFocusChanged(true).get();
        Intent task = nextStarted(main);
        assertEquals(TaskHandlingActivity.class.getName(), task.getComponent().getClassName());
        assertEquals("AJ004", task.getStringExtra("id"));
        // A "data" extra holding the push text is enough for MainActivity to open the case, here
        // written with a full-width colon.
        MainActivity other = Robolectric.buildActivity(MainActivity.class,
                new Intent().putExtra("data", "你有新的案件待处理：AJ005")).setup().windowFocusChanged(true).get();
        assertEquals("AJ005", nextStarted(other).getStringExtra("id"));
    }

    @Test
    public void clientIdIsUploadedOnlyOnceAndNotWhenSignedOut() throws Exception {
        // While signed out, a new client id is only kept locally, and the seeded user's cid on the
        // backend stays empty.
        clientId("cid-t10-out");
        settle();
        assertEquals("cid-t10-out", SharedPrefusUtil.getValue(app, "USER", "cid", null));
        assertEquals("", backend.user("13800000001").get("cid"));

        signIn("13800000001", "a123456");
        clientId("cid-t10-a");
        waitUntil("cid uploaded", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The "isupload" flag turns true once the signed-in upload has gone through.
                return SharedPrefusUtil.getValue(app, "USER", "isupload", false);
            }
        });
        // After one upload, a further id is stored locally but not sent, so the backend keeps
        // "cid-t10-a".
        clientId("cid-t10-b");
        settle();
        assertEquals("cid-t10-b", SharedPrefusUtil.getValue(app, "USER", "cid", null));
        assertEquals("cid-t10-a", backend.user("13800000001").get("cid"));
    }

    @Test
    public void mainSchedulesPollingThatUploadsThePosition() throws Exception {
        signIn("13800000001", "a123456");
        start(MainActivity.class, new Intent());
        // Starting MainActivity must leave exactly one alarm, repeating every 120000 ms (two
        // minutes) and starting PollingService.
        ShadowAlarmManager.ScheduledAlarm alarm = onlyAlarm();
        assertEquals(120000L, alarm.getIntervalMs());
        assertTrue(shadowOf(alarm.operation).isService());
        Intent intent = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(PollingService.class.getName(), intent.getComponent().getClassName());

        // The position is given to the shadow LocationManager before the service runs, so the
        // service has something to send.
        located(116.4103, 39.9123);
        // The alarm's saved intent is used to start the service by hand.
        Robolectric.buildService(PollingService.class, intent).create().startCommand(0, 1);
        waitUntil("position uploaded", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return backend.lastPosition("u1") != null;
            }
        });
        Map<String, Object> pos = backend.lastPosition("u1");
        // Longitude and latitude are parsed from their string form and compared within 1e-6,
        // whatever type the backend stored them as.
        assertEquals(116.4103, Double.parseDouble(String.valueOf(pos.get("lon"))), 1e-6);
        assertEquals(39.9123, Double.parseDouble(String.valueOf(pos.get("lat"))), 1e-6);
    }

    @Test
    public void bootSchedulesAndLogoutCancelsPolling() throws Exception {
        signIn("13800000001", "a123456");
        // The boot broadcast is aimed at BootReceiver by class name, so only that receiver gets
        // it.
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED).setComponent(
                new ComponentName(app, "com.pritarix.apparitor.apparitor.reciever.BootReceiver")));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(120000L, onlyAlarm().getIntervalMs());
        // A notification is posted first, so the logout check can see that it has been removed.
        push("系统通知:明天开会");

        final SettingActivity setting = start(SettingActivity.class, new Intent());
        click(setting, R.id.bt_logout);
        waitUntil("logged out", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return setting.isFinishing();
            }
        });
        assertTrue(alarms().getScheduledAlarms().isEmpty());
        assertTrue(notifications().isEmpty());
        assertNull(SharedPrefusUtil.getValue(app, "USER", "apptoken", null));
    }

    @Test
    public void expiredTokenDialogCancelsPollingButPollingItselfShowsNoDialog() throws Exception {
        signIn("13800000001", "a123456");
        // The token is replaced after signing in, so requests go out with "tk-expired", which this
        // test expects the backend to treat as expired.
        SharedPrefusUtil.putValue(app, "USER", "apptoken", "tk-expired");
        start(MainActivity.class, new Intent());
        located(116.4, 39.9);
        Intent intent = shadowOf(onlyAlarm().operation).getSavedIntent();
        Robolectric.buildService(PollingService.class, intent).create().startCommand(0, 1);
        // settle gives the poll's request time to reply; the service stores no position and shows
        // no dialog.
        settle();
        assertNull(backend.lastPosition("u1"));
        assertNull(ShadowDialog.getLatestDialog());

        // An ordinary screen's request with the same token is expected to bring up the expired
        // dialog.
        start(SystemMsgActivity.class, new Intent());
        waitUntil("expired dialog", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing();
            }
        });
        // Confirming with the dialog's right button is expected to cancel the alarm, open
        // LoginActivity and remove the token.
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_dialog_right).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(alarms().getScheduledAlarms().isEmpty());
        assertEquals(LoginActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertNull(SharedPrefusUtil.getValue(app, "USER", "apptoken", null));
    }

    private void push(String text) {
        // Action 10001 carries the message as payload bytes; taskid and messageid are fixed values
        // that these tests never check.
        app.sendBroadcast(new Intent(app, PushReceiver.class).putExtra("action", 10001)
                .putExtra("payload", text.getBytes()).putExtra("taskid", "t1").putExtra("messageid", "m1"));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void clientId(String cid) {
        // Action 10002 carries a new push client id.
        app.sendBroadcast(new Intent(app, PushReceiver.class).putExtra("action", 10002).putExtra("clientid", cid));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Posts the push, taps its notification and returns the screen the tap starts. */
    private Intent tap(String text) throws Exception {
        push(text);
        PendingIntent pi = null;
        // When several notifications share the text, the last one found is tapped. If none is
        // found, pi stays null and the next check fails.
        for (Notification n : notifications()) {
            if (text.equals(shadowOf(n).getContentText())) pi = n.contentIntent;
        }
        // The notification must open through a broadcast, so the screen is chosen when the tap is
        // handled.
        assertTrue(shadowOf(pi).isBroadcast());
        pi.send();
        shadowOf(Looper.getMainLooper()).idle();
        // The screen is read from the application's started-activity queue, since the broadcast
        // starts it outside any activity.
        return shadowOf(app).getNextStartedActivity();
    }

    private void appRunning() {
        // Fakes a single running task with MainActivity as both its base and its top activity.
        ActivityManager.RunningTaskInfo info = new ActivityManager.RunningTaskInfo();
        info.baseActivity = new ComponentName(app, MainActivity.class);
        info.topActivity = info.baseActivity;
        shadowOf(app.getSystemService(ActivityManager.class)).setTasks(Collections.singletonList(info));
    }

    private void located(double lon, double lat) {
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLongitude(lon);
        l.setLatitude(lat);
        l.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(l);
    }

    /** Runs the looper for a while so that a request sent (or not) has had its reply. */
    private void settle() throws Exception {
        // Gives about one second of real time, idling the looper without advancing its clock.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private List<Notification> notifications() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    private ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
    }

    private ShadowAlarmManager.ScheduledAlarm onlyAlarm() {
        List<ShadowAlarmManager.ScheduledAlarm> list = alarms().getScheduledAlarms();
        // Fails unless exactly one alarm is scheduled.
        assertEquals(1, list.size());
        return list.get(0);
    }
}
