/*
 * Robolectric tests of the supervision feature: the fifth MainActivity tab, a list split into
 * not-reviewed and reviewed records, adding a record with a photo, field checks, paging and the
 * detail screen. Lists are awaited with waitForRows, which counts adapter items minus footer views
 * and checks the first row's text, using row from ReportJobsTest. Expected values come from the
 * backend's marks table. Extra records are posted, and photos downloaded, directly over HTTP with
 * OkHttp.
 */
package com.pritarix.apparitor.apparitor.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TabHost;
import android.widget.TextView;

import com.lzy.imagepicker.bean.ImageItem;
import com.pritarix.apparitor.apparitor.AppTestBase;
import com.pritarix.apparitor.apparitor.R;
import com.pritarix.apparitor.apparitor.bean.DudaoBean;
import com.pritarix.apparitor.apparitor.config.Constans;
import com.pritarix.apparitor.apparitor.ui.loopviewpager.AutoLoopViewPager;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.pritarix.apparitor.apparitor.ui.ReportJobsTest.row;
import static org.robolectric.Shadows.shadowOf;

public class SupervisionJobsTest extends AppTestBase {

    @Test
    public void fifthTabShowsForLawEnforcementAndTabButtonsSwitchTabs() throws Exception {
        signIn("13800000001", "a123456");
        MainActivity main = start(MainActivity.class, new Intent());
        TabHost tabHost = main.getTabHost();
        // For the first user the supervision tab holder is visible, and the first tab is current.
        assertEquals(View.VISIBLE, main.findViewById(R.id.ly_dudao).getVisibility());
        assertEquals("oneTab", tabHost.getCurrentTabTag());

        click(main, R.id.tab_add);
        assertEquals("duDaoTab", tabHost.getCurrentTabTag());
        // The selected tab uses the title bar color and its selected icon; the others use gray and
        // their normal icon.
        assertTab(main, R.id.tab_add, R.color.colorTitleBar, R.drawable.dudao_s);
        assertTab(main, R.id.tab_1, R.color.colorTabGray, R.drawable.renwu_n);

        click(main, R.id.tab_3);
        assertEquals("threeTab", tabHost.getCurrentTabTag());
        assertTab(main, R.id.tab_3, R.color.colorTitleBar, R.drawable.baobiao_s);
        assertTab(main, R.id.tab_add, R.color.colorTabGray, R.drawable.dudao_n);

        // Signing in as the second user hides the tab holder on a new MainActivity.
        signIn("13800000002", "b123456");
        MainActivity other = start(MainActivity.class, new Intent());
        assertEquals(View.GONE, other.findViewById(R.id.ly_dudao).getVisibility());
    }

    @Test
    public void listsShowNotReviewedAndReviewedRecordsAndOpenThem() throws Exception {
        signIn("13800000001", "a123456");
        DuDaoListActivity list = start(DuDaoListActivity.class, new Intent());
        ListView lv = (ListView) list.findViewById(R.id.lm_listview);
        waitForRows(lv, 2);
        // The first not-reviewed row shows the status, the creation time of the first stored mark,
        // then its address and company.
        assertEquals("未审核 时间:" + backend.records("marks").get(0).get("crttm") + " 地点:西城区光明路20号 公司:兴华商贸有限公司", row(lv, 0));
        assertTrue(row(lv, 1).contains("顺达运输公司"));

        // The reviewed filter reloads the list, and waiting on the status text in the first row
        // tells the reload apart from the earlier rows.
        click(list, R.id.rb_is_shenhe);
        waitForRows(lv, 2, "已审核");
        assertTrue(row(lv, 0).contains("绿源园林公司"));
        shadowOf(lv).performItemClick(0);
        Intent page = nextStarted(list);
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        // Reviewed records open as a web page at a relative path ending in the record id.
        // Not-reviewed ones open the review detail, with the bean as data.
        assertEquals("page/marks/M03.html", page.getStringExtra("url"));
        assertEquals("督导详情", page.getStringExtra("title"));

        click(list, R.id.rb_no_shenhe);
        waitForRows(lv, 2, "未审核");
        shadowOf(lv).performItemClick(0);
        Intent detail = nextStarted(list);
        assertEquals(ShenheDudaoDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("M01", ((DudaoBean) detail.getSerializableExtra("data")).getId());
    }

    @Test
    public void switchingBeforeTheFirstReplyShowsOnlyTheChosenRecords() throws Exception {
        signIn("13800000001", "a123456");
        DuDaoListActivity list;
        synchronized (backend) {    // the backend answers once the user has switched
            list = start(DuDaoListActivity.class, new Intent());
            // The switch is made while the backend's monitor is held, so both requests are out
            // before either reply. If the first choice's late reply were applied, not-reviewed
            // rows would show up.
            click(list, R.id.rb_is_shenhe);
        }
        ListView lv = (ListView) list.findViewById(R.id.lm_listview);
        waitForRows(lv, 2, "已审核");
        Thread.sleep(500);    // the reply for the first choice is in too
        // Idling runs any callback of that late reply before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        // Exactly two rows, both reviewed, show the late not-reviewed reply was dropped rather
        // than added.
        assertEquals(2, lv.getAdapter().getCount() - lv.getFooterViewsCount());
        assertTrue(row(lv, 1).startsWith("已审核"));
    }

    @Test
    public void addingARecordUploadsThePhotoAndTheListReloadsWithIt() throws Exception {
        signIn("13800000001", "a123456");
        DuDaoListActivity list = start(DuDaoListActivity.class, new Intent());
        ListView lv = (ListView) list.findViewById(R.id.lm_listview);
        waitForRows(lv, 2);
        // header_right starts the add screen for a result. That request is captured so the screen
        // can be started here and its result later handed back to the list.
        list.findViewById(R.id.header_right).performClick();
        ShadowActivity.IntentForResult forAdd = shadowOf(list).getNextStartedActivityForResult();
        assertEquals(EventGatherDudaoActivity.class.getName(), forAdd.intent.getComponent().getClassName());

        EventGatherDudaoActivity add = start(EventGatherDudaoActivity.class, forAdd.intent);
        pickType(add, "渣土运输");
        ((TextView) add.findViewById(R.id.et_gongsi)).setText("宏达建材公司");
        ((TextView) add.findViewById(R.id.et_address)).setText("东城区和平路8号");
        ((TextView) add.findViewById(R.id.et_content)).setText("沙土未遮盖");
        ((TextView) add.findViewById(R.id.et_score)).setText("75");
        ((TextView) add.findViewById(R.id.et_money)).setText("150");
        byte[] png = pickPhoto(add);
        // One picked photo gives one item in the picture grid.
        assertEquals(1, ((RecyclerView) add.findViewById(R.id.rv_content)).getAdapter().getItemCount());
        click(add, R.id.bt_upload);
        waitForToast("提交成功");
        assertTrue(add.isFinishing());
        // The add screen finishes with result code 1, which is handed back to the list below.
        assertEquals(1, shadowOf(add).getResultCode());

        // The new record is the last one in marks, and the chosen type is stored by both its id
        // and its name.
        Map<String, Object> stored = backend.records("marks").get(backend.records("marks").size() - 1);
        assertEquals("D02", stored.get("tid"));
        assertEquals("渣土运输", stored.get("tname"));
        assertEquals("宏达建材公司 东城区和平路8号 沙土未遮盖 75 150", stored.get("ssgsname") + " " + stored.get("addr")
                + " " + stored.get("reason") + " " + stored.get("mark") + " " + stored.get("money"));
        // img holds one uploaded image name followed by a semicolon; the name without the
        // semicolon downloads the same bytes that were picked.
        String img = String.valueOf(stored.get("img"));
        assertTrue(img.matches("[^;]+;"));
        assertArrayEquals(png, new OkHttpClient().newCall(new Request.Builder()
                .url(Constans.URL_DOWNLOAD_IMG + "/" + img.replace(";", "")).build()).execute().body().bytes());

        // Handing the add screen's result back to the list makes it reload, and the new company
        // then appears in the first of three rows.
        shadowOf(list).receiveResult(forAdd.intent, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
        waitForRows(lv, 3, "公司:宏达建材公司");
    }

    @Test
    public void missingFieldsAreRefusedOneByOne() throws Exception {
        signIn("13800000001", "a123456");
        EventGatherDudaoActivity add = start(EventGatherDudaoActivity.class, new Intent());
        int before = backend.records("marks").size();
        // With nothing filled, the type is checked first. Each later field is refused while it is
        // empty, then filled with 1 before the next check.
        expectRefusal(add, "请选择督导类型");
        pickType(add, "门前三包");
        int[] fields = {R.id.et_gongsi, R.id.et_address, R.id.et_content, R.id.et_score, R.id.et_money};
        String[] refusals = {"所属公司不能为空", "地点不能为空", "原因不能为空", "分数不能为空", "金额不能为空"};
        for (int i = 0; i < fields.length; i++) {
            expectRefusal(add, refusals[i]);
            // A value of spaces alone is also refused for the address field, so blank text counts
            // as empty there.
            if (i == 1) {
                ((TextView) add.findViewById(fields[i])).setText("  ");
                expectRefusal(add, refusals[i]); // blanks only
            }
            ((TextView) add.findViewById(fields[i])).setText("1");
        }
        // Once every text field is filled, the missing photo is the last refusal, and no mark has
        // been stored.
        expectRefusal(add, "图片不能为空");
        assertEquals(before, backend.records("marks").size());
        assertFalse(add.isFinishing());
    }

    @Test
    public void reviewListPagesTenAtATime() throws Exception {
        String token = signIn("13800000001", "a123456");
        // The two records already stored plus nine posted here make eleven not-reviewed rows, one
        // more than a page of ten.
        for (int i = 0; i < 9; i++) {
            JSONObject body = new JSONObject().put("apptoken", token).put("tid", "D01").put("ssgsname", "公司" + i);
            new OkHttpClient().newCall(new Request.Builder().url(Constans.URL_DUDAO_EVENT_GATHER_UPLOAD)
                    .post(RequestBody.create(MediaType.parse("application/json"), body.toString())).build()).execute().close();
        }
        DuDaoListActivity list = start(DuDaoListActivity.class, new Intent());
        ListView lv = (ListView) list.findViewById(R.id.lm_listview);
        waitForRows(lv, 10);
        // Under a full first page the footer offers more; after the rest loads, it reports that
        // everything is loaded.
        assertEquals("上拉加载更多", text(list, R.id.tv_load_more));
        for (int i = 0; i < 5; i++) {
            lv.scrollListBy(lv.getHeight()); // the user scrolls to the bottom
        }
        waitForRows(lv, 11);
        assertEquals("已全部加载", text(list, R.id.tv_load_more));
    }

    @Test
    public void detailShowsTheRecordAndItsPhotos() throws Exception {
        signIn("13800000001", "a123456");
        final ShenheDudaoDetailActivity detail = openDetail(0);
        // The wait ends once the money field has text, which shows the detail reply has been
        // applied.
        waitUntil("detail", () -> text(detail, R.id.tv_money).length() > 0);
        // shown reads type, time, company, address, content, score and money in that order and
        // joins them with spaces.
        assertEquals("门前三包 " + backend.records("marks").get(0).get("crttm") + " 兴华商贸有限公司 西城区光明路20号 门前堆放杂物 80 200元",
                shown(detail, R.id.tv_type, R.id.tv_time, R.id.tv_gongsi, R.id.tv_address, R.id.tv_content, R.id.tv_count, R.id.tv_money));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.layout_ent_gallery).getVisibility());
        // The first record has two photos, so the gallery shows two pages; a record without photos
        // hides the gallery.
        assertEquals(2, ((AutoLoopViewPager) detail.findViewById(R.id.pager)).getAdapter().getCount());

        final ShenheDudaoDetailActivity plain = openDetail(1); // M02, no photos
        waitUntil("detail", () -> text(plain, R.id.tv_money).equals("500元"));
        assertEquals(View.GONE, plain.findViewById(R.id.layout_ent_gallery).getVisibility());
    }

    /**
     * Starts a fresh list, waits for the two not-reviewed rows, and starts the detail screen from
     * the intent the clicked row produced.
     */
    private ShenheDudaoDetailActivity openDetail(int row) {
        DuDaoListActivity list = start(DuDaoListActivity.class, new Intent());
        ListView lv = (ListView) list.findViewById(R.id.lm_listview);
        waitForRows(lv, 2);
        shadowOf(lv).performItemClick(row);
        return start(ShenheDudaoDetailActivity.class, nextStarted(list));
    }

    /**
     * Compares the tab's text color with the resource color, and its top drawable with the
     * resource it was created from. Compound drawables come in the order left, top, right, bottom,
     * so the top one is index 1.
     */
    private void assertTab(MainActivity main, int tab, int color, int drawable) {
        TextView tv = (TextView) main.findViewById(tab);
        assertEquals(main.getResources().getColor(color), tv.getCurrentTextColor());
        Drawable top = tv.getCompoundDrawables()[1];
        assertEquals(drawable, shadowOf(top).getCreatedFromResId());
    }

    /**
     * Presses upload and waits for the toast, so a refusal that comes from a late reply is still
     * caught.
     */
    private void expectRefusal(EventGatherDudaoActivity add, String toast) {
        click(add, R.id.bt_upload);
        waitForToast(toast);
    }

    private void pickType(final EventGatherDudaoActivity add, String name) {
        // Clicks the type field again on each poll until the popup shows, because early clicks may
        // come before the types are loaded.
        waitUntil("supervision types", () -> {
            add.findViewById(R.id.tv_type).performClick();
            PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            return pop != null && pop.isShowing();
        });
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView types = (ListView) pop.getContentView().findViewById(R.id.lv_content);
        // Every row containing name is clicked; afterwards the field shows name and the popup is
        // closed.
        for (int i = 0; i < types.getAdapter().getCount(); i++) {
            if (row(types, i).contains(name)) {
                shadowOf(types).performItemClick(i);
            }
        }
        assertEquals(name, text(add, R.id.tv_type));
        assertFalse(pop.isShowing());
    }

    /** Picks one PNG file through the picker screen the add button opens. */
    private byte[] pickPhoto(EventGatherDudaoActivity add) throws Exception {
        click(add, R.id.iv_add);
        Intent picker = nextStarted(add);
        // The PNG bytes are a stored image fetched from the backend. They are written to the cache
        // directory so the picker result points at a real file.
        byte[] png = new OkHttpClient().newCall(new Request.Builder().url(Constans.URL_DOWNLOAD_IMG + "/img-m1").build())
                .execute().body().bytes();
        File f = new File(add.getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(png);
        }
        ImageItem item = new ImageItem();
        item.path = f.getAbsolutePath();
        ArrayList<ImageItem> items = new ArrayList<>();
        items.add(item);
        // The picker's reply is faked for the intent the add button started, with request code
        // 1004 and one ImageItem under extra_result_items.
        shadowOf(add).receiveResult(picker, 1004, new Intent().putExtra("extra_result_items", items));
        return png;
    }

    /**
     * Joins the views' texts in the given order with single spaces and no leading space.
     */
    private String shown(Activity a, int... ids) {
        StringBuilder out = new StringBuilder();
        for (int id : ids) {
            out.append(out.length() > 0 ? " " : "").append(text(a, id));
        }
        return out.toString();
    }

    private void waitForRows(ListView lv, int n) {
        waitForRows(lv, n, "");
    }

    private void waitForRows(final ListView lv, final int n, final String firstRowText) {
        // Rows are counted as adapter items minus footer views, and the first row must also
        // contain firstRowText, so a reload can be told apart from an earlier list of the same
        // size.
        waitUntil(n + " rows " + firstRowText, () -> lv.getAdapter().getCount() - lv.getFooterViewsCount() == n && row(lv, 0).contains(firstRowText));
    }
}
