/*
 * Shows a paged list of supervision records filtered by a two-button status toggle, with
 * pull-to-refresh and load-more. pno, isLoadAll and status are shared state. Each reload calls
 * initData to reset paging, then initDuDaoList, which fetches page pno for the current status. On
 * success it clears the adapter for page 1, appends the rows and advances pno. A result from the
 * gather screen reloads the list while the unreviewed tab is shown.
 */
package com.pritarix.apparitor.apparitor.ui;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.google.gson.Gson;
import com.pritarix.apparitor.apparitor.R;
import com.pritarix.apparitor.apparitor.base.BaseActivity;
import com.pritarix.apparitor.apparitor.bean.DudaoBean;
import com.pritarix.apparitor.apparitor.config.Constans;
import com.pritarix.apparitor.apparitor.custom.HeaderLayout;
import com.pritarix.apparitor.apparitor.quickadapter.BaseAdapterHelper;
import com.pritarix.apparitor.apparitor.quickadapter.QuickAdapter;
import com.pritarix.apparitor.apparitor.response.DuDaoResponse;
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

public class DuDaoListActivity extends BaseActivity {

    private Context mContext;
    private HeaderLayout mTitleBar;
    private RadioGroup rg_parent;
    private LoadMoreListView lm_listview;
    private PtrClassicFrameLayout mPtrFrame;
    QuickAdapter<DudaoBean> adapter;
    /**
     * Set when the last page returned fewer than Constans.PAGE_COUNT rows. While it is true,
     * initDuDaoList sends nothing until initData clears it.
     */
    private boolean isLoadAll;
    /**
     * Next page to request, starting at 1. It advances only after a successful, current response,
     * so a failed page is requested again on the next load.
     */
    private int pno = 1;
    /**
     * Filter sent as "status": "0" for the rb_no_shenhe tab and "1" for rb_is_shenhe. The radio
     * group listener switches it.
     */
    private String status = "0";


    @Override
    public void initContentView() {
        setContentView(R.layout.activity_shenhe_list);
        mContext = this;
    }

    @Override
    public void initView() {
        mTitleBar = (HeaderLayout) findViewById(R.id.titleBar);
        lm_listview = (LoadMoreListView) findViewById(R.id.lm_listview);
        mPtrFrame = (PtrClassicFrameLayout) findViewById(R.id.rotate_header_list_view_frame);
        rg_parent = (RadioGroup) findViewById(R.id.rg_parent);
    }

    @Override
    public void initController() {
        mTitleBar.setTitleBarRight("督导审核", R.drawable.add_button);

        // Each row shows creation time, address, status and company name, with a fixed prefix on
        // every field except status.
        adapter = new QuickAdapter<DudaoBean>(mContext, R.layout.item_gather) {
            @Override
            protected void convert(BaseAdapterHelper helper, DudaoBean item) {
                helper.setText(R.id.tv_time, "时间:" + item.getCrttm());
                helper.setText(R.id.tv_content, "地点:" + item.getAddr());
                helper.setText(R.id.tv_type, item.getStatus());
                helper.setText(R.id.tv_address, "公司:" + item.getSsgsname());
            }
        };

        lm_listview.setDrawingCacheEnabled(true);
        lm_listview.setAdapter(adapter);

        //初始化下拉刷新view
        final StoreHouseHeader header = new StoreHouseHeader(mContext);
        header.setPadding(0, DeviceUtil.dp2px(mContext, 15.0F), 0, 0);
        header.initWithString("Beautiful LH");
        header.setTextColor(getResources().getColor(R.color.colorTabGray));

        mPtrFrame.setHeaderView(header);
        mPtrFrame.addPtrUIHandler(header);
        mPtrFrame.setLastUpdateTimeRelateObject(this);
        mPtrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                initData();
                initDuDaoList();
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull starts a refresh only when the list content cannot scroll further up.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        });
    }

    @Override
    public void initListener() {
        mTitleBar.setRightListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(mContext, EventGatherDudaoActivity.class), 1);

            }
        });

        // Reaching the end appends the next page without resetting paging; once isLoadAll is set,
        // nothing is sent.
        lm_listview.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                initDuDaoList();
            }
        });

        // Each tab change sets status, resets paging and reloads. The rb_no_shenhe button is
        // checked only after this listener is registered, so that the check change reaches it and
        // starts the first load with status "0".
        rg_parent.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rb_no_shenhe:
                        status = "0";
                        initData();
                        initDuDaoList();
                        break;
                    case R.id.rb_is_shenhe:
                        status = "1";
                        initData();
                        initDuDaoList();
                        break;
                }
            }
        });
        ((RadioButton) rg_parent.findViewById(R.id.rb_no_shenhe)).setChecked(true);


        lm_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The last position is the load-more footer
                if (position != adapter.getCount()) {
                    // A row with a non-empty URL opens that URL in the web view. Otherwise the
                    // whole bean is passed as the "data" extra to the detail screen.
                    if (!TextUtils.isEmpty(adapter.getItem(position).getUrl())) {
                        startActivity(new Intent(mContext, WebViewActivity.class).putExtra("url", adapter.getItem(position).getUrl()).putExtra("title", "督导详情"));
                    } else {
                        startActivity(new Intent(mContext, ShenheDudaoDetailActivity.class).putExtra("data", adapter.getItem(position)));
                    }
                }
            }
        });

    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 is the gather screen opened from the title bar. Any result code other
        // than 0 reloads from page 1, but only while the status "0" tab is shown.
        if (resultCode != 0) {
            if (requestCode == 1) {
                if (status.equals("0")) {
                    initData();
                    initDuDaoList();
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Ends both the footer's load-more state and the pull-to-refresh animation, because either one
     * may have started the request.
     */
    private void onLoadComplete() {
        lm_listview.onLoadMoreComplete();
        mPtrFrame.refreshComplete();
    }

    /**
     * Call this before initDuDaoList whenever the list should start over. Without it, isLoadAll
     * could block the request and pno would fetch a later page.
     */
    private void initData() {
        pno = 1;
        isLoadAll = false;
    }

    private void initDuDaoList() {
        if (!isLoadAll) {
            HashMap<String, String> map = new HashMap<>();
            map.put("apptoken", getUserToken());
            map.put("currentPage", String.valueOf(pno));
            map.put("status", status);
            map.put("showCount", String.valueOf(Constans.PAGE_COUNT));
            String url = Constans.URL_DUDAO_EVEENT_GATHER_LIST;
            lm_listview.setLoadingMoreData();
            // Page and status are captured when the request is sent, so the success callback can
            // compare them with the current values.
            final int page = pno;
            final String pageStatus = status;
            HttpNetRequest netRequest = new HttpNetRequest(mContext, url, map);
            netRequest.setCallBackLisentener(new HttpNetRequest.CallBack() {
                @Override
                public void onError(String errorMsg) {
                    dissLoadingDialog();
                    // 加载完毕
                    onLoadComplete();
                    lm_listview.setLoadMoreViewTextError(errorMsg);
                }

                // A reply whose page or status no longer matches is dropped before it touches the
                // dialog, the loaders, the adapter or pno. For example, a page 2 reply that
                // arrives after a refresh has reset pno to 1 is ignored.
                @Override
                public void onSuccess(JSONObject result) {
                    // 切换筛选或刷新后, 之前请求的页已过期
                    if (page != pno || !pageStatus.equals(status)) return;
                    dissLoadingDialog();
                    // 加载完毕
                    onLoadComplete();
                    Gson gson = new Gson();
                    DuDaoResponse response = gson.fromJson(result.toString(), DuDaoResponse.class);
                    List<DudaoBean> datas = response.getPd();
                    lm_listview.updateLoadMoreViewText(datas);
                    // A short page marks the end: with a page size of 10, a reply of 7 rows sets
                    // isLoadAll. A reply of exactly 10 leaves it false, so the next load asks
                    // again.
                    isLoadAll = datas.size() < Constans.PAGE_COUNT;
                    // Page 1 replaces the list contents, which covers both refreshes and tab
                    // switches; later pages are appended.
                    if (pno == 1) {
                        adapter.clear();
                    }
                    adapter.addAll(datas);
                    pno++;
                }

                // Both failure paths leave pno and the list unchanged and show the message in the
                // load-more footer.
                @Override
                public void onFailure(String failMsg) {
                    dissLoadingDialog();
                    // 加载完毕
                    onLoadComplete();
                    lm_listview.setLoadMoreViewTextError(failMsg);
                }
            });
            netRequest.request();
        }
    }

}
