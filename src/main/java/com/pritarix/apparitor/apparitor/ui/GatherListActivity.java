/*
 * Shows a paged, pull-to-refresh list of report rows in one of six modes chosen by the "type"
 * intent extra, each mode with its own server endpoint, title and row layout. initController maps
 * the extra to PAGE_TYPE, builds both adapters, attaches the one that matches the mode and loads
 * the first page. onLoadData sends the date range, range granularity, page number and page size,
 * and its callback parses the JSON with Gson into response classes whose rows go into the attached
 * adapter. pno and isLoadAll are shared paging state: initData must run before onLoadData whenever
 * the list should restart at page one, and each successful response advances pno. Tapping a row
 * opens either a detail list or a web view.
 */
package com.pritarix.apparitor.apparitor.ui;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.pritarix.apparitor.apparitor.R;
import com.pritarix.apparitor.apparitor.base.BaseActivity;
import com.pritarix.apparitor.apparitor.config.Constans;
import com.pritarix.apparitor.apparitor.custom.HeaderLayout;
import com.pritarix.apparitor.apparitor.dialog.DateDialog;
import com.pritarix.apparitor.apparitor.quickadapter.BaseAdapterHelper;
import com.pritarix.apparitor.apparitor.quickadapter.QuickAdapter;
import com.pritarix.apparitor.apparitor.ui.loadmore.LoadMoreListView;
import com.pritarix.apparitor.apparitor.util.DatePopwindowUtil;
import com.pritarix.apparitor.apparitor.util.DeviceUtil;
import com.pritarix.apparitor.apparitor.util.HttpNetRequest;
import com.pritarix.apparitor.apparitor.util.TimeUtils;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import in.srain.cube.views.ptr.header.StoreHouseHeader;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class GatherListActivity extends BaseActivity{

    public static final String DATE_FOMART_MONTH = "yyyy-MM";
    /**
     * Day-precision pattern passed to TimeUtils to build the default start and end of the current
     * month.
     */
    public static final String DATE_FOMART_MONTHOFDAY = "yyyy-MM-dd";
    private Context mContext;
    private LoadMoreListView lm_listview;
    private PtrClassicFrameLayout mPtrFrame;
    private HeaderLayout mTitleBar;
    /**
     * One-based number of the next page to request; initData resets it to 1 and every successful
     * response increments it.
     */
    private int pno = 1;
    /**
     * Set when a page returns fewer rows than Constans.PAGE_COUNT; while true, onLoadData returns
     * without sending a request until initData clears it.
     */
    private boolean isLoadAll;
    private DateDialog dateDialog;
    private TextView tv_start,tv_end;
    private String startTime,endTime;
    String type = null;
    /**
     * Sent to the server as the "type" parameter; it stays 3 until the dialog's doCheck replaces
     * it.
     */
    private int DATE_CHOOSE_TYPE = 3;
    /**
     * Codes compared with the "type" intent extra in initController to choose the page mode.
     */
    private String TYPE_CJ = "CJ";
    private String TYPE_RW = "RW";
    private String TYPE_KQ = "KQ";
    private String TYPE_JB = "JB";
    private String TYPE_TX = "TX";
    private String TYPE_QJ = "QJ";

    /**
     * Adapter for PAGE_TYPE 1 and 2; kqAdapter below serves 3 to 6, and both are built with the
     * same row layout.
     */
    QuickAdapter<GatherBean> adapter;
    QuickAdapter<KqBean> kqAdapter;
    /**
     * Stays -1 when the extra matches no code, in which case no adapter is attached and the
     * request URL stays null.
     */
    private int PAGE_TYPE = -1;

    @Override
    public void initContentView() {
        setContentView(R.layout.activity_gather_list);
        mContext = this;
    }

    @Override
    public void initView() {
        lm_listview = (LoadMoreListView)findViewById(R.id.lm_listview);
        mPtrFrame =  (PtrClassicFrameLayout) findViewById(R.id.rotate_header_list_view_frame);
        mTitleBar = (HeaderLayout)findViewById(R.id.titleBar);
    }

    @Override
    public void initController() {
        String title = null;
        int idResource = 0;
        // The launching intent must carry a "type" string extra, because it is dereferenced
        // directly by the equals chain below.
        type = getIntent().getExtras().getString("type");
        if (type.equals(TYPE_CJ)) {
            title = "事件采集";
            PAGE_TYPE = 1;
            idResource = R.layout.item_gather_list;
        } else if (type.equals(TYPE_RW)) {
            title = "任务处理";
            PAGE_TYPE = 2;
            idResource = R.layout.item_gather_list;
        } else if (type.equals(TYPE_KQ)) {
            title = "考勤统计";
            PAGE_TYPE = 3;
            idResource = R.layout.item_kaiqin_list;
        }else if (type.equals(TYPE_JB)) {
            title = "加班统计";
            PAGE_TYPE = 4;
            idResource = R.layout.item_leaving_list;
        }else if (type.equals(TYPE_TX)) {
            title = "调休统计";
            PAGE_TYPE = 5;
            idResource = R.layout.item_leaving_list;
        }else if (type.equals(TYPE_QJ)) {
            title = "请假统计";
            PAGE_TYPE = 6;
            idResource = R.layout.item_leaving_list;
        }
        // An unmatched type leaves the title null, so an empty string is shown; the right icon
        // opens the date dialog in initListener.
        mTitleBar.setTitleBar(title == null ? "" : title,R.drawable.back_icon,R.drawable.calendar_icon);
        // Binds GatherBean rows: the row's time label and its integer count followed by a unit
        // suffix.
        adapter = new QuickAdapter<GatherBean>(mContext,idResource) {

            @Override
            protected void convert(BaseAdapterHelper helper, GatherBean item) {
                helper.setText(R.id.tv_time,"时间:"+item.getTime());
                helper.setText(R.id.tv_count,String.valueOf(item.getCount())+"起");
            }
        };
        // The switch reads PAGE_TYPE each time a row is bound; case 3 fills the clock-in layout's
        // start, end and date views, while cases 4 to 6 fill the leave layout identically.
        kqAdapter = new QuickAdapter<KqBean>(mContext,idResource) {
            @Override
            protected void convert(BaseAdapterHelper helper, KqBean item) {
                switch (PAGE_TYPE) {
                    case 3:
                        helper.setText(R.id.tv_start,"上班卡:"+item.getBstm());
                        helper.setText(R.id.tv_end,"下班卡:"+item.getBetm());
                        helper.setText(R.id.tv_date,item.getDkrq());
                        break;
                    case 4:
                        helper.setText(R.id.tv_time,"申请日期:"+item.getTime());
                        helper.setText(R.id.tv_duration,item.getStm()+"至"+item.getEtm());
                        // count is a String in KqBean, unlike GatherBean's int, so it is set
                        // without conversion.
                        helper.setText(R.id.tv_count,item.getCount());
                        break;
                    case 5:
                        helper.setText(R.id.tv_time,"申请日期:"+item.getTime());
                        helper.setText(R.id.tv_duration,item.getStm()+"至"+item.getEtm());
                        helper.setText(R.id.tv_count,item.getCount());
                        break;
                    case 6:
                        helper.setText(R.id.tv_time,"申请日期:"+item.getTime());
                        helper.setText(R.id.tv_duration,item.getStm()+"至"+item.getEtm());
                        helper.setText(R.id.tv_count,item.getCount());
                        break;
                }
            }
        };
        lm_listview.setDrawingCacheEnabled(true);
        // Only one adapter is attached, and the load callback and click handler must use the same
        // mapping of PAGE_TYPE to adapter.
        switch (PAGE_TYPE){
            case 1://事件采集
                lm_listview.setAdapter(adapter);
                break;
            case 2://任务处理
                lm_listview.setAdapter(adapter);
                break;
            case 3://考勤统计
                lm_listview.setAdapter(kqAdapter);
                break;
            case 4://加班
                lm_listview.setAdapter(kqAdapter);
                break;
            case 5://调休
                lm_listview.setAdapter(kqAdapter);
                break;
            case 6://请假
                lm_listview.setAdapter(kqAdapter);
                break;
        }
        // Pull-down header that animates the given text and sits 15dp below the top edge.
        StoreHouseHeader header = new StoreHouseHeader(mContext);
        header.setPadding(0, DeviceUtil.dp2px(mContext, 15), 0, 0);
        header.initWithString("Beautiful LH");
        header.setTextColor(getResources().getColor(R.color.colorTabGray));

        mPtrFrame.setHeaderView(header);
        mPtrFrame.addPtrUIHandler(header);
        // Ties the stored last-refresh time to this activity.
        mPtrFrame.setLastUpdateTimeRelateObject(this);
        mPtrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Paging is reset first so the refreshed first page replaces the rows instead of
                // being appended.
                initData();
                onLoadData();
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull starts a refresh only when the list content is already scrolled to its
                // top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        });
        // The default range is the first to the last day of the current month, in yyyy-MM-dd form.
        startTime = TimeUtils.getCurrentMonthFirst(DATE_FOMART_MONTHOFDAY);
        endTime = TimeUtils.getCurrentMonthLast(DATE_FOMART_MONTHOFDAY);
        // The initial load uses the default range and DATE_CHOOSE_TYPE 3.
        initData();
        onLoadData();
    }

    @Override
    public void initListener() {
        mTitleBar.setLeftListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        lm_listview.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Load-more requests the page in pno without resetting, so its rows are appended.
                onLoadData();
            }
        });
        lm_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (PAGE_TYPE == 1 || PAGE_TYPE == 2){//事件采集,任务处理跳转详情
                    // A position equal to the adapter's item count lies past the last data row
                    // (the list's extra trailing row), so the click is ignored rather than reading
                    // past the end.
                    if (position == adapter.getCount()) {
                        return;
                    }
                    // The detail screen gets the row's time as "date" and the integer PAGE_TYPE as
                    // "type", not the original string code.
                    startActivity(new Intent(mContext,BaoBiaoListActivity.class)
                            .putExtra("date",adapter.getItem(position).getTime())
                            .putExtra("type",PAGE_TYPE));
                } else {
                    if (position == kqAdapter.getCount()) {
                        return;
                    }
                    // Rows in modes 3 to 6 open the detail URL carried by the row itself.
                    startActivity(new Intent(mContext,WebViewActivity.class)
                    .putExtra("title","报表详情")
                    .putExtra("url",kqAdapter.getItem(position).getUrl()));
                }
            }
        });
        mTitleBar.setRightListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new dialog is made on every tap, and tv_start and tv_end are re-bound to its
                // views, so the confirm and picker callbacks always read the dialog currently
                // shown.
                dateDialog = new DateDialog(mContext);
                dateDialog.setClicklistener(onClickLisenter);
                dateDialog.show();
                View view = dateDialog.getCustomView();
                tv_start = (TextView)view.findViewById(R.id.tv_start);
                tv_end = (TextView)view.findViewById(R.id.tv_end);
            }
        });
    }
    /**
     * Shared by every dialog instance; it reads dateDialog, tv_start and tv_end, which the title
     * bar's right listener sets.
     */
    DateDialog.ClickListenerInterface onClickLisenter = new DateDialog.ClickListenerInterface() {
        @Override
        public void doConfirm() {
            // Confirm acts only once a dialog has been opened and dateDialog is set.
            if (dateDialog != null) {
                // The dialog's start and end texts become the new range, and paging restarts so
                // the first filtered page replaces the list.
                startTime = tv_start.getText().toString();
                endTime = tv_end.getText().toString();
                initData();
                onLoadData();
                dateDialog.dismiss();
            }
        }

        @Override
        public void doCancel() {

        }

        @Override
        public void doCheck(int type) {
            // Stores the granularity code picked in the dialog; it is sent as the "type" parameter
            // on the next request.
            DATE_CHOOSE_TYPE = type;
        }

        @Override
        public void doSelectStartTime() {
            // getMonthC decides between a year-month picker and a year-month-day picker writing
            // into tv_start, so the text format follows the dialog's mode.
            if (dateDialog.getMonthC()) {
                new DatePopwindowUtil(GatherListActivity.this).onYearMonthPicker(tv_start);
            }else {
                new DatePopwindowUtil(GatherListActivity.this).onYearMonthDayPicker(tv_start);
            }
        }

        @Override
        public void doSelectEndTime() {
            // Same choice as for the start time, writing into tv_end.
            if (dateDialog.getMonthC()) {
                new DatePopwindowUtil(GatherListActivity.this).onYearMonthPicker(tv_end);
            }else {
                new DatePopwindowUtil(GatherListActivity.this).onYearMonthDayPicker(tv_end);
            }
        }
    };
    /**
     * Both the footer and the pull header are stopped on every response, since either one may have
     * triggered the load.
     */
    private void onLoadComplete() {
        lm_listview.onLoadMoreComplete();
        mPtrFrame.refreshComplete();
    }

    private void initData() {
        pno = 1;
        isLoadAll = false;
    }

    /**
     * Builds the request from the current range, granularity and page, sends it to the mode's
     * endpoint and hands the result to the callback below.
     */
    private void onLoadData() {
        if (isLoadAll) {
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("apptoken",getUserToken());
        params.put("stm", startTime);
        params.put("etm", endTime );
        // This "type" is the date granularity from the dialog, not the page-mode extra.
        params.put("type",String.valueOf(DATE_CHOOSE_TYPE));
        params.put("currentPage",String.valueOf(pno));
        params.put("showCount", String.valueOf(Constans.PAGE_COUNT));
        String url = null;
        // Picks the endpoint by mode; an unmatched PAGE_TYPE leaves url null.
        switch (PAGE_TYPE) {
            case 1:
                url = Constans.URL_GATHER_LIST;
                break;
            case 2:
                url = Constans.URL_TASKS_LIST;
                break;
            case 3:
                url = Constans.URL_KQ_LIST;
                break;
            case 4:
                url = Constans.URL_WORKING_ADD_LIST;
                break;
            case 5:
                url = Constans.URL_WORKING_TX_LIST;
                break;
            case 6:
                url = Constans.URL_LEAVING_LIST;
                break;
        }
        HttpNetRequest netRequest = new HttpNetRequest(mContext, url, params);
        // The footer enters its loading state and a modal loading dialog is shown until a callback
        // dismisses it.
        lm_listview.setLoadingMoreData();
        showLoadingDialog("加载中",false);
        netRequest.setCallBackLisentener(new HttpNetRequest.CallBack() {
            @Override
            public void onError(String errorMsg) {
                dissLoadingDialog();
                onLoadComplete();
                lm_listview.setLoadMoreViewTextError(errorMsg);
            }

            @Override
            public void onSuccess(JSONObject result) {
                dissLoadingDialog();
                onLoadComplete();
                // Each branch parses the response into the type its adapter expects, and modes 3
                // to 6 share KqResponse.
                Gson gson = new Gson();
                switch (PAGE_TYPE) {
                    case 1://事件采集
                        GatherResponse response = gson.fromJson(result.toString(),GatherResponse.class);
                        List<GatherBean> datas = response.getPd();
                        lm_listview.updateLoadMoreViewText(datas);
                        // With PAGE_COUNT of 10, a page of 7 rows sets isLoadAll and stops further
                        // loads, while a full page of 10 leaves it false so the next load asks for
                        // the following page.
                        isLoadAll = datas.size() < Constans.PAGE_COUNT;
                        // On page 1 the old rows are cleared first, so a refresh or a new date
                        // range replaces the list instead of extending it.
                        if (pno == 1) {
                            adapter.clear();
                        }
                        adapter.addAll(datas);
                        break;
                    case 2://任务处理
                        GatherResponse gatherResponse = gson.fromJson(result.toString(),GatherResponse.class);
                        List<GatherBean> gatherData = gatherResponse.getPd();
                        lm_listview.updateLoadMoreViewText(gatherData);
                        isLoadAll = gatherData.size() < Constans.PAGE_COUNT;
                        if (pno == 1) {
                            adapter.clear();
                        }
                        adapter.addAll(gatherData);
                        break;
                    case 3://考勤统计
                        KqResponse kqResponse = gson.fromJson(result.toString(),KqResponse.class);
                        List<KqBean> kqData = kqResponse.getPd();
                        lm_listview.updateLoadMoreViewText(kqData);
                        isLoadAll = kqData.size() < Constans.PAGE_COUNT;
                        if (pno == 1) {
                            kqAdapter.clear();
                        }
                        kqAdapter.addAll(kqData);
                        break;
                    case 4://加班
                        KqResponse jbResonse = gson.fromJson(result.toString(),KqResponse.class);
                        List<KqBean> jbData = jbResonse.getPd();
                        lm_listview.updateLoadMoreViewText(jbData);
                        isLoadAll = jbData.size() < Constans.PAGE_COUNT;
                        if (pno == 1) {
                            kqAdapter.clear();
                        }
                        kqAdapter.addAll(jbData);
                        break;
                    case 5://调休
                        KqResponse txResonse = gson.fromJson(result.toString(),KqResponse.class);
                        List<KqBean> txData = txResonse.getPd();
                        lm_listview.updateLoadMoreViewText(txData);
                        isLoadAll = txData.size() < Constans.PAGE_COUNT;
                        if (pno == 1) {
                            kqAdapter.clear();
                        }
                        kqAdapter.addAll(txData);
                        break;
                    case 6://请假
                        KqResponse qjResonse = gson.fromJson(result.toString(),KqResponse.class);
                        List<KqBean> qjData = qjResonse.getPd();
                        lm_listview.updateLoadMoreViewText(qjData);
                        isLoadAll = qjData.size() < Constans.PAGE_COUNT;
                        if (pno == 1) {
                            kqAdapter.clear();
                        }
                        kqAdapter.addAll(qjData);
                        break;
                }
                // Runs after every success, e.g. after page 1 loads the next request sends
                // currentPage=2.
                pno ++;
            }

            @Override
            public void onFailure(String failMsg) {
                dissLoadingDialog();
                onLoadComplete();
                lm_listview.setLoadMoreViewTextError(failMsg);
            }
        });
        netRequest.request();
    }
    /**
     * Gson target for modes 1 and 2; pd holds the page's rows, and result is parsed but not read
     * in this activity.
     */
    class GatherResponse {
        private List<GatherBean> pd;
        private String result;

        public String getResult() {
            return result;
        }

        public void setResult(String result) {
            this.result = result;
        }

        public List<GatherBean> getPd() {
            return pd;
        }

        public void setPd(List<GatherBean> pd) {
            this.pd = pd;
        }
    }
    /**
     * One row for modes 1 and 2; time is the label shown and passed as "date" to the detail
     * screen, and count is the number displayed.
     */
    class GatherBean {
        private String time;
        private int count;

        public String getTime() {
            return time;
        }

        public void setTime(String time) {
            this.time = time;
        }

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }
    }
    /**
     * Gson target for modes 3 to 6, with the same shape as GatherResponse but holding KqBean rows.
     */
    class KqResponse {
        private List<KqBean> pd;
        private String result;

        public String getResult() {
            return result;
        }

        public void setResult(String result) {
            this.result = result;
        }

        public List<KqBean> getPd() {
            return pd;
        }

        public void setPd(List<KqBean> pd) {
            this.pd = pd;
        }
    }
    /**
     * One row for modes 3 to 6, holding the fields of both layouts; kqAdapter reads bstm, betm and
     * dkrq for mode 3 and time, stm, etm and count for modes 4 to 6, and url opens the web view.
     */
    class KqBean {
        private String betm;
        private String bstm;
        private String dkrq;
        private String url;
        private String time;
        private String count;
        private String stm;
        private String etm;
        private String kqdate;

        public String getBetm() {
            return betm;
        }

        public void setBetm(String betm) {
            this.betm = betm;
        }

        public String getBstm() {
            return bstm;
        }

        public void setBstm(String bstm) {
            this.bstm = bstm;
        }

        public String getDkrq() {
            return dkrq;
        }

        public void setDkrq(String dkrq) {
            this.dkrq = dkrq;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getTime() {
            return time;
        }

        public void setTime(String time) {
            this.time = time;
        }

        public String getCount() {
            return count;
        }

        public void setCount(String count) {
            this.count = count;
        }

        public String getStm() {
            return stm;
        }

        public void setStm(String stm) {
            this.stm = stm;
        }

        public String getKqdate() {
            return kqdate;
        }

        public void setKqdate(String kqdate) {
            this.kqdate = kqdate;
        }

        public String getEtm() {
            return etm;
        }

        public void setEtm(String etm) {
            this.etm = etm;
        }
    }
}
