/*
 * Robolectric tests of the report screens: the weekly task chart on ReportsBBActivity and its six
 * list buttons, the day and month filters of GatherListActivity, paging of the overtime list, and
 * the path from a task row to its records and its web page. Each test signs in, starts an activity
 * and then polls with waitUntil, because the views fill in asynchronously. Expected values come
 * from the backend's stored rows through mine, so the assertions follow whatever data the backend
 * holds. The static row helper turns a list row into one string and is also imported by
 * SupervisionJobsTest.
 */
package com.pritarix.apparitor.apparitor.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.TextView;

import com.pritarix.apparitor.apparitor.AppTestBase;
import com.pritarix.apparitor.apparitor.R;
import com.pritarix.apparitor.apparitor.config.Constans;

import org.achartengine.GraphicalView;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ReportJobsTest extends AppTestBase {

    @Test
    public void reportTabDrawsTheWeekOfTasksAndOpensTheSixLists() throws Exception {
        signIn("13800000001", "a123456");
        ReportsBBActivity report = start(ReportsBBActivity.class, new Intent());
        final ViewGroup chartBox = (ViewGroup) report.findViewById(R.id.ly_line_one);
        // The chart view is added as the only child of ly_line_one once its data is loaded, so
        // waiting for one child keeps the reflective reads below from touching an absent view.
        waitUntil("chart", () -> chartBox.getChildCount() == 1);
        // Chart, dataset and renderer are private fields of the achartengine view, so they are
        // read by reflection, and these field names must match the library's.
        Object chart = ReflectionHelpers.getField(chartBox.getChildAt(0), "chart");
        XYSeries series = ((XYMultipleSeriesDataset) ReflectionHelpers.getField(chart, "dataset")).getSeriesAt(0);
        XYMultipleSeriesRenderer renderer = ReflectionHelpers.getField(chart, "renderer");
        GraphicalView view = (GraphicalView) chartBox.getChildAt(0);
        // Drawing once onto an off-screen bitmap of the view's own size runs the renderer over the
        // loaded data; a zero width or height here would make createBitmap throw.
        view.draw(new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888)));
        // One point per day, from six days ago through today.
        assertEquals(7, series.getItemCount());
        Calendar day = Calendar.getInstance();
        // Starting six days back lets the loop walk forward seven days and end on today.
        day.add(Calendar.DAY_OF_MONTH, -6);
        // These labels are indexed by Calendar.DAY_OF_WEEK minus one, and DAY_OF_WEEK runs from 1
        // for Sunday to 7 for Saturday, so the first entry is the Sunday label.
        String[] weeks = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};
        for (int i = 0; i < 7; i++) {
            // X runs from 1 to 7, and the label map uses the same values as double keys, hence i +
            // 1.0 below. Y counts u1's tasks whose updtm starts with that day, so the point at x =
            // 7 counts today's tasks.
            assertEquals(i + 1, series.getX(i), 0);
            assertEquals(mine("tasks", "updtm", day(day)).size(), series.getY(i), 0);
            assertEquals(weeks[day.get(Calendar.DAY_OF_WEEK) - 1], renderer.getXTextLabels().get(i + 1.0));
            day.add(Calendar.DAY_OF_MONTH, 1);
        }

        // The two arrays are parallel: each button must open GatherListActivity with the type code
        // at the same index.
        int[] buttons = {R.id.bt_gather, R.id.bt_task, R.id.bt_kaoqin, R.id.bt_jb, R.id.bt_tx, R.id.bt_qj};
        String[] types = {"CJ", "RW", "KQ", "JB", "TX", "QJ"};
        for (int i = 0; i < buttons.length; i++) {
            click(report, buttons[i]);
            // Each button's intent is checked before the next button is clicked, so a wrong
            // mapping shows up at the index that has it.
            Intent next = nextStarted(report);
            assertEquals(GatherListActivity.class.getName(), next.getComponent().getClassName());
            assertEquals(types[i], next.getStringExtra("type"));
        }
    }

    @Test
    public void statisticsListReloadsForTheRangePickedInTheDateDialog() throws Exception {
        signIn("13800000001", "a123456");
        final GatherListActivity list = start(GatherListActivity.class, new Intent().putExtra("type", "CJ"));
        final ListView lv = (ListView) list.findViewById(R.id.lm_listview);
        // The list opens on the current month, so the expected row count is the number of distinct
        // days this month on which u1 created records.
        final String month = new SimpleDateFormat("yyyy-MM").format(new Date());
        final Set<String> days = new HashSet<>();
        for (Map<String, Object> r : mine("records", "crttm", month)) {
            // Only the leading date part of crttm is kept, so several records on one day count as
            // a single row.
            days.add(String.valueOf(r.get("crttm")).substring(0, 10));
        }
        // The adapter holds one item more than there are day rows, so one is subtracted before
        // comparing.
        waitUntil("this month's rows", () -> lv.getAdapter().getCount() - 1 == days.size());

        // pick one day, two days ago, as start and end
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, -2);
        // header_right opens the range dialog, and the start and end fields each open their own
        // date picker in turn.
        list.findViewById(R.id.header_right).performClick();
        Dialog dateDialog = ShadowDialog.getLatestDialog();
        pickDate(dateDialog, R.id.tv_start, day);
        pickDate(dateDialog, R.id.tv_end, day);
        final String date = day(day);
        // The start field shows the picked date in the same yyyy-MM-dd form that day produces.
        assertEquals(date, ((TextView) dateDialog.findViewById(R.id.tv_start)).getText().toString());
        dateDialog.findViewById(R.id.bt_ok).performClick();
        // The wait checks the date in the first row as well as the count, so a two-item list from
        // an earlier load cannot end it.
        waitUntil("the one day", () -> lv.getAdapter().getCount() == 2 && row(lv, 0).contains(date));
        // The row shows the date followed by the count of u1's records whose crttm starts with
        // that date, joined by spaces the way row joins texts.
        assertEquals("时间:" + date + " " + mine("records", "crttm", date).size() + "起", row(lv, 0));
        // Pressing OK also closes the range dialog.
        assertFalse(dateDialog.isShowing());
    }

    @Test
    public void monthModeCountsPerMonth() throws Exception {
        signIn("13800000001", "a123456");
        GatherListActivity list = start(GatherListActivity.class, new Intent().putExtra("type", "RW"));
        final ListView lv = (ListView) list.findViewById(R.id.lm_listview);
        list.findViewById(R.id.header_right).performClick();
        Dialog dateDialog = ShadowDialog.getLatestDialog();
        // Switching to month mode puts the current month, as yyyy-MM, into the start field without
        // any date being picked.
        dateDialog.findViewById(R.id.rb_month).performClick();
        final String month = new SimpleDateFormat("yyyy-MM").format(new Date());
        assertEquals(month, ((TextView) dateDialog.findViewById(R.id.tv_start)).getText().toString());
        dateDialog.findViewById(R.id.bt_ok).performClick();
        // Requiring the month prefix in the first row, not just two items, keeps an earlier list
        // of the same size from ending the wait.
        waitUntil("the month row", () -> lv.getAdapter().getCount() == 2 && row(lv, 0).startsWith("时间:" + month + " "));
        // The month row counts u1's tasks whose updtm falls in the current month.
        assertEquals("时间:" + month + " " + mine("tasks", "updtm", month).size() + "起", row(lv, 0));
    }

    @Test
    public void overtimeListPagesTenAtATimeAndRowsOpenTheirPage() throws Exception {
        String token = signIn("13800000001", "a123456");
        // Eleven applications are posted straight to the backend, which is more than a page of
        // ten, so a second page has to be fetched by scrolling.
        for (int i = 0; i < 11; i++) {
            JSONObject body = new JSONObject().put("apptoken", token).put("stm", "2026-01-05 18:00")
                    .put("etm", "2026-01-05 20:30").put("reason", "巡查");
            new OkHttpClient().newCall(new Request.Builder().url(Constans.URL_WORL_ADD_APPLY)
                    .post(RequestBody.create(MediaType.parse("application/json"), body.toString())).build()).execute().close();
        }
        // The expected total is counted by creation month: the list shows this month's
        // applications, and these ones are created now, not on the dates written in their bodies.
        final int total = mine("jbs", "crttm", new SimpleDateFormat("yyyy-MM").format(new Date())).size();
        GatherListActivity list = start(GatherListActivity.class, new Intent().putExtra("type", "JB"));
        final ListView lv = (ListView) list.findViewById(R.id.lm_listview);
        // Ten rows of the first page plus the one extra adapter item give eleven.
        waitUntil("first page", () -> lv.getAdapter().getCount() == 11);
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        // The first row shows today as the application date and a length of 2.5 hours, from 18:00
        // to 20:30, followed by the start and end times.
        assertEquals("申请日期:" + today + " 2.5小时 2026-01-05 18:00至2026-01-05 20:30", row(lv, 0));
        // Scrolling a full list height several times reaches the end of the list, which triggers
        // the next page.
        for (int i = 0; i < 5; i++) {
            lv.scrollListBy(lv.getHeight()); // the user scrolls to the bottom
        }
        // Once the last page is in, the adapter holds every application of the month plus the same
        // extra item.
        waitUntil("all rows", () -> lv.getAdapter().getCount() == total + 1);
        assertEquals("已全部加载", text(list, R.id.tv_load_more));
        shadowOf(lv).performItemClick(0);
        Intent next = nextStarted(list);
        assertEquals(WebViewActivity.class.getName(), next.getComponent().getClassName());
        // The url extra is a relative page path ending in the record id; the web screen adds the
        // host in front of it.
        assertTrue(next.getStringExtra("url").matches("page/jbs/[^/]+\\.html"));
    }

    @Test
    public void taskRowOpensItsRecordsAndARecordOpensItsPage() throws Exception {
        signIn("13800000001", "a123456");
        GatherListActivity list = start(GatherListActivity.class, new Intent().putExtra("type", "RW"));
        final ListView lv = (ListView) list.findViewById(R.id.lm_listview);
        waitUntil("rows", () -> lv.getAdapter().getCount() > 1);
        shadowOf(lv).performItemClick(0);
        Intent next = nextStarted(list);
        assertEquals(BaoBiaoListActivity.class.getName(), next.getComponent().getClassName());
        // The date extra chooses which day's records the next screen loads, and it is reused to
        // compute the expected rows.
        String date = next.getStringExtra("date");

        // Robolectric only records started intents, so the captured intent is used to start the
        // records screen.
        BaoBiaoListActivity records = start(BaoBiaoListActivity.class, next);
        final ListView rv = (ListView) records.findViewById(R.id.lv_content);
        final int n = mine("tasks", "updtm", date).size();
        // n > 0 makes the test fail on a day with no tasks instead of passing, and the get(0)
        // below depends on it.
        waitUntil("records of " + date, () -> rv.getAdapter().getCount() == n && n > 0);
        Map<String, Object> task = mine("tasks", "updtm", date).get(0);
        // A record row joins sort, updtm, content and local with their labels, in that order.
        assertEquals(task.get("sort") + " 时间:" + task.get("updtm") + " " + task.get("content") + " 地点:" + task.get("local"), row(rv, 0));
        shadowOf(rv).performItemClick(0);
        next = nextStarted(records);
        assertEquals(WebViewActivity.class.getName(), next.getComponent().getClassName());

        WebViewActivity web = start(WebViewActivity.class, next);
        WebView wv = (WebView) web.findViewById(R.id.wb_view);
        String url = Constans.HOST + "zhcs/page/tasks/" + task.get("id") + ".html";
        // The web view loads HOST plus zhcs/ plus the relative page path that the row carried.
        assertEquals(url, shadowOf(wv).getLastLoadedUrl());
        assertEquals("报表详情", text(web, R.id.header_title));
        // Fetching the same url checks that the page holds the task's content; try-with-resources
        // closes the response.
        try (Response page = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
            assertTrue(page.body().string().contains(String.valueOf(task.get("content"))));
        }
    }

    @Test
    public void backGoesBackInThePageHistoryBeforeLeaving() {
        WebViewActivity web = start(WebViewActivity.class, new Intent()
                .putExtra("title", "督导详情").putExtra("url", "page/marks/M03.html"));
        WebView wv = (WebView) web.findViewById(R.id.wb_view);
        String first = Constans.HOST + "zhcs/page/marks/M03.html", other = Constans.HOST + "zhcs/page/marks/M04.html";
        assertEquals(first, shadowOf(wv).getLastLoadedUrl());
        // Returning true means the client loads the link into the same view itself, so the last
        // loaded url becomes the second page.
        assertTrue(shadowOf(wv).getWebViewClient().shouldOverrideUrlLoading(wv, other));
        assertEquals(other, shadowOf(wv).getLastLoadedUrl());
        shadowOf(wv).pushEntryToHistory(first); // as the engine records the two pages
        shadowOf(wv).pushEntryToHistory(other);
        // With history behind it, the first back press goes back one page and the activity stays
        // open.
        pressBack(web);
        assertEquals(1, shadowOf(wv).getGoBackInvocations());
        assertFalse(web.isFinishing());
        // The count stays at one, which shows the second press finished the activity instead of
        // going back again.
        pressBack(web);
        assertEquals(1, shadowOf(wv).getGoBackInvocations());
        assertTrue(web.isFinishing());
    }

    /**
     * Sends a full down and up pair, like a hardware key press, so handlers listening on either
     * action receive it.
     */
    private static void pressBack(Activity a) {
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    /**
     * Opens the picker for one field, sets the calendar's date and confirms it. Calendar.MONTH is
     * zero-based, as DatePicker's month is, so it is passed on unchanged.
     */
    private static void pickDate(Dialog dateDialog, int field, Calendar day) {
        dateDialog.findViewById(field).performClick();
        // The picker is the newest dialog, shown on top of the range dialog.
        Dialog picker = ShadowDialog.getLatestDialog();
        ((DatePicker) picker.findViewById(R.id.dp_date)).updateDate(day.get(Calendar.YEAR),
                day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        picker.findViewById(R.id.bt_ok).performClick();
    }

    /**
     * yyyy-MM-dd, the same form as the date prefixes mine compares against.
     */
    private static String day(Calendar c) {
        return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
    }

    /** The texts of a list row as the user sees them, joined by spaces. */
    static String row(ListView lv, int i) {
        List<String> texts = new ArrayList<>();
        // Passing no view to reuse makes the adapter build a fresh row for item i with its current
        // data.
        collect(lv.getAdapter().getView(i, null, lv), texts);
        return android.text.TextUtils.join(" ", texts);
    }

    /**
     * Walks the views depth-first in child order. A TextView subclass such as a button adds its
     * text, and views that are neither a TextView nor a group add nothing.
     */
    private static void collect(View v, List<String> texts) {
        if (v instanceof TextView) {
            texts.add(((TextView) v).getText().toString());
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), texts);
            }
        }
    }

    /**
     * Returns the rows of a table owned by u1 whose timeKey value, read as a string, starts with
     * prefix. Ownership sits in crtid for the records table and in userid for every other table. A
     * missing time value reads as the string null and so fails date prefixes.
     */
    private List<Map<String, Object>> mine(String table, String timeKey, String prefix) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> r : backend.records(table)) {
            if ("u1".equals(r.get(table.equals("records") ? "crtid" : "userid")) && String.valueOf(r.get(timeKey)).startsWith(prefix)) {
                out.add(r);
            }
        }
        return out;
    }
}
