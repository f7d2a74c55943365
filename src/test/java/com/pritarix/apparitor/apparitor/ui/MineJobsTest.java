/*
 * Tests the personal tab and the screens it reaches under Robolectric, against the backend held by
 * AppTestBase. These include attendance requests for leave, overtime and leave in lieu, the shift
 * schedule, profile edits, settings, logout, password change and system messages. Most tests sign
 * in as U1 first and start screens with empty intents through go. applyFrom carries the flow the
 * three request kinds share, and applyListAndOpen adds ordering and the detail screen for overtime
 * and leave in lieu. The helpers below build dates relative to today, read the USER preferences,
 * count and render list rows, send a child screen's result back to its parent, and press a button
 * while waiting for a toast.
 */
package com.pritarix.apparitor.apparitor.ui;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.*;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.*;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.igexin.sdk.PushManager;
import com.pritarix.apparitor.apparitor.AppTestBase;
import com.pritarix.apparitor.apparitor.R;
import com.pritarix.apparitor.apparitor.util.SharedPrefusUtil;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.*;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.*;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class MineJobsTest extends AppTestBase {
    /**
     * Phone number of the main account, used both to sign in and to look the user up in the
     * backend.
     */
    private static final String U1 = "13800000001";

    @Test
    public void mineTabShowsAvatarAndNameAndOpensAttendanceAndContacts() throws Exception {
        u1();
        MineActivity mine = go(MineActivity.class);
        assertEquals("张伟", text(mine, R.id.tv_nick));
        // The avatar arrives asynchronously, so the test waits until a Glide image replaces the
        // placeholder.
        waitUntil("avatar from the file service", () -> avatar(mine) != null);
        // Each of these rows must start its screen, in the order given.
        opens(mine, new int[]{R.id.ry_info, R.id.ry_system, R.id.ry_setting},
                UserInfoActivity.class, SystemMsgActivity.class, SettingActivity.class);
        click(mine, R.id.ry_attence);
        // The attendance screen is started from the intent the click produced, and its four rows
        // are then checked the same way.
        Activity a = start(AttenceManagerActivity.class, nextStarted(mine));
        opens(a, new int[]{R.id.ry_leave, R.id.ry_work_add, R.id.ry_leave_in_lie, R.id.ry_paiban}, LeavingManagerActivity.class,
                WorkingAddManagerActivity.class, LeaveInLieManagerActivity.class, PanBanManagerActivity.class);
        click(mine, R.id.ry_contact);
        ListView lv = (ListView) start(ContactActivity.class, nextStarted(mine)).findViewById(R.id.lv_content);
        // Row 2 of the contact list is rendered and its phone number read.
        assertEquals("13812345678", cell(lv, 2, R.id.tv_phone));
    }

    @Test
    public void leaveIsAppliedListedSortedAndShown() throws Exception {
        u1();
        Activity m = go(LeavingManagerActivity.class);
        ListView lv = applyFrom(m, LeavingApplyActivity.class, R.id.tv_upload, "请假", 3, 1);  // 待审核, 病假 before 年假
        // Ordering by type and then by status each changes which row comes first.
        click(m, R.id.ly_type);
        waitUntil("by type", () -> cell(lv, 0, R.id.tv_reason).equals("请假理由:回家探亲"));
        click(m, R.id.ly_statu);
        waitUntil("by status", () -> cell(lv, 0, R.id.tv_statu).equals("不同意"));
        // After ordering by status, row 3 is a pending sick leave; its detail must show the serial
        // number of the fifth stored leaves record.
        Activity d = start(LeaveDetailActivity.class, openRow(m, lv, 3));
        assertEquals("待审核 病假 流水号:" + backend.records("leaves").get(4).get("no"),
                text(d, R.id.tv_statu) + " " + text(d, R.id.tv_type) + " " + text(d, R.id.tv_no));
    }

    @Test
    public void overtimeIsAppliedListedAndShown() throws Exception {
        applyListAndOpen(WorkingAddManagerActivity.class, WorkAddApplyActivity.class, WorkAddDetailActivity.class, "jbs", "加班");
    }

    @Test
    public void leaveInLieuIsAppliedListedAndShown() throws Exception {
        applyListAndOpen(LeaveInLieManagerActivity.class, LeaveInLieAddActivity.class, LeaveInlieDetailActivity.class, "txs", "调休");
    }

    /**
     * Both kinds have two seeded rows. The new request starts four days ahead, so it heads the
     * list while the latest start comes first, and leaves the top once ordered by earliest start.
     * Row 1 then opens a detail whose serial number must match the third record of the kind's
     * table.
     */
    private void applyListAndOpen(Class<? extends Activity> manager, Class<? extends Activity> form,
                                  Class<? extends Activity> detail, String table, String kind) throws Exception {
        u1();
        Activity m = go(manager);
        ListView lv = applyFrom(m, form, R.id.bt_upload, kind, 2, 4);      // latest start first
        click(m, R.id.ly_time);                                             // earliest start first
        waitUntil("by time", () -> !cell(lv, 0, R.id.tv_reason).contains("节前巡查"));
        Activity d = start(detail, openRow(m, lv, 1));
        assertEquals("流水号:" + backend.records(table).get(2).get("no"), text(d, R.id.tv_no));
    }

    /** Applies from the list screen m, returns and sees the new row first, as 待审核. */
    private ListView applyFrom(Activity m, Class<? extends Activity> form, int button, String kind, int seeded, int days) {
        ListView lv = (ListView) m.findViewById(R.id.lm_listview);
        // rows leaves out the load-more footer, so this waits for exactly the seeded records.
        waitUntil("list", () -> rows(lv) == seeded);
        click(m, R.id.header_right_text);
        Activity a = start(form, nextStarted(m));
        // Only the leave form has a type to pick.
        if (a instanceof LeavingApplyActivity) {
            pickType((LeavingApplyActivity) a, 1);                          // 病假
        }
        // Times run from 18:00 to 21:00 on the day days ahead, so the start lies after now
        // whenever days is at least 1.
        fill(a, at(days, "18:00"), at(days, "21:00"), "节前巡查");
        click(a, button);
        waitForToast("你的" + kind + "申请已提交成功");
        // Hands the form's result back to the list so it reloads.
        returnTo(m, a);
        waitUntil("new row listed", () -> rows(lv) == seeded + 1);
        assertEquals(kind + "理由:节前巡查 待审核", cell(lv, 0, R.id.tv_reason) + " " + cell(lv, 0, R.id.tv_statu));
        return lv;
    }

    @Test
    public void applicationsRefuseBadInput() throws Exception {
        // The leave form checks in this order: empty reason, missing type, a start before now
        // (yesterday here), then an end before the start.
        u1();
        LeavingApplyActivity leave = go(LeavingApplyActivity.class);
        toast(leave, R.id.tv_upload, "请假原因不能为空");
        fill(leave, at(1, "09:00"), at(1, "18:00"), "有事");
        toast(leave, R.id.tv_upload, "请选择请假类型");
        pickType(leave, 0);
        fill(leave, at(-1, "09:00"), at(1, "18:00"), "有事");
        toast(leave, R.id.tv_upload, "开始时间不能小于当前时间");
        fill(leave, at(1, "09:00"), at(1, "08:00"), "有事");
        toast(leave, R.id.tv_upload, "结束时间不能小于开始时间");
        // The overtime and in-lieu forms have no type. Empty times are refused as a start before
        // now, and an end equal to the start is refused too.
        for (Activity a : new Activity[]{go(WorkAddApplyActivity.class), go(LeaveInLieAddActivity.class)}) {
            toast(a, R.id.bt_upload, (a instanceof WorkAddApplyActivity ? "加班" : "调休") + "原因不能为空");
            fill(a, "", "", "有事");
            toast(a, R.id.bt_upload, "开始时间不能小于当前时间");
            fill(a, at(1, "09:00"), at(1, "09:00"), "有事");
            toast(a, R.id.bt_upload, "结束时间不能小于开始时间");
        }
        // No refused submission was stored: the three tables together still hold eight records.
        assertEquals(8, backend.records("leaves").size() + backend.records("jbs").size() + backend.records("txs").size());
    }

    @Test
    public void scheduleListsShiftsOrShowsTheEmptyText() throws Exception {
        u1();
        Activity p = go(PanBanManagerActivity.class);
        ListView lv = (ListView) p.findViewById(R.id.lv_content);
        // U1 has four shifts; row 0 shows today's date and the shift name, and the empty text
        // stays hidden.
        waitUntil("shifts", () -> rows(lv) == 4);
        assertEquals(at(0, "早班"), cell(lv, 0, R.id.tv_date) + " " + cell(lv, 0, R.id.tv_banci));
        assertEquals("14:00~20:00", cell(lv, 1, R.id.tv_time));
        assertEquals(View.GONE, p.findViewById(R.id.tv_empty).getVisibility());
        // The second account has no shifts, so once the loading dialog has closed, the empty text
        // shows.
        signIn("13800000002", "b123456");
        Activity none = go(PanBanManagerActivity.class);
        waitUntil("loaded", () -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(View.VISIBLE, none.findViewById(R.id.tv_empty).getVisibility());
    }

    @Test
    public void profileSavesNicknameSexAndAvatar() throws Exception {
        u1();
        // Mounted external storage, so the screen can use its album path.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        UserInfoActivity info = go(UserInfoActivity.class);
        assertEquals("东城区", text(info, R.id.tv_area));
        click(info, R.id.ry_name);
        Activity nick = start(NickUpdateActivity.class, nextStarted(info));
        // An empty nickname only toasts.
        toast(nick, R.id.header_right_text, "昵称不能为空");
        ((TextView) nick.findViewById(R.id.et_nick)).setText("张大伟");
        click(nick, R.id.header_right_text);
        returnTo(info, nick);
        // The name must reach both the backend user and the local preferences.
        waitUntil("name saved", () -> "张大伟".equals(backend.user(U1).get("name")) && "张大伟".equals(pref("name")));
        click(info, R.id.ry_sex);
        Activity sex = start(SexUpdateActivity.class, nextStarted(info));
        click(sex, R.id.rb_woman);
        click(sex, R.id.header_right_text);
        returnTo(info, sex);
        // The woman button is stored as sex 2 in both places.
        waitUntil("sex saved", () -> "2".equals(backend.user(U1).get("sex")) && "2".equals(pref("sex")));
        click(info, R.id.ry_head);
        popup().getContentView().findViewById(R.id.bt_gallery).performClick();    // (camera: Robolectric has no media scanner)
        Intent pick = nextStarted(info);
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        Uri image = Uri.fromFile(new File("src/main/res/drawable/avator_default.png"));    // a real 96x96 PNG
        // Answering the gallery pick with a real image makes the screen ask for a crop of it.
        shadowOf(info).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(image));
        Intent crop = nextStarted(info);
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        // The crop result carries the bitmap decoded from the file the crop was asked for.
        Intent cropped = new Intent().putExtra("data", BitmapFactory.decodeFile(crop.getData().getPath()));
        File album = new File(info.ALBUM_PATH);
        assertTrue(album.createNewFile());    // a file stands where the photo would be saved
        // The same crop result comes in first while that file is in place, then again after it is
        // deleted; only after the second delivery is the saved avatar awaited.
        shadowOf(info).receiveResult(crop, Activity.RESULT_OK, cropped);
        assertTrue(album.delete());
        shadowOf(info).receiveResult(crop, Activity.RESULT_OK, cropped);
        // The uploaded face id starts with F locally and is stored in the backend followed by a
        // separator.
        waitUntil("avatar saved", () -> pref("face").startsWith("F") && (pref("face") + ";").equals(backend.user(U1).get("face")));
        // A fresh screen must show the saved name and sex and load the new avatar.
        UserInfoActivity again = go(UserInfoActivity.class);
        assertEquals("张大伟 女", text(again, R.id.tv_name) + " " + text(again, R.id.tv_sex));
        waitUntil("uploaded avatar", () -> avatar(again) != null);
    }

    @Test
    public void settingsShowVersionAboutCacheAndTakeFeedback() throws Exception {
        u1();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // A 2048-byte file in the app's external folder; 2048 / 1024 gives the 2.00K checked
        // below.
        File cache = new File(Environment.getExternalStorageDirectory(), "apparitor/a.jpg");
        cache.getParentFile().mkdirs();
        Files.write(cache.toPath(), new byte[2048]);
        SettingActivity s = go(SettingActivity.class);
        // The version shown is the app name followed by 1.0, on both the settings and about
        // screens.
        String version = s.getString(R.string.app_name) + "1.0";
        assertEquals(version, text(s, R.id.tv_version));
        click(s, R.id.tv_about);
        assertEquals(version, text(start(AboutActivity.class, nextStarted(s)), R.id.tv_version));
        assertEquals("2.00K", text(s, R.id.tv_cache_size));
        // Clearing the cache deletes the file and then shows the no-cache text.
        click(s, R.id.ry_cache);
        waitForToast("清除成功");
        assertEquals("无缓存", text(s, R.id.tv_cache_size));
        assertFalse(cache.exists());
        click(s, R.id.tv_feet);
        Activity f = start(FeetBackActivity.class, nextStarted(s));
        // Empty feedback only toasts; the text typed afterwards is stored as the first feedback
        // record.
        toast(f, R.id.bt_upload, "反馈内容不能为空");
        ((TextView) f.findViewById(R.id.et_content)).setText("希望增加夜间模式");
        click(f, R.id.bt_upload);
        waitForToast("提交成功,感谢你的反馈");
        assertEquals("希望增加夜间模式", backend.records("feedback").get(0).get("content"));
    }

    @Test
    public void logOutEndsTheSessionAndMainOpensTheLoginScreen() throws Exception {
        u1();
        MainActivity main = go(MainActivity.class);
        // The shadow alarm manager exposes what the main screen scheduled.
        ShadowAlarmManager alarms = shadowOf((AlarmManager) main.getSystemService(Context.ALARM_SERVICE));
        assertEquals(1, alarms.getScheduledAlarms().size());          // polling
        PushManager.getInstance().initialize(main);                     // as WelcomActivity does
        MineActivity mine = go(MineActivity.class);
        click(mine, R.id.ry_setting);
        SettingActivity s = start(SettingActivity.class, nextStarted(mine));
        // By the time the settings screen finishes, logout must have cleared the token in the
        // backend and in preferences, cancelled the polling alarm and stopped push.
        click(s, R.id.bt_logout);
        waitUntil("logged out", s::isFinishing);
        assertNull(backend.user(U1).get("token"));
        assertEquals("", pref("apptoken"));
        assertEquals(0, alarms.getScheduledAlarms().size());
        assertFalse(PushManager.getInstance().sendFeedbackMessage(main, "t", "m", 90001));   // push stopped
        // Passing the settings result back ends the mine screen and then main, which opens the
        // login screen.
        returnTo(mine, s);
        waitUntil("main closes", main::isFinishing);
        assertTrue(mine.isFinishing());
        assertEquals(LoginActivity.class.getName(), nextStarted(main).getComponent().getClassName());
    }

    @Test
    public void passwordChangeRefusesBadInputThenStoresTheNewToken() throws Exception {
        u1();
        Activity u = go(UpdatePwdActivity.class);
        // Each case gives the old, new and confirm passwords and the expected toast. The cases run
        // in order on one screen, so only the last, valid case changes the password, and the
        // wrong-old-password case must come before it.
        String[][] cases = {{"", "a654321", "a654321", "旧密码不能为空"}, {"a123456", "", "a654321", "新密码不能为空"},
                {"a123456", "a654321", "", "确认密码不能为空"}, {"a123456", "a65", "a65", "密码格式不对"},
                {"a123456", "a654321", "a654322", "两次输入的密码不一致"}, {"x123456", "a654321", "a654321", "旧密码不正确"},
                {"a123456", "a654321", "a654321", "密码修改成功,请妥善保管"}};
        for (String[] c : cases) {
            set(u, new int[]{R.id.et_old_pwd, R.id.et_new_pwd, R.id.et_affrim_pwd}, c[0], c[1], c[2]);
            toast(u, R.id.bt_update, c[3]);
        }
        // The token returned by the change is kept locally, and signing in with the new password
        // must succeed.
        assertEquals(backend.user(U1).get("token"), pref("apptoken"));
        signIn(U1, "a654321");
    }

    @Test
    public void systemMessagesComeTenAPageNewestFirst() throws Exception {
        // Nine extra notices for user u1, numbered 1 to 9, whose crttm values sort in the same
        // order as their numbers.
        for (int i = 1; i <= 9; i++) {
            Map<String, Object> m = new HashMap<>();
            m.put("userid", "u1");
            m.put("content", "通知" + i);
            m.put("crttm", "2020-01-0" + i + " 08:00:00");
            backend.add("msgs", m);
        }
        u1();
        Activity s = go(SystemMsgActivity.class);
        ListView lv = (ListView) s.findViewById(R.id.lm_listview);
        // Page one holds ten of the twelve messages, newest first; row 0 is today's case reminder.
        waitUntil("first page", () -> rows(lv) == 10);
        assertEquals("案件提醒 " + at(0, "07:50:00") + " 你有新的案件待接收:AJ002",
                cell(lv, 0, R.id.tv_type) + " " + cell(lv, 0, R.id.tv_date) + " " + cell(lv, 0, R.id.tv_content));
        assertEquals("系统将于今晚22:00维护升级", cell(lv, 1, R.id.tv_content));   // broadcast, 2 days old
        lv.setSelection(9);                                                     // scroll to the end
        // Page two adds the two oldest ones, notices 2 and 1.
        waitUntil("second page", () -> rows(lv) == 12);
        assertEquals("通知2 通知1", cell(lv, 10, R.id.tv_content) + " " + cell(lv, 11, R.id.tv_content));
    }

    // ---- helpers

    private void u1() throws Exception {
        signIn(U1, "a123456");
    }

    private <T extends Activity> T go(Class<T> screen) {
        return start(screen, new Intent());
    }

    /**
     * Date days from now in yyyy-MM-dd in the default time zone, then a space and the given text.
     * For example, at(1, "09:00") is tomorrow's date followed by " 09:00"; negative days give past
     * dates, and the text may also be a shift name. A day is taken as 86400000 ms.
     */
    private static String at(int days, String time) {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() + days * 86400000L)) + " " + time;
    }

    /**
     * Reads a key from the USER preferences with "" as the default, so a missing value compares as
     * empty.
     */
    private static String pref(String key) {
        return SharedPrefusUtil.getValue(RuntimeEnvironment.getApplication(), "USER", key, "");
    }

    /**
     * Counts rows without the load-more footer; any header views are still counted.
     */
    private static int rows(ListView lv) {
        return lv.getAdapter().getCount() - lv.getFooterViewsCount();
    }

    /**
     * Renders the row through the adapter with no recycled view, so the text comes from the data
     * even when the row is scrolled out of sight.
     */
    private static String cell(ListView lv, int row, int id) {
        return ((TextView) lv.getAdapter().getView(row, null, lv).findViewById(id)).getText().toString();
    }

    private void opens(Activity a, int[] ids, Class<?>... screens) {
        // ids and screens are paired by index, and each click must start the matching screen
        // before the next one is pressed.
        for (int i = 0; i < ids.length; i++) {
            click(a, ids[i]);
            assertEquals(screens[i].getName(), nextStarted(a).getComponent().getClassName());
        }
    }

    private Intent openRow(Activity a, ListView lv, int row) {
        // Passes a freshly rendered view, with the row as both position and id, then returns the
        // intent that was started.
        lv.performItemClick(lv.getAdapter().getView(row, null, lv), row, row);
        return nextStarted(a);
    }

    private static void returnTo(Activity parent, Activity child) {
        // The child's own launching intent identifies the request, and its result code and data
        // reach the parent as if the child had finished.
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }

    private static void set(Activity a, int[] ids, String... texts) {
        // ids and texts are paired by index.
        for (int i = 0; i < ids.length; i++) {
            ((TextView) a.findViewById(ids[i])).setText(texts[i]);
        }
    }

    /**
     * Fills three fields in order: start time, end time, reason.
     */
    private static void fill(Activity a, String start, String end, String reason) {
        set(a, new int[]{R.id.tv_start_time, R.id.tv_end_time, R.id.et_content}, start, end, reason);
    }

    /** Clicks and waits for this toast. */
    private void toast(Activity a, int button, String toast) {
        // Clears the recorded toasts first, so only toasts shown after this click remain.
        ShadowToast.reset();
        click(a, button);
        waitForToast(toast);
    }

    /** Taps the type field until the types have come. */
    private void pickType(LeavingApplyActivity a, int row) {
        // The types load asynchronously, so the field is clicked again until a popup is showing.
        waitUntil("leave types", () -> {
            click(a, R.id.tv_type);
            return popup() != null && popup().isShowing();
        });
        ListView types = (ListView) popup().getContentView().findViewById(R.id.lv_content);
        // Renders the chosen row and clicks it, with the row as both position and id.
        types.performItemClick(types.getAdapter().getView(row, null, types), row, row);
    }

    private static PopupWindow popup() {
        // Latest popup window of the app; null if none has been shown.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** The image Glide has put into iv_bg, null while the placeholder shows. */
    private static Drawable avatar(Activity a) {
        Drawable d = ((ImageView) a.findViewById(R.id.iv_bg)).getDrawable();
        // Glide may show the image inside a crossfade TransitionDrawable, whose layer 1 is the
        // loaded image.
        d = d instanceof TransitionDrawable ? ((TransitionDrawable) d).getDrawable(1) : d;
        // The placeholder is not a GlideBitmapDrawable, so it yields null.
        return d instanceof GlideBitmapDrawable ? d : null;
    }
}
