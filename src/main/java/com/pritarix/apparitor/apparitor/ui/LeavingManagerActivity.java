/*
 * Shows a paged list of leave requests fetched from the server, with pull-to-refresh and load-more
 * at the bottom. The base activity's hooks bind the views, then build the adapter and refresh
 * header, then attach listeners, and initController makes the first request. Every load goes
 * through onLoadData, which sends the page counter pno and the three toggle flags and appends the
 * parsed page to the adapter. Any action that restarts the list (a pull, tapping a toggle row,
 * returning from the apply screen) calls initData first to reset pno and isLoadAll. Tapping a row
 * opens the detail screen with that item as an extra.
 */
package com.pritarix.apparitor.apparitor.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.pritarix.apparitor.apparitor.R;
import com.pritarix.apparitor.apparitor.base.BaseActivity;
import com.pritarix.apparitor.apparitor.bean.WorkingBean;
import com.pritarix.apparitor.apparitor.config.Constans;
import com.pritarix.apparitor.apparitor.custom.HeaderLayout;
import com.pritarix.apparitor.apparitor.quickadapter.BaseAdapterHelper;
import com.pritarix.apparitor.apparitor.quickadapter.QuickAdapter;
import com.pritarix.apparitor.apparitor.response.WorkingResponse;
import com.pritarix.apparitor.apparitor.ui.loadmore.LoadMoreListView;
import com.pritarix.apparitor.apparitor.util.DeviceUtil;
import com.pritarix.apparitor.apparitor.util.HttpNetRequest;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import in.srain.cube.views.ptr.header.StoreHouseHeader;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class LeavingManagerActivity extends BaseActivity {
    private HeaderLayout mTitleBar;
    private Context mContext;
    private LinearLayout ly_time, ly_statu, ly_type;
    private TextView tv_time, tv_statu, tv_type;

    private LoadMoreListView lm_listview;
    /**
     * Toggle flags sent as tmflag, stflag and tpflag; each flips between "0" and "1" when its
     * header row is tapped.
     */
    private String default_time = "0";
    private String default_status = "0";
    private String default_type = "0";
    /**
     * Next page to request, counted from 1; initData resets it to 1 and each successful response
     * advances it by one.
     */
    private int pno = 1;
    QuickAdapter<WorkingBean> adapter;
    private PtrClassicFrameLayout mPtrFrame;
    /**
     * Set when the last page came back short; while it is true, onLoadData sends no request.
     */
    private boolean isLoadAll;
    public static final int LEAVING_APPLY_LIST = 0;
    /**
     * Request code for the apply screen; onActivityResult reloads the list from page 1 when that
     * screen returns.
     */
    public static final int LEAVING_REQUST_CODE = 1;


    @Override
    public void initContentView() {
        setContentView(R.layout.activity_work_add_manager);
        mContext = this;

    }

    @Override
    public void initView() {
        mTitleBar = (HeaderLayout) findViewById(R.id.titleBar);

        ly_time = (LinearLayout) findViewById(R.id.ly_time);
        tv_time = (TextView) findViewById(R.id.tv_time);
        ly_statu = (LinearLayout) findViewById(R.id.ly_statu);
        tv_statu = (TextView) findViewById(R.id.tv_statu);
        ly_type = (LinearLayout) findViewById(R.id.ly_type);
        tv_type = (TextView) findViewById(R.id.tv_type);
        lm_listview = (LoadMoreListView) findViewById(R.id.lm_listview);
        mPtrFrame = (PtrClassicFrameLayout) findViewById(R.id.rotate_header_list_view_frame);
    }

    @Override
    public void initController() {
        mTitleBar.setTitleBarRightText("请假管理", "申请", R.drawable.back_icon);
        // The type toggle row is made visible so its tpflag can be changed from this screen.
        ly_type.setVisibility(View.VISIBLE);
        adapter = new QuickAdapter<WorkingBean>(mContext, R.layout.item_work_add) {
            @Override
            protected void convert(BaseAdapterHelper helper, WorkingBean item) {
                helper.setText(R.id.tv_date, "开始时间:" + item.getStm());
                helper.setText(R.id.tv_time, "结束时间:" + item.getEtm());
                helper.setText(R.id.tv_reason, "请假理由:" + item.getReason());
                // Only codes 0, 2 and 3 set a status text; any other code leaves tv_statu
                // unchanged, and a status that is not an integer makes parseInt throw.
                switch (Integer.parseInt(item.getStatus())) {
                    case 0:
                        helper.setText(R.id.tv_statu, "待审核");
                        break;
                    case 2:
                        helper.setText(R.id.tv_statu, "同意");
                        break;
                    case 3:
                        helper.setText(R.id.tv_statu, "不同意");
                        break;
                }
            }
        };

        lm_listview.setDrawingCacheEnabled(true);
        lm_listview.setAdapter(adapter);
        // The pull header draws the given string as its animation and is registered as a UI
        // handler so it follows the pull progress.
        StoreHouseHeader header = new StoreHouseHeader(mContext);
        header.setPadding(0, DeviceUtil.dp2px(mContext, 15F), 0, 0);
        header.initWithString("Beautiful LH");
        header.setTextColor(getResources().getColor(R.color.colorTabGray));
        mPtrFrame.setHeaderView(header);
        mPtrFrame.addPtrUIHandler(header);
        mPtrFrame.setLastUpdateTimeRelateObject(this);
        mPtrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Reset comes first: without it a pull would request the next page and append it
                // instead of replacing the list, or do nothing once isLoadAll is set.
                initData();
                onLoadData();
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A refresh only starts when the list content is already scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        });
        // Loads the first page as soon as the screen is set up.
        onLoadData();
    }

    @Override
    public void initListener() {
        mTitleBar.setRightTvListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(mContext, LeavingApplyActivity.class), LEAVING_REQUST_CODE);

            }
        });
        mTitleBar.setLeftListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ly_time.setOnClickListener(onClickListener);
        ly_statu.setOnClickListener(onClickListener);
        ly_type.setOnClickListener(onClickListener);
        lm_listview.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                onLoadData();
            }
        });
        lm_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // A position equal to the adapter count lies past the last data row, so that click
                // opens nothing.
                if (position == adapter.getCount()) {
                } else {
                    startActivity(new Intent(mContext, LeaveDetailActivity.class).putExtra("data", adapter.getItem(position)));
                }
            }
        });
    }

    /**
     * Stops both the load-more footer and the pull header; every request callback calls it so
     * neither indicator keeps spinning after an error or failure.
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
     * Shared by the three toggle rows: it swaps the row's arrow icon, flips that row's flag, then
     * reloads from page 1 with the new flags.
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.ly_time:
                    if (default_time.equals("0")) {
                        Drawable nav_up = getResources().getDrawable(R.drawable.icon_bottom);
                        nav_up.setBounds(0, 0, nav_up.getMinimumWidth(), nav_up.getMinimumHeight());
                        tv_time.setCompoundDrawables(null, null, nav_up, null);
                        default_time = "1";
                    } else {
                        Drawable nav_up = getResources().getDrawable(R.drawable.icon_top);
                        nav_up.setBounds(0, 0, nav_up.getMinimumWidth(), nav_up.getMinimumHeight());
                        tv_time.setCompoundDrawables(null, null, nav_up, null);
                        default_time = "0";
                    }
                    break;
                case R.id.ly_statu:
                    if (default_status.equals("0")) {
                        Drawable nav_up = getResources().getDrawable(R.drawable.icon_bottom);
                        nav_up.setBounds(0, 0, nav_up.getMinimumWidth(), nav_up.getMinimumHeight());
                        tv_statu.setCompoundDrawables(null, null, nav_up, null);
                        default_status = "1";
                    } else {
                        Drawable nav_up = getResources().getDrawable(R.drawable.icon_top);
                        nav_up.setBounds(0, 0, nav_up.getMinimumWidth(), nav_up.getMinimumHeight());
                        tv_statu.setCompoundDrawables(null, null, nav_up, null);
                        default_status = "0";
                    }
                    break;
                case R.id.ly_type:
                    if (default_type.equals("0")) {
                        Drawable nav_up = getResources().getDrawable(R.drawable.icon_bottom);
                        nav_up.setBounds(0, 0, nav_up.getMinimumWidth(), nav_up.getMinimumHeight());
                        tv_type.setCompoundDrawables(null, null, nav_up, null);
                        default_type = "1";
                    } else {
                        Drawable nav_up = getResources().getDrawable(R.drawable.icon_top);
                        nav_up.setBounds(0, 0, nav_up.getMinimumWidth(), nav_up.getMinimumHeight());
                        tv_type.setCompoundDrawables(null, null, nav_up, null);
                        default_type = "0";
                    }
                    break;
            }
            // Resetting before the load makes the new flag values start again at page 1 and clear
            // the old rows, rather than being appended at the current page.
            initData();
            onLoadData();
        }
    };

    private void onLoadData() {
        // Once the last page is reached, load-more and other calls do nothing until initData
        // clears the flag.
        if (!isLoadAll) {
            final HashMap<String, String> map = new HashMap<String, String>();
            map.put("apptoken", getUserToken());
            map.put("currentPage", String.valueOf(pno));
            map.put("showCount", String.valueOf(Constans.PAGE_COUNT));
            map.put("tmflag", default_time);
            map.put("stflag", default_status);
            map.put("tpflag", default_type);
            HttpNetRequest netRequest = new HttpNetRequest(mContext,
                    Constans.URL_LEAVE_LIST, map);
            // Shows the footer's loading state before the request starts; the callbacks end it
            // through onLoadComplete.
            lm_listview.setLoadingMoreData();
            showLoadingDialog("加载中", false);
            netRequest.setCallBackLisentener(new HttpNetRequest.CallBack() {
                @Override
                public void onError(String errorMsg) {
                    dissLoadingDialog();
                    onLoadComplete();
                    showToast(errorMsg);
                }

                @Override
                public void onSuccess(JSONObject result) {
                    dissLoadingDialog();
                    onLoadComplete();
                    Gson gson = new Gson();
                    WorkingResponse response = gson.fromJson(result.toString(), WorkingResponse.class);
                    List<WorkingBean> datas = response.getPd();
                    // 更新列表状态
                    lm_listview.updateLoadMoreViewText(datas);
                    // A short page marks the end: if PAGE_COUNT were 10, a response with 7 items
                    // sets isLoadAll, while exactly 10 keeps loading allowed.
                    isLoadAll = datas.size() < Constans.PAGE_COUNT;
                    // Only a first-page response clears the adapter, so a refresh replaces the
                    // rows and later pages append to them.
                    if (pno == 1) {
                        adapter.clear();
                    }
                    adapter.addAll(datas);
                    // Advanced only on success, so after a failure the next attempt asks for the
                    // same page again.
                    pno++;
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
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than canceled reloads the list, so a new application appears without a
        // manual refresh.
        if (resultCode != RESULT_CANCELED) {
            switch (requestCode) {
                case    LEAVING_REQUST_CODE:
                    initData();
                    onLoadData();
                    break;
            }
        }
    }
}
