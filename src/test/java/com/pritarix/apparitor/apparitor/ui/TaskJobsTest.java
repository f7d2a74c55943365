/*
 * Robolectric tests that drive the app's task screens against the in-memory backend. Each test
 * signs in, starts the screens, clicks through them and waits, then checks both the views and the
 * backend's stored task rows. The home screen is started first and kept in home, because list(),
 * rows(), showType and openRow all read it. openRow also records the intent it opened in opened. A
 * test later hands that intent back to home with a child screen's result code, so home reloads its
 * list.
 */
package com.pritarix.apparitor.apparitor.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.TransitionDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.*;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.pritarix.apparitor.apparitor.AppTestBase;
import com.pritarix.apparitor.apparitor.R;
import com.pritarix.apparitor.apparitor.adapter.RecycleImgAdapter;
import com.pritarix.apparitor.apparitor.bean.TaskBean;
import com.pritarix.apparitor.apparitor.config.Constans;
import com.pritarix.apparitor.apparitor.quickadapter.QuickAdapter;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileReader;
import java.nio.file.Files;
import java.time.Duration;
import java.time.LocalDate;
import java.util.*;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import javax.imageio.ImageIO;

import in.srain.cube.views.ptr.PtrFrameLayout;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * Each test starts from a fresh sign-in. The fields hold what the helpers share within one test.
 */
public class TaskJobsTest extends AppTestBase {

    /**
     * Set by openHome or by the first test. It must be started before any list helper runs, or
     * they throw on a null activity.
     */
    private HomeActivity home;
    /**
     * Kept so the handling screen's result can be delivered to home against the same intent that
     * started it.
     */
    private Intent opened;   // the last row opened

    @Test
    public void taskListShowsTheFourTypesTenAPageAndAllAgainOnPull() throws Exception {
        // A temporary copy of the seed, enlarged so the list needs a second page.
        File seed = File.createTempFile("seed", ".json");
        JsonObject all = JsonParser.parseReader(new FileReader("stubs/backend/seed.json")).getAsJsonObject();
        JsonArray tasks = all.getAsJsonArray("tasks");
        for (int i = 10; i < 20; i++) {   // ten more type 1 tasks, older than AJ001
            // Each copy is a deep copy of the first seed task, so it keeps that task's type and
            // owner. Only id, number and update time change.
            JsonObject t = tasks.get(0).getAsJsonObject().deepCopy();
            t.addProperty("id", "T" + i);
            t.addProperty("no", "AJ0" + i);
            // i = 10 gives "@-10d 08:00:00", ten days back. Each copy is therefore older than the
            // seed tasks, and AJ019 is the oldest.
            t.addProperty("updtm", "@-" + i + "d 08:00:00");
            tasks.add(t);
        }
        Files.write(seed.toPath(), all.toString().getBytes("UTF-8"));
        // The property must be set before reset, which reads the seed path from it.
        System.setProperty("backend.seed", seed.getPath());
        try {
            backend.reset();
            signIn("13800000001", "a123456");
            home = start(HomeActivity.class, new Intent());
            waitUntil("first page", () -> nos().size() == 10);
            // Scrolling to row 9, the last of the first page of ten, makes the list ask for page
            // two. With 2 seed tasks plus 10 copies, that page adds the remaining 2, for 12 rows.
            list().setSelection(9);
            waitUntil("second page", () -> nos().size() == 12);
            // Rows come newest first: the two seed tasks, then the copies from ten days back to
            // nineteen.
            assertEquals(Arrays.asList("AJ002", "AJ001", "AJ010"), nos().subList(0, 3));
            assertEquals("AJ019", nos().get(11));
        } finally {
            System.clearProperty("backend.seed");
            seed.delete();
        }
        backend.reset();   // the plain seed: two type 1 tasks
        // The reset rebuilds the stored users, so the earlier session is signed in again.
        signIn("13800000001", "a123456");
        list().setSelection(0);
        // The pull-down below only starts a refresh with the list at its top.
        waitUntil("top", () -> list().getFirstVisiblePosition() == 0);
        PtrFrameLayout frame = (PtrFrameLayout) home.findViewById(R.id.rotate_header_list_view_frame);
        // A drag of 21 events along x = 100: DOWN at y 20, MOVEs from 40 to 400, UP at 420, so 400
        // px in all. The event time reuses y.
        for (int y = 20; y <= 420; y += 20) {
            frame.dispatchTouchEvent(MotionEvent.obtain(0, y,
                    y == 20 ? MotionEvent.ACTION_DOWN : y == 420 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        // the header's scroll animation reposts itself at once: the clock must move between its steps
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        // Ends only when the list is back to two rows, the header has finished refreshing and the
        // main looper has no work left. It fails after 15 s of real time.
        for (long end = System.currentTimeMillis() + 15000; nos().size() != 2 || frame.isRefreshing() || !main.isIdle(); ) {
            assertTrue("pull timed out", System.currentTimeMillis() < end);
            ShadowSystemClock.advanceBy(Duration.ofMillis(5));
            // An idle looper means the reply is still on its way from another thread, so real time
            // passes. Otherwise one posted step runs, after the 5 ms clock move above.
            if (main.isIdle()) Thread.sleep(5); else main.runOneTask();
        }
        assertEquals(Arrays.asList("AJ002", "AJ001"), nos());

        // The second radio button lists the type 2 tasks.
        showType(R.id.rb_two, "AJ003", "AJ004");
        // Builds row 0 straight from the adapter, with no view to reuse.
        View row = rows().getView(0, null, list());
        // The expected date is two days before today at 10:00, matching the seed task's relative
        // time.
        assertEquals(Arrays.asList("乱搭建", "小区绿地内违章搭建彩钢房", "东城区和平社区6栋", LocalDate.now().minusDays(2) + " 10:00"),
                texts(row, R.id.tv_type, R.id.tv_content, R.id.tv_address, R.id.tv_date));
        // The controller's text names the image it loads. It must point at the task's first image
        // id under URL_DOWNLOAD_IMG.
        String image = ((SimpleDraweeView) row.findViewById(R.id.iv_content)).getController().toString();
        assertTrue(image, image.contains(Constans.URL_DOWNLOAD_IMG + "/img-t3a"));
        showType(R.id.rb_three, "AJ005", "AJ006");
        showType(R.id.rb_four, "AJ007", "AJ008");
        click(home, R.id.header_left);
        // The map screen is started with the intent the header button fired.
        assertEquals("当前位置", text(start(MapShowActivity.class, nextStarted(home)), R.id.header_title));
    }

    @Test
    public void receivingATaskMovesItToTheSecondListOnce() throws Exception {
        openHome();
        Intent open = openRow("AJ001");
        TaskReceptionActivity reception = start(TaskReceptionActivity.class, open);
        // A second screen on the same task stays on the old state. It is used at the end to try a
        // second receive.
        TaskReceptionActivity stale = start(TaskReceptionActivity.class, open);
        waitFor(reception, "AJ001");
        waitFor(stale, "AJ001");
        assertEquals(Arrays.asList("黑煤气", "东城区和平路12号"), texts(reception.getWindow().getDecorView(), R.id.tv_type, R.id.tv_address));
        assertEquals(2, ((ViewPager) reception.findViewById(R.id.pager)).getAdapter().getCount());
        click(reception, R.id.tv_reciever);
        waitForToast("接收任务成功");
        // Receiving moves T01 from type 1 to type 2 in the backend.
        assertEquals("2", task("T01").get("type"));
        // Delivers the reception screen's result to home as if it had closed, so home reloads the
        // first list, which now holds only AJ002.
        shadowOf(home).receiveResult(open, shadowOf(reception).getResultCode(), null);
        waitRows("AJ002");
        // AJ001 was just updated, so it heads the newest-first second list.
        showType(R.id.rb_two, "AJ001", "AJ003", "AJ004");
        click(stale, R.id.tv_reciever);   // a second receive is refused
        waitForToast("该案件状态已经改变,请刷新页面选择其他案件");
        // A refused receive leaves the screen open.
        assertFalse(stale.isFinishing());
    }

    @Test
    public void sendingATaskBackTakesItOffTheSecondList() throws Exception {
        TaskHandlingActivity handling = handleAJ003();
        assertEquals("张伟", text(handling, R.id.tv_person));
        click(handling, R.id.tv_exit);
        Intent back = nextStarted(handling);
        TaskBackActivity backScreen = start(TaskBackActivity.class, back);
        ((EditText) backScreen.findViewById(R.id.et_content)).setText("不属本队辖区");
        click(backScreen, R.id.bt_upload);
        waitForToast("退回成功");
        Map<String, Object> t = task("T03");
        // The task is type 1 again, handed back to its creator c0 (its userid), with the entered
        // reason as opinion.
        assertEquals(Arrays.asList("1", "c0", "不属本队辖区"), Arrays.asList(t.get("type"), t.get("userid"), t.get("opinion")));
        // The back screen's result makes the handling screen finish. Its own result then goes to
        // home against opened, so the second list reloads without AJ003.
        shadowOf(handling).receiveResult(back, shadowOf(backScreen).getResultCode(), null);
        assertTrue(handling.isFinishing());
        shadowOf(home).receiveResult(opened, shadowOf(handling).getResultCode(), null);
        waitRows("AJ004");
    }

    @Test
    public void passingATaskOnSendsPhotosHelpersAndPosition() throws Exception {
        TaskHandlingActivity handling = handleAJ003();
        click(handling, R.id.tv_next);
        TaskNextActivity next = start(TaskNextActivity.class, nextStarted(handling));
        // For AJ003's sort (乱搭建), only the area field of the three in shown is visible.
        assertEquals(Arrays.asList(View.GONE, View.VISIBLE, View.GONE), shown(next));
        click(next, R.id.bt_upload);
        // Upload is refused while no photo is picked.
        waitForToast("图片不能为空");
        pick(next, "a.png", "b.png");
        // Two picks add up to three photos, the most allowed, so the next add only shows a toast.
        pick(next, "c.png");
        click(next, R.id.iv_add);
        assertEquals("最多可添加3张图片", ShadowToast.getTextOfLatestToast());
        RecyclerView photos = (RecyclerView) next.findViewById(R.id.rv_content);
        waitUntil("3 photos", () -> photos.getChildCount() == 3);
        // Deleting the middle photo leaves two.
        photos.getChildAt(1).findViewById(R.id.iv_del).performClick();
        assertEquals(2, photos.getAdapter().getItemCount());

        click(next, R.id.btn_help);
        Intent help = nextStarted(next);
        ChoicePersonActivity choice = start(ChoicePersonActivity.class, help);
        ListView persons = (ListView) choice.findViewById(R.id.lv_content);
        waitUntil("persons", () -> persons.getAdapter().getCount() == 5);   // all but the user
        click(choice, R.id.btn_ok);
        // Confirming with nobody chosen is refused.
        waitForToast("请至少选择一位协作人员!");
        persons.performItemClick(null, 2, 2);
        // List positions 2 and 3 are the persons sent below as p4,p5.
        persons.performItemClick(null, 3, 3);
        click(choice, R.id.btn_ok);
        // The chosen persons travel back in the result intent and fill the helper grid.
        shadowOf(next).receiveResult(help, shadowOf(choice).getResultCode(), shadowOf(choice).getResultIntent());
        assertEquals(2, ((GridView) next.findViewById(R.id.gv_person)).getAdapter().getCount());

        // The simulated fix becomes the handler's position, stored as nextlat/nextlon.
        shadowOf(next.getSystemService(LocationManager.class)).simulateLocation(at(39.9171, 116.4089));
        ((EditText) next.findViewById(R.id.et_content)).setText("已拆除彩钢房");
        ((EditText) next.findViewById(R.id.et_mj)).setText("25");
        click(next, R.id.bt_upload);
        waitForToast("上报成功");
        Map<String, Object> t = task("T03");
        assertEquals(Arrays.asList("3", "已拆除彩钢房", "25", "p4,p5", "39.9171", "116.4089"), Arrays.asList(t.get("type"),
                t.get("opinion"), t.get("csarea"), t.get("cooperation"), t.get("nextlat"), t.get("nextlon")));
        // Two uploaded photos give two file ids, each followed by ';'.
        assertTrue(String.valueOf(t.get("attach")).matches("F\\d+;F\\d+;"));
        // AJ003 is now type 3 and, being the newest update, heads the third list.
        showType(R.id.rb_three, "AJ003", "AJ005", "AJ006");
    }

    @Test
    public void eachSortAsksForItsOwnFieldAndTheMarkIsSent() throws Exception {
        signIn("13800000001", "a123456");
        TaskNextActivity gas = start(TaskNextActivity.class, new Intent().putExtra("id", "T04").putExtra("sort", "黑煤气"));
        // 黑煤气 shows only the first of the three fields (ly_sl), 非法办学 only the mark field.
        assertEquals(Arrays.asList(View.VISIBLE, View.GONE, View.GONE), shown(gas));
        TaskNextActivity next = start(TaskNextActivity.class, new Intent().putExtra("id", "T04").putExtra("sort", "非法办学"));
        assertEquals(Arrays.asList(View.GONE, View.GONE, View.VISIBLE), shown(next));
        click(next, R.id.tv_mark);
        // The mark choices open in a popup, so they are found through the latest popup window.
        ListView marks = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.lv_content);
        assertEquals(2, marks.getAdapter().getCount());
        // Item 1 shows 整治. It is sent as isremoved "1", and isinvers is not sent at all.
        marks.performItemClick(null, 1, 1);
        assertEquals("整治", text(next, R.id.tv_mark));
        pick(next, "d.png");
        click(next, R.id.bt_upload);
        waitForToast("上报成功");
        assertEquals("1", task("T04").get("isremoved"));
        assertFalse(task("T04").containsKey("isinvers"));
    }

    @Test
    public void passingATaskOnKeepsTheUsersOwnPhotosWhenNoCopyCanBeMade() throws Exception {
        signIn("13800000001", "a123456");
        TaskNextActivity next = start(TaskNextActivity.class, new Intent().putExtra("id", "T04").putExtra("sort", "黑煤气"));
        // With storage mounted, the screen tries to copy picked photos to ALBUM_PATH.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        assertTrue(new File(next.ALBUM_PATH).createNewFile());   // a file stands where the copies would go
        pick(next, "e.png", "f.png");
        RecyclerView photos = (RecyclerView) next.findViewById(R.id.rv_content);
        waitUntil("2 photos", () -> photos.getChildCount() == 2);
        // Deleting a photo row must not delete the user's own e.png.
        photos.getChildAt(0).findViewById(R.id.iv_del).performClick();
        File dir = RuntimeEnvironment.getApplication().getFilesDir();
        assertTrue(new File(dir, "e.png").exists());
        click(next, R.id.bt_upload);
        waitForToast("上报成功");
        // f.png survives the upload too, and only its one photo is sent.
        assertTrue(new File(dir, "f.png").exists());
        assertTrue(String.valueOf(task("T04").get("attach")).matches("F\\d+;"));
    }

    @Test
    public void photoRowsRemovedInARangeOrOneByOneLeaveTheRightOnes() throws Exception {
        signIn("13800000001", "a123456");
        TaskNextActivity next = start(TaskNextActivity.class, new Intent().putExtra("id", "T04").putExtra("sort", "黑煤气"));
        pick(next, "g.png", "h.png", "i.png");
        RecyclerView photos = (RecyclerView) next.findViewById(R.id.rv_content);
        waitUntil("3 photos", () -> photos.getChildCount() == 3);
        RecycleImgAdapter adapter = (RecycleImgAdapter) photos.getAdapter();
        // Removing the range starting at 1 with length 1 takes the middle photo: 3 become 2.
        adapter.itemRangeRemoved(1, 1);
        assertEquals(2, adapter.getItemCount());
        adapter.daleteData(0);
        // Waits for layout to settle, so row 0's holder is the one that remains.
        waitUntil("1 photo", () -> photos.findViewHolderForAdapterPosition(0) != null && photos.getChildCount() == 1);
        ((RecycleImgAdapter.MViewHolder) photos.findViewHolderForAdapterPosition(0)).iv_del.performClick();
        // The delete button on the last holder empties the adapter.
        assertEquals(0, adapter.getItemCount());
    }

    @Test
    public void taskDetailShowsImagesAttachedPhotosAndHelpers() throws Exception {
        openHome();
        showType(R.id.rb_three, "AJ005", "AJ006");
        TaskSuspendingActivity detail = start(TaskSuspendingActivity.class, openRow("AJ005"));
        waitFor(detail, "AJ005");
        // One task image, one attachment and the helper names joined by a comma.
        assertEquals(1, ((ViewPager) detail.findViewById(R.id.pager)).getAdapter().getCount());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.ry_attach_layout).getVisibility());
        assertEquals(1, ((ViewPager) detail.findViewById(R.id.attach_viewpager)).getAdapter().getCount());
        assertEquals("赵敏,陈刚", text(detail, R.id.tv_coops));
    }

    @Test
    public void imageViewerPagesTheGivenImagesFromTheGivenOne() throws Exception {
        openHome();
        TaskReceptionActivity reception = start(TaskReceptionActivity.class, openRow("AJ001"));
        ViewPager pager = (ViewPager) reception.findViewById(R.id.pager);
        waitUntil("gallery", () -> pager.getChildCount() > 0);
        // Jumps to page 1 without animation. Idling lets the pager lay out that page before it is
        // clicked.
        pager.setCurrentItem(1, false);
        shadowOf(Looper.getMainLooper()).idle();
        currentPage(pager).performClick();
        ImageShowActivity viewer = start(ImageShowActivity.class, nextStarted(reception));
        ViewPager vp = (ViewPager) viewer.findViewById(R.id.vp_image);
        // The viewer gets both task images and opens on the clicked one, index 1.
        assertEquals(2, vp.getAdapter().getCount());
        assertEquals(1, vp.getCurrentItem());
        waitUntil("image loaded", () -> ((ImageView) currentPage(vp)).getDrawable() instanceof TransitionDrawable);
        // The image loader's tag keeps the requested URL in its model field: the task's second
        // image, img-t1b.
        assertEquals(Constans.URL_DOWNLOAD_IMG + "/img-t1b", ReflectionHelpers.getField(currentPage(vp).getTag(), "model"));
    }

    @Test
    public void mapCentresOnTheRecordAndShowsTheDevicePosition() throws Exception {
        signIn("13800000001", "a123456");
        GatherDetailsActivity gather = start(GatherDetailsActivity.class, new Intent().putExtra("id", "R01").putExtra("type", 1));
        waitUntil("record", () -> "东城区和平路8号".equals(text(gather, R.id.tv_address)));
        click(gather, R.id.ly_address);
        MapShowActivity map = start(MapShowActivity.class, nextStarted(gather));
        BaiduMap bMap = ((MapView) map.findViewById(R.id.map_view)).getMap();
        assertEquals("39.916,116.4098,16.0,1", status(bMap));   // centred on the record, with its marker
        shadowOf(map.getSystemService(LocationManager.class)).simulateLocation(at(39.92, 116.40));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("39.92,116.4,18.0,3", status(bMap));   // then on the device, + dot and circle
    }

    // ---------------------------------------------------------------- helpers

    private static List<Integer> shown(Activity next) {
        // Visibility of the three sort-specific fields, in the order sl, mj, mark.
        return Arrays.asList(next.findViewById(R.id.ly_sl).getVisibility(), next.findViewById(R.id.ly_mj).getVisibility(),
                next.findViewById(R.id.ly_mark).getVisibility());
    }

    private static String status(BaiduMap map) {
        // Latitude, longitude, zoom and the number of overlays, the last read from the map's
        // private list.
        return map.getMapStatus().target.latitude + "," + map.getMapStatus().target.longitude + ","
                + map.getMapStatus().zoom + "," + ((List<?>) ReflectionHelpers.getField(map, "overlays")).size();
    }

    private void openHome() throws Exception {
        signIn("13800000001", "a123456");
        home = start(HomeActivity.class, new Intent());
        // Home shows the first list: the two type 1 seed tasks, newest first.
        waitRows("AJ002", "AJ001");
    }

    private TaskHandlingActivity handleAJ003() throws Exception {
        openHome();
        showType(R.id.rb_two, "AJ003", "AJ004");
        TaskHandlingActivity handling = start(TaskHandlingActivity.class, openRow("AJ003"));
        waitFor(handling, "AJ003");
        return handling;
    }

    private void waitFor(Activity detail, String no) {
        // A detail screen has loaded once its number field shows the task number.
        waitUntil("detail " + no, () -> no.equals(text(detail, R.id.tv_id)));
    }

    private ListView list() {
        return (ListView) home.findViewById(R.id.lm_listview);
    }

    @SuppressWarnings("unchecked")
    private QuickAdapter<TaskBean> rows() {
        // The list wraps its adapter, so the row adapter is taken from inside that wrapper.
        return (QuickAdapter<TaskBean>) ((HeaderViewListAdapter) list().getAdapter()).getWrappedAdapter();
    }

    private List<String> nos() {
        // Task numbers in the adapter's current order.
        return IntStream.range(0, rows().getCount()).mapToObj(i -> rows().getItem(i).getNo()).collect(Collectors.toList());
    }

    private void waitRows(String... expected) {
        waitUntil("rows " + Arrays.toString(expected), () -> nos().equals(Arrays.asList(expected)));
    }

    private void showType(int button, String... expected) {
        // The radio button switches the list to another task type. The wait ends when exactly
        // these numbers show, in this order.
        click(home, button);
        waitRows(expected);
    }

    private Intent openRow(String no) {
        int i = nos().indexOf(no);
        // Clicks the row at the task's position. A number not in the list gives -1.
        list().performItemClick(null, i, i);
        // The intent home fires is returned and also kept in opened.
        return opened = nextStarted(home);
    }

    private Map<String, Object> task(String id) {
        // Throws NoSuchElementException if no stored task has this id.
        return backend.records("tasks").stream().filter(t -> id.equals(t.get("id"))).findFirst().get();
    }

    private static List<String> texts(View root, int... ids) {
        return Arrays.stream(ids).mapToObj(id -> ((TextView) root.findViewById(id)).getText().toString()).collect(Collectors.toList());
    }

    private static Location at(double lat, double lon) {
        // A plain GPS fix carrying only latitude and longitude.
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lon);
        return l;
    }

    private static View currentPage(ViewPager pager) {
        // Pager children are not in page order, so each child's layout params are checked for the
        // current page's position. Returns null if no child holds it.
        for (int i = 0; i < pager.getChildCount(); i++) {
            View child = pager.getChildAt(i);
            if ((int) ReflectionHelpers.getField(child.getLayoutParams(), "position") == pager.getCurrentItem()) return child;
        }
        return null;
    }

    /** Picks small real PNG files through the image picker. */
    private void pick(TaskNextActivity next, String... names) throws Exception {
        click(next, R.id.iv_add);
        Intent picker = nextStarted(next);
        ArrayList<ImageItem> items = new ArrayList<>();
        for (String name : names) {
            File f = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
            // Each file is a 40 x 30 all-black PNG in the app's files directory.
            ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", f);
            ImageItem item = new ImageItem();
            item.path = f.getAbsolutePath();
            items.add(item);
        }
        // Delivers the picker's result as if these images were chosen, not as originals.
        shadowOf(next).receiveResult(picker, ImagePicker.RESULT_CODE_ITEMS,
                new Intent().putExtra(ImagePicker.EXTRA_RESULT_ITEMS, items).putExtra(ImagePicker.EXTRA_IS_ORIGIN, false));
    }
}
