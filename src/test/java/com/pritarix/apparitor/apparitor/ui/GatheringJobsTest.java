/*
 * Drives the gathering screens end to end under Robolectric against the backend held by
 * AppTestBase. It covers the record list with its two orders and paging, the law, city and
 * building forms, the detail screens with their map, and the map picker. The helpers carry most of
 * the shared flow: ids reads the list's record ids in order, and setPosition feeds a GPS fix to
 * the shadow LocationManager. choose opens a field's popup and picks a row, addPhoto answers the
 * image picker with a temp file, and submit presses upload and returns the one record that was
 * added. The lastPop field is shared by successive choose calls within one test, so each call
 * waits for a popup newer than the previous one.
 */
package com.pritarix.apparitor.apparitor.ui;

import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.MotionEvent;
import android.widget.*;

import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapView;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImageGridActivity;
import com.pritarix.apparitor.apparitor.AppTestBase;
import com.pritarix.apparitor.apparitor.R;
import com.pritarix.apparitor.apparitor.bean.EventBean;
import com.pritarix.apparitor.apparitor.config.Constans;
import com.pritarix.apparitor.apparitor.util.SharedPrefusUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class GatheringJobsTest extends AppTestBase {
    /**
     * Popup picked from by the last choose call; null at the start of each test, since JUnit makes
     * a new instance for every test method.
     */
    private PopupWindow lastPop;

    /**
     * Joins the data rows' EventBean ids with single spaces, e.g. rows R03, R02, R01 give "R03 R02
     * R01", and an empty list gives "". Reading the wrapped adapter leaves out header and footer
     * views such as the load-more footer, but the cast assumes the ListView has wrapped its
     * adapter in a HeaderViewListAdapter.
     */
    private String ids(GatherActivity g) {
        ListView lv = (ListView) g.findViewById(R.id.lm_listview);
        ListAdapter a = ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter();
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < a.getCount(); i++) s.append(i > 0 ? " " : "").append(((EventBean) a.getItem(i)).getId());
        return s.toString();
    }

    /**
     * Matches the whole string, so both the order and the number of rows must be exactly as
     * expected.
     */
    private void waitRows(GatherActivity g, String expected) {
        waitUntil("rows " + expected, () -> expected.equals(ids(g)));
    }

    /**
     * Checks that the intent targets class c by name and returns it unchanged, so it can be handed
     * straight to start; an intent without a component throws here.
     */
    private Intent opened(Intent i, Class<?> c) {
        assertEquals(c.getName(), i.getComponent().getClassName());
        return i;
    }

    /**
     * Clicks the row at position and returns the intent the click started; in these tests
     * positions 1 and 2 land on the records at those indexes of ids.
     */
    private Intent openRow(GatherActivity g, int position) {
        ((ListView) g.findViewById(R.id.lm_listview)).performItemClick(null, position, 0);
        return nextStarted(g);
    }

    /**
     * Builds a fix from the gps provider and hands it to the shadow LocationManager, so screens
     * listening for updates receive it; a later call replaces the position, which the map picker
     * test relies on.
     */
    private void setPosition(double lat, double lon) {
        Location l = new Location("gps");
        l.setLatitude(lat);
        l.setLongitude(lon);
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(LocationManager.class)).simulateLocation(l);
    }

    /** Opens a field's drop-down list (once its data is in) and picks a row. */
    private void choose(Activity a, int field, int row) {
        // The field's list data comes in asynchronously, so the field is clicked again until a
        // popup newer than lastPop appears. Comparing with lastPop rather than null lets a second
        // field on the same screen be chosen, since the first popup stays the latest until another
        // opens.
        waitUntil("choices", () -> {
            click(a, field);
            return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != lastPop;
        });
        // Remembered for the next call; the row is then clicked inside the popup's lv_content
        // list.
        lastPop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((ListView) lastPop.getContentView().findViewById(R.id.lv_content)).performItemClick(null, row, 0);
    }

    /**
     * Clicks the add button, checks that the image grid was started, then answers it with one
     * ImageItem pointing at a fresh temp file, as if the user had picked it. The file's bytes
     * contain its own unique name, so a later download can be compared with exactly this photo;
     * the file is returned for that.
     */
    private File addPhoto(Activity form) throws Exception {
        click(form, R.id.iv_add);
        Intent pick = opened(nextStarted(form), ImageGridActivity.class);
        File f = File.createTempFile("photo", ".png", form.getCacheDir());
        Files.write(f.toPath(), ("photo " + f.getName()).getBytes());
        ImageItem item = new ImageItem();
        item.path = f.getPath();
        ArrayList<ImageItem> items = new ArrayList<>();
        items.add(item);
        shadowOf(form).receiveResult(pick, ImagePicker.RESULT_CODE_ITEMS, new Intent().putExtra(ImagePicker.EXTRA_RESULT_ITEMS, items));
        return f;
    }

    /**
     * Takes alternating view ids and texts; an odd count or a pair in the wrong order throws.
     */
    private void type(Activity a, Object... idAndText) {
        for (int i = 0; i < idAndText.length; i += 2) ((EditText) a.findViewById((Integer) idAndText[i])).setText((String) idAndText[i + 1]);
    }

    /**
     * Counts the stored records first, presses upload, then waits for the form to finish with
     * result code 1 and the success toast. It then checks that exactly one record was added. The
     * new record is read at index before, which holds only if the backend appends records at the
     * end.
     */
    private Map<String, Object> submit(Activity form) {
        int before = backend.records("records").size();
        click(form, R.id.bt_upload);
        waitUntil("saved", form::isFinishing);
        assertEquals(1, shadowOf(form).getResultCode());
        waitForToast("上报成功");
        List<Map<String, Object>> all = backend.records("records");
        assertEquals(before + 1, all.size());
        return all.get(before);
    }

    @Test
    public void listShowsTheRecordsOfTheLastRightAndOpensItsScreens() throws Exception {
        // The returned token lets the loop below store records without going through the form.
        String token = signIn("13800000001", "a123456");   // rights SRCJ,ZFCJ -> ZFCJ
        GatherActivity g = start(GatherActivity.class, new Intent());
        waitRows(g, "R03 R02 R01");          // by type 乱搭建 占道经营 黑煤气
        // Clicking the type header flips the order, here to R01 R02 R03.
        click(g, R.id.ly_type);
        waitRows(g, "R01 R02 R03");
        for (int i = 0; i < 9; i++) {        // 12 records: two pages
            // Each call stores one record directly through the upload URL with the signed-in token
            // and closes the response; 3 seeded plus 9 gives 12, more than one page of ten.
            new OkHttpClient().newCall(new Request.Builder().url(Constans.URL_EVENT_GATHER_UPLOAD).post(RequestBody.create(MediaType.parse("application/json"),
                    "{\"apptoken\":\"" + token + "\",\"tid\":\"Z03\",\"local\":\"x\",\"rmk\":\"y\"}")).build()).execute().close();
        }
        // Flipping back reloads the first order from its first page.
        click(g, R.id.ly_type);
        // The first page holds ten rows; after R03 and R02 comes one of the new records, whose ids
        // are only known to start with R.
        waitUntil("first page", () -> ids(g).startsWith("R03 R02 R") && ids(g).split(" ").length == 10);
        ListView lv = (ListView) g.findViewById(R.id.lm_listview);
        synchronized (backend) {    // the next page is answered once the user has changed the order
            // Twelve scrolls of 300 pixels reach the list's end and ask for the next page; idling
            // the main looper lets the scroll handling run before the order is changed.
            for (int i = 0; i < 12; i++) lv.scrollListBy(300);
            shadowOf(Looper.getMainLooper()).idle();
            click(g, R.id.ly_type);
        }
        waitUntil("other order", () -> ids(g).startsWith("R01 ") && ids(g).split(" ").length >= 10);
        Thread.sleep(500);    // the old order's page is in too
        shadowOf(Looper.getMainLooper()).idle();
        // R01 must occur only at the start: had the late page of the old order been appended, its
        // R01 would appear again further on. The ids string serves as the failure message.
        assertEquals(ids(g), 0, ids(g).lastIndexOf("R01"));
        // Back to the top and to the first order, then scroll again, this time without holding the
        // backend, so page two comes in normally.
        lv.setSelection(0);
        click(g, R.id.ly_type);
        waitUntil("first page", () -> ids(g).startsWith("R03 R02 R") && ids(g).split(" ").length == 10);
        for (int i = 0; i < 12; i++) lv.scrollListBy(300);   // fling to the end
        // Page two brings the last two rows, ending with R01, for 12 in all.
        waitUntil("second page", () -> ids(g).split(" ").length == 12 && ids(g).endsWith(" R01"));
        assertEquals("已全部加载", text(g, R.id.tv_load_more));

        SharedPrefusUtil.clearData(g, "USER");  // signed out
        // This account has no gathering right, so the footer shows the no-right text instead of
        // rows, and the add button only toasts and starts nothing.
        signIn("13800000003", "c123456");   // no right
        GatherActivity none = start(GatherActivity.class, new Intent());
        waitUntil("no right", () -> "你没有可用操作权限".equals(text(none, R.id.tv_load_more)));
        click(none, R.id.header_right);
        waitForToast("你没有可用操作权限");
        assertNull(nextStarted(none));
    }

    @Test
    public void lawRecordWithPositionAndPhotoIsStoredAndListed() throws Exception {
        signIn("13800000001", "a123456");
        // Set before the form starts, so its first location gives the address, written as both
        // coordinates with six decimals.
        setPosition(39.9, 116.4);
        GatherActivity g = start(GatherActivity.class, new Intent());
        waitRows(g, "R03 R02 R01");
        click(g, R.id.header_right);
        // For this account the add button opens the law form.
        Intent open = opened(nextStarted(g), EventGatherActivity.class);
        EventGatherActivity form = start(EventGatherActivity.class, open);
        waitUntil("address", () -> "39.900000,116.400000".equals(text(form, R.id.tv_address)));
        choose(form, R.id.tv_type, 0);
        File photo = addPhoto(form);
        type(form, R.id.et_content, "煤气罐堆放");
        Map<String, Object> r = submit(form);
        // The record keeps ZFCJ as kind, the chosen type's name, the address text, and the
        // coordinates as numbers.
        assertEquals("ZFCJ 黑煤气 39.900000,116.400000 39.9 116.4", r.get("kind") + " " + r.get("tname") + " " + r.get("local") + " " + r.get("lat") + " " + r.get("lon"));
        String img = r.get("img").toString();     // "id;"
        // Downloads the stored image by its id, with the trailing separator removed, and compares
        // the bytes with the file addPhoto wrote.
        assertArrayEquals(Files.readAllBytes(photo.toPath()), new OkHttpClient().newCall(new Request.Builder()
                .url(Constans.URL_DOWNLOAD_IMG + "/" + img.replace(";", "")).build()).execute().body().bytes());

        // Returning result 1 to the list, as the form would, makes it reload; ordered by type, the
        // new record falls between R02 and R01.
        shadowOf(g).receiveResult(open, 1, null);
        waitRows(g, "R03 R02 " + r.get("id") + " R01");
        // Ordered by time, the new record comes after the seeded ones.
        click(g, R.id.ly_time);
        waitRows(g, "R03 R02 R01 " + r.get("id"));
    }

    @Test
    public void cityRecordGoesToTheCityKind() throws Exception {
        signIn("13800000001", "a123456");
        setPosition(39.91, 116.41);
        SRGatherActivity form = start(SRGatherActivity.class, new Intent());
        waitUntil("address", () -> "39.910000,116.410000".equals(text(form, R.id.tv_address)));
        choose(form, R.id.tv_type, 1);
        type(form, R.id.et_content, "墙面小广告");
        Map<String, Object> r = submit(form);
        // No photo was added, so img is an empty string, which leaves the trailing space in the
        // expected text.
        assertEquals("SRCJ 广告乱贴 39.910000,116.410000 ", r.get("kind") + " " + r.get("tname") + " " + r.get("local") + " " + r.get("img"));
    }

    @Test
    public void buildingRecordIsStoredListedAndShown() throws Exception {
        // This account lists two records, and its add button opens the building form.
        signIn("13800000002", "b123456");
        GatherActivity g = start(GatherActivity.class, new Intent());
        waitRows(g, "R06 R05");
        click(g, R.id.header_right);
        Intent open = opened(nextStarted(g), EventGatherWeijianActivity.class);
        EventGatherWeijianActivity form = start(EventGatherWeijianActivity.class, open);
        // The street is chosen before the community; the last test shows the community list
        // refusing to open without one.
        choose(form, R.id.tv_jd, 1);
        choose(form, R.id.tv_sq, 1);
        type(form, R.id.et_address, "新华路3号", R.id.et_yz, "孙某", R.id.et_type, "违法建筑", R.id.et_mj, "30", R.id.et_lc, "1", R.id.et_content, "院内");
        addPhoto(form);
        Map<String, Object> r = submit(form);
        assertEquals("WJCJ 西城街道 新华社区", r.get("kind") + " " + r.get("jdname") + " " + r.get("sqname"));

        shadowOf(g).receiveResult(open, 1, null);
        // The new record is listed second, so row 1 below opens its details.
        waitRows(g, "R06 " + r.get("id") + " R05");
        WJGatherDetailsActivity d = start(WJGatherDetailsActivity.class, opened(openRow(g, 1), WJGatherDetailsActivity.class));
        waitUntil("details", () -> "孙某".equals(text(d, R.id.tv_yz)));
        // The community text carries a label in front; the address and the two numbers come back
        // as typed.
        assertEquals("所属社区:新华社区 新华路3号 30 1", text(d, R.id.tv_shequ) + " " + text(d, R.id.tv_address) + " " + text(d, R.id.tv_mj) + " " + text(d, R.id.tv_lc));
        // One page in the photo pager for the one photo added.
        assertEquals(1, ((android.support.v4.view.ViewPager) d.findViewById(R.id.pager)).getAdapter().getCount());
    }

    @Test
    public void detailsShowTheRecordAndItsPlaceOnTheMap() throws Exception {
        signIn("13800000001", "a123456");
        GatherActivity g = start(GatherActivity.class, new Intent());
        waitRows(g, "R03 R02 R01");
        // Row 2 of R03 R02 R01 is R01.
        GatherDetailsActivity d = start(GatherDetailsActivity.class, opened(openRow(g, 2), GatherDetailsActivity.class));
        waitUntil("details", () -> "黑煤气 东城区和平路8号 发现无证黑煤气罐5个".equals(text(d, R.id.tv_type) + " " + text(d, R.id.tv_address) + " " + text(d, R.id.tv_content)));
        assertEquals(1, ((android.support.v4.view.ViewPager) d.findViewById(R.id.pager)).getAdapter().getCount());
        // The address row opens the map screen, which must be centred on the record's stored
        // coordinates.
        click(d, R.id.ly_address);
        MapShowActivity map = start(MapShowActivity.class, opened(nextStarted(d), MapShowActivity.class));
        MapStatus s = ((MapView) map.findViewById(R.id.map_view)).getMap().getMapStatus();
        // Latitude and longitude are compared through their double string forms.
        assertEquals("39.916 116.4098", s.target.latitude + " " + s.target.longitude);
    }

    @Test
    public void mapPickerReturnsTheAddressOfTheMapCentre() throws Exception {
        signIn("13800000001", "a123456");
        setPosition(39.9, 116.4);
        EventGatherActivity form = start(EventGatherActivity.class, new Intent());
        waitUntil("address", () -> "39.900000,116.400000".equals(text(form, R.id.tv_address)));
        click(form, R.id.ly_address);
        Intent open = opened(nextStarted(form), MapSelectorActivity.class);
        MapSelectorActivity picker = start(MapSelectorActivity.class, open);
        // The picker shows the map centre's address behind a label; at first the centre is the
        // current position.
        waitUntil("centre", () -> "地址:39.900000,116.400000".equals(text(picker, R.id.tv_result)));

        MapView mv = (MapView) picker.findViewById(R.id.bmapView);   // drag the map to the left
        // Down at x 200, move to x 100 and up at x 100, all at mid height: a 100-pixel drag to the
        // left moves the centre east, so the longitude must grow past 116.4.
        for (int[] step : new int[][]{{MotionEvent.ACTION_DOWN, 200}, {MotionEvent.ACTION_MOVE, 100}, {MotionEvent.ACTION_UP, 100}}) {
            mv.dispatchTouchEvent(MotionEvent.obtain(0, 0, step[0], step[1], mv.getHeight() / 2f, 0));
        }
        waitUntil("moved", () -> !"地址:39.900000,116.400000".equals(text(picker, R.id.tv_result)));
        assertTrue(mv.getMap().getMapStatus().target.longitude > 116.4);

        // A new fix plus the location button recentres the map on it.
        setPosition(39.95, 116.35);
        click(picker, R.id.iv_location);
        waitUntil("located", () -> "地址:39.950000,116.350000".equals(text(picker, R.id.tv_result)));
        // The bottom bar accepts the address and finishes with result code 8; handing that result
        // to the form updates its address.
        click(picker, R.id.ly_bottom);
        assertEquals(8, shadowOf(picker).getResultCode());
        shadowOf(form).receiveResult(open, 8, shadowOf(picker).getResultIntent());
        assertEquals("39.950000,116.350000", text(form, R.id.tv_address));
    }

    @Test
    public void formsRefuseMissingFieldsAndPickerWithoutAddress() throws Exception {
        signIn("13800000001", "a123456");
        EventGatherActivity form = start(EventGatherActivity.class, new Intent());
        click(form, R.id.bt_upload);
        waitForToast("请选择类型");
        choose(form, R.id.tv_type, 2);
        click(form, R.id.bt_upload);
        waitForToast("请选择地点");
        setPosition(39.9, 116.4);
        // An address only appears once a position exists.
        waitUntil("address", () -> !text(form, R.id.tv_address).isEmpty());
        click(form, R.id.bt_upload);
        waitForToast("请输入备注");
        // Three photos reach the limit, so a fourth tap only toasts and starts no picker.
        for (int i = 0; i < 3; i++) addPhoto(form);
        click(form, R.id.iv_add);
        waitForToast("最多可添加3张图片");
        assertNull(nextStarted(form));

        // The building form refuses to open the community list before a street is chosen, and on
        // upload it checks the street first, then the address.
        EventGatherWeijianActivity wj = start(EventGatherWeijianActivity.class, new Intent());
        click(wj, R.id.tv_sq);
        waitForToast("请先选择街道");
        click(wj, R.id.bt_upload);
        waitForToast("请选择街道");
        choose(wj, R.id.tv_jd, 0);
        choose(wj, R.id.tv_sq, 0);
        click(wj, R.id.bt_upload);
        waitForToast("请输入详细地址");
        // None of the refused submissions stored a record.
        assertEquals(6, backend.records("records").size());

        // Created but not started, the picker has received no address yet, so its bottom bar
        // toasts and the screen stays open.
        MapSelectorActivity picker = Robolectric.buildActivity(MapSelectorActivity.class,
                new Intent().putExtra("latitude", 39.9).putExtra("longitude", 116.4)).create().get();
        click(picker, R.id.ly_bottom);      // before any address came back
        waitForToast("定位信息获取失败");
        assertFalse(picker.isFinishing());
    }
}
