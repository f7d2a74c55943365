/*
 * Shows the user's system messages in a paged list with pull-to-refresh and load-more. Both
 * gestures funnel into onLoadData, which requests the page numbered by pno, and PAGE_COUNT rows
 * per page. Each success appends its rows, advances pno, and sets isLoadAll once a short page
 * shows nothing remains. A refresh first calls initData to reset pno and isLoadAll, so the page-1
 * response clears the old rows instead of appending to them. Every response path calls
 * onLoadComplete, which ends both the refresh and load-more indicators.
 */
package com.pritarix.apparitor.apparitor.ui;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;

import com.google.gson.Gson;
import com.pritarix.apparitor.apparitor.R;
import com.pritarix.apparitor.apparitor.base.BaseActivity;
import com.pritarix.apparitor.apparitor.bean.SystemMsgBean;
import com.pritarix.apparitor.apparitor.config.Constans;
import com.pritarix.apparitor.apparitor.custom.HeaderLayout;
import com.pritarix.apparitor.apparitor.quickadapter.BaseAdapterHelper;
import com.pritarix.apparitor.apparitor.quickadapter.QuickAdapter;
import com.pritarix.apparitor.apparitor.response.SystemResponse;
import com.pritarix.apparitor.apparitor.ui.loadmore.LoadMoreListView;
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

public class SystemMsgActivity extends BaseActivity {
    private Context mContext;
    private HeaderLayout mTitleBar;
    private LoadMoreListView lm_listview;
    private QuickAdapter<SystemMsgBean> adapter;
    /**
     * Next page to request, 1-based. It is reset to 1 by initData and advanced only after a
     * successful load.
     */
    private int pno=1;
    /**
     * True once the server returns a short page. While it is set, onLoadData sends no further
     * requests.
     */
    private boolean isLoadAll;
    private PtrClassicFrameLayout mPtrFrame;


    @Override
    public void initContentView() {
        setContentView(R.layout.activity_system_msg);
        mContext=this;
    }

    @Override
    public void initView() {
        mTitleBar=(HeaderLayout)findViewById(R.id.titleBar);
        lm_listview=(LoadMoreListView) findViewById(R.id.lm_listview);
        mPtrFrame = (PtrClassicFrameLayout) findViewById(R.id.rotate_header_list_view_frame);
    }

    @Override
    public void initController() {
        mTitleBar.setTitleBar("系统消息", R.drawable.back_icon);
        adapter=new QuickAdapter<SystemMsgBean>(mContext,R.layout.item_system_msg) {
            @Override
            protected void convert(BaseAdapterHelper helper, SystemMsgBean item) {
                helper.setText(R.id.tv_type,item.getTname());
                // crttm holds a numeric timestamp as text. It is parsed to a long before
                // formatting, so a non-numeric value throws NumberFormatException while the row is
                // being drawn.
                helper.setText(R.id.tv_date, TimeUtils.transferLongToDate("yyyy-MM-dd HH:mm:ss",Long.parseLong(item.getCrttm())));
                helper.setText(R.id.tv_content,item.getContent());
            }
        };
        lm_listview.setDrawingCacheEnabled(true);
        lm_listview.setAdapter(adapter);
        // header
        final StoreHouseHeader header = new StoreHouseHeader(mContext);
        header.setPadding(0, DeviceUtil.dp2px(mContext,15), 0, 0);
        // The pull header animates this text while the user drags.
        header.initWithString("Beautiful LH");
        header.setTextColor(getResources().getColor(R.color.colorTabGray));
        mPtrFrame.setHeaderView(header);
        mPtrFrame.addPtrUIHandler(header);
        // Keys the header's last-updated time to this activity.
        mPtrFrame.setLastUpdateTimeRelateObject(this);
        mPtrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // initData must run before onLoadData. Otherwise the isLoadAll guard could block
                // the request, and the response would be appended after a later page instead of
                // replacing the list.
                initData();
                onLoadData();
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame,View content, View header) {
                    // Allows a pull to start only when the list is scrolled to its top.
                    return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        });
        // Initial load of page 1, using the defaults pno = 1 and isLoadAll = false.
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
                onLoadData();
            }
        });
        lm_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            }
        });
    }
    /**
     * Ends both indicators whichever gesture started the load, because a single request serves
     * both.
     */
    private void onLoadComplete(){
        lm_listview.onLoadMoreComplete();
        mPtrFrame.refreshComplete();

    }
    private void initData(){
        pno=1;
        isLoadAll=false;
    }
    private void onLoadData(){
        // When everything is loaded, a load-more request does nothing, and no callback or
        // completion call runs.
        if(!isLoadAll){
            HashMap<String,String> map=new HashMap<String, String>();
            map.put("apptoken",getUserToken());
            map.put("currentPage",String.valueOf(pno));
            map.put("showCount",String.valueOf(Constans.PAGE_COUNT));
            HttpNetRequest netRequest=new HttpNetRequest(mContext, Constans.URL_SYSTEM_MSG,map);
            lm_listview.setLoadingMoreData();
            showLoadingDialog("加载中",false);
            netRequest.setCallBackLisentener(new HttpNetRequest.CallBack() {
                @Override
                public void onError(String errorMsg) {
                    dissLoadingDialog();
                    onLoadComplete();
                    // The error appears in the list footer. pno is unchanged, so the next
                    // load-more retries the same page.
                    lm_listview.setLoadMoreViewTextError(errorMsg);
                }

                @Override
                public void onSuccess(JSONObject result) {
                    dissLoadingDialog();
                    onLoadComplete();
                    Gson gson=new Gson();
                    SystemResponse response=gson.fromJson(result.toString(),SystemResponse.class);
                    List<SystemMsgBean> datas=response.getPd();
                    lm_listview.updateLoadMoreViewText(datas);
                    // A page shorter than PAGE_COUNT marks the end. For example, with a page size
                    // of 10, a reply of 7 rows sets isLoadAll; a reply of exactly 10 rows still
                    // allows one more request, which may come back empty.
                    isLoadAll=datas.size()<Constans.PAGE_COUNT;
                    // On page 1 the old rows are dropped first, so a refresh replaces the list
                    // rather than duplicating it.
                    if(pno==1){
                        adapter.clear();
                    }
                    adapter.addAll(datas);
                    // pno is advanced only here, after the rows have been added.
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
}
