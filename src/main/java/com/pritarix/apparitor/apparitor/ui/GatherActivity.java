/*
 * Lists collected event records with pull-to-refresh, load-more paging and two toggleable sort
 * flags. Every full reload follows the same path: initData resets paging, initOrderList fetches
 * the user's app permissions and saves an order code, and its success handler calls onLoadData for
 * the page. pno, isLoadAll and the two sort flags are shared state between the toggles, the scroll
 * listener and the request callbacks. The saved order code selects which add screen and which
 * detail screen open. Returning from an add screen with a non-cancel result triggers the same
 * reload.
 */
package com.pritarix.apparitor.apparitor.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.pritarix.apparitor.apparitor.R;
import com.pritarix.apparitor.apparitor.base.BaseActivity;
import com.pritarix.apparitor.apparitor.bean.EventBean;
import com.pritarix.apparitor.apparitor.config.Constans;
import com.pritarix.apparitor.apparitor.custom.HeaderLayout;
import com.pritarix.apparitor.apparitor.quickadapter.BaseAdapterHelper;
import com.pritarix.apparitor.apparitor.quickadapter.QuickAdapter;
import com.pritarix.apparitor.apparitor.response.EventsResponse;
import com.pritarix.apparitor.apparitor.ui.loadmore.LoadMoreListView;
import com.pritarix.apparitor.apparitor.util.DeviceUtil;
import com.pritarix.apparitor.apparitor.util.HttpNetRequest;
import com.pritarix.apparitor.apparitor.util.SharedPrefusUtil;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import in.srain.cube.views.ptr.header.StoreHouseHeader;

import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GatherActivity extends BaseActivity{

    private HeaderLayout mTitleBar;
    private LoadMoreListView lm_listview;

    private Context mContext;
    QuickAdapter<EventBean> adapter;
    private LinearLayout ly_time,ly_type;
    private TextView tv_time,tv_type;

    /**
     * Sort flags that are either 0 or 1. Each header tap flips one, and it is sent to the server
     * as tmflag or tpflag.
     */
    private int default_time = 0;
    private int default_type = 0;
    /**
     * Next page number to request, starting at 1. It is advanced only after a page is accepted in
     * onLoadData.
     */
    private int pno = 1;
    /**
     * Set once a page comes back shorter than Constans.PAGE_COUNT. While true, onLoadData does
     * nothing until initData clears it.
     */
    private boolean isLoadAll;

    /**
     * Shown both when the permission list is empty and when the stored order code is not 1, 2 or
     * 3.
     */
    private final String tips = "你没有可用操作权限";

    private PtrClassicFrameLayout mPtrFrame;

    @Override
    public void initContentView() {
        setContentView(R.layout.activity_gather);
        mContext = this;

    }

    @Override
    public void initView() {
        mTitleBar = (HeaderLayout)findViewById(R.id.titleBar);
        ly_time = (LinearLayout)findViewById(R.id.ly_time);
        ly_type = (LinearLayout)findViewById(R.id.ly_type);
        tv_time = (TextView)findViewById(R.id.tv_time);
        tv_type = (TextView)findViewById(R.id.tv_type);
        lm_listview = (LoadMoreListView)findViewById(R.id.lm_listview);
        mPtrFrame = (PtrClassicFrameLayout) findViewById(R.id.rotate_header_list_view_frame);
    }

    @Override
    public void initController() {
        mTitleBar.setTitleBar("采集", 0 , R.drawable.add_button);
        adapter = new QuickAdapter<EventBean>(mContext, R.layout.item_gather){
            @Override
            protected void convert(BaseAdapterHelper helper, EventBean item) {
                helper.setText(R.id.tv_time, "时间:"+item.getCrttm());
                helper.setText(R.id.tv_content, item.getRmk());
                helper.setText(R.id.tv_type, item.getTname());
                helper.setText(R.id.tv_address, "地点:"+item.getLocal());
            }
        };
        lm_listview.setDrawingCacheEnabled(true);
        lm_listview.setAdapter(adapter);
        StoreHouseHeader header = new StoreHouseHeader(mContext);
        header.setPadding(0, DeviceUtil.dp2px(mContext, 15), 0, 0);
        // The header draws this string as its pull and refresh animation.
        header.initWithString("Beautiful LH");
        header.setTextColor(getResources().getColor(R.color.colorTabGray));

        mPtrFrame.setHeaderView(header);
        // Registering the header as a UI handler makes it follow the pull and refresh states of
        // the frame.
        mPtrFrame.addPtrUIHandler(header);
        mPtrFrame.setLastUpdateTimeRelateObject(this);
        mPtrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // load data here
                initData();
                // A refresh resets paging and re-queries permissions, and that chain then reloads
                // page 1.
                initOrderList();
            }
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // The pull gesture starts a refresh only when the list content can be pulled down,
                // i.e. it is not scrolled away from the top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        });

        // The first load goes through the permission query, since the list request needs the order
        // code it stores.
        initOrderList(); //请求查询是否有添加权限
    }

    @Override
    public void initListener() {
        mTitleBar.setRightListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The order code picks the add screen: 1, 2 and 3 each open a different activity.
                // All three use request code 1, which onActivityResult treats as a reason to
                // reload.
                if(getUserOrder() == 1){
                    startActivityForResult(new Intent(mContext, EventGatherActivity.class),1);
                    //执法采集添加事件
                }else if(getUserOrder() == 2){
                    //市容采集添加事件
                    startActivityForResult(new Intent(mContext, SRGatherActivity.class),1);
                }else if(getUserOrder() == 3){
                    //违建采集添加事件
                    startActivityForResult(new Intent(mContext, EventGatherWeijianActivity.class),1);
                }else{
                    showToast(tips);
                }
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
                // Position getCount() has no adapter item behind it, so clicks there are ignored
                // instead of calling getItem out of range.
                if(position != adapter.getCount()){
                    //判断用户的权限.
                    if(getUserOrder() == 3){
                        //违建采集详情
                        startActivity(new Intent(mContext, WJGatherDetailsActivity.class)
                                .putExtra("id",adapter.getItem(position).getId()));
                    }else{
                        //执法详情和市容详情一样.
                        startActivity(new Intent(mContext, GatherDetailsActivity.class)
                                .putExtra("id",adapter.getItem(position).getId())
                                .putExtra("type",getUserOrder()));
                    }
                }
            }
        });

        ly_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the time sort between 0 and 1 and swaps the arrow icon to match. Then
                // paging is reset and the list reloads from page 1 with the new tmflag.
                if(default_time == 0){
                    Drawable nav_up = getResources().getDrawable(R.drawable.icon_bottom);
                    nav_up.setBounds(0, 0, nav_up.getMinimumWidth(), nav_up.getMinimumHeight());
                    tv_time.setCompoundDrawables(null, null, nav_up, null);
                    default_time = 1;
                }else{
                    Drawable nav_up = getResources().getDrawable(R.drawable.icon_top);
                    nav_up.setBounds(0, 0, nav_up.getMinimumWidth(), nav_up.getMinimumHeight());
                    tv_time.setCompoundDrawables(null, null, nav_up, null);
                    default_time = 0;
                }
                initData();
                initOrderList();
            }
        });

        ly_type.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same toggle for the type sort, sent as tpflag.
                if(default_type == 0){
                    Drawable nav_up = getResources().getDrawable(R.drawable.icon_bottom);
                    nav_up.setBounds(0, 0, nav_up.getMinimumWidth(), nav_up.getMinimumHeight());
                    tv_type.setCompoundDrawables(null, null, nav_up, null);
                    default_type = 1;
                }else{
                    Drawable nav_up = getResources().getDrawable(R.drawable.icon_top);
                    nav_up.setBounds(0, 0, nav_up.getMinimumWidth(), nav_up.getMinimumHeight());
                    tv_type.setCompoundDrawables(null, null, nav_up, null);
                    default_type = 0;
                }
                initData();
                initOrderList();
            }
        });
    }

    /**
     * Each call shows the loading dialog and marks the footer as loading, then requests the app
     * permission list. On success it stores an order code of 1, 2 or 3 and only then requests a
     * page. On error, failure or bad JSON it stops both refresh indicators and shows the message
     * in the footer.
     */
    private void initOrderList(){
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("apptoken",getUserToken());
        showLoadingDialog("加载中",false);
        lm_listview.setLoadingMoreData();
        //查询权限
        HttpNetRequest netRequest = new HttpNetRequest(mContext,
                Constans.URL_APP_ORDER, map);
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
                try {
                    JSONArray jsonArray = result.getJSONArray("appList");
                    // An empty permission list shows the no-permission tip and loads no events. If
                    // no entry matches the three codes, nothing is stored.
                    if (jsonArray.length() > 0) {
                        //多个权限时以返回顺序中最后一个匹配项为准
                        for (int i = 0; i < jsonArray.length(); i++) {
                            if(jsonArray.getJSONObject(i).getString("url").equals("ZFCJ")){
                                Log.e(TAG, "执法采集");
                                SharedPrefusUtil.putValue(mContext, "USER", "order", 1);
                            }else if(jsonArray.getJSONObject(i).getString("url").equals("SRCJ")){
                                Log.e(TAG, "市容采集");
                                SharedPrefusUtil.putValue(mContext, "USER", "order", 2);
                            }else if(jsonArray.getJSONObject(i).getString("url").equals("WJCJ")){
                                Log.e(TAG, "违建采集");
                                SharedPrefusUtil.putValue(mContext, "USER", "order", 3);
                            }
                        }
                        // Called after the loop so onLoadData sees the order code that was just
                        // saved.
                        onLoadData();
                    } else {
                        lm_listview.setLoadMoreViewTextError(tips);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    lm_listview.setLoadMoreViewTextError("异常的数据");
                }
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

    //添加事件后返回刷新
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.e(TAG,"requestcode" + requestCode);
        // Result code 0 is Activity.RESULT_CANCELED, so backing out of the add screen does not
        // reload.
        if (resultCode == 0) {
            return;
        }
        switch (requestCode) {
            case 1:
                initData();
                initOrderList(); //请求查询是否有添加权限
                break;

        }
    }

    /**
     * Stops both the load-more footer and the pull-to-refresh header, whichever one started the
     * load.
     */
    private void onLoadComplete() {
        lm_listview.onLoadMoreComplete();
        mPtrFrame.refreshComplete();
    }

    /**
     * Must run before any reload that should start over, so the next onLoadData requests page 1,
     * which clears the adapter.
     */
    private void initData(){
        pno = 1;
        isLoadAll = false;
    }


    /**
     * 加载数据事件
     */
    private void onLoadData() {
        // After the last page, load-more requests are ignored until initData resets this flag.
        if(!isLoadAll){
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("apptoken",getUserToken());
            map.put("currentPage",String.valueOf(pno));
            map.put("showCount",String.valueOf(Constans.PAGE_COUNT));
            map.put("tmflag",String.valueOf(default_time));
            map.put("tpflag",String.valueOf(default_type));
            String url = Constans.URL_GATHER_DATA_LIST;
            // Order code 0 means no collection permission, so the tip is shown and no request is
            // made.
            if(getUserOrder() == 0){
                lm_listview.setLoadMoreViewTextError(tips);
            }else{
                lm_listview.setLoadingMoreData();
                // The page and sort flags are captured at request time so the callback can tell
                // whether its response still matches the current state.
                final int page = pno, time = default_time, type = default_type;
                HttpNetRequest netRequest = new HttpNetRequest(mContext, url, map);
                netRequest.setCallBackLisentener(new HttpNetRequest.CallBack() {
                    @Override
                    public void onError(String errorMsg) {
                        dissLoadingDialog();
                        lm_listview.setLoadMoreViewTextError(errorMsg);
                    }

                    @Override
                    public void onSuccess(JSONObject result) {
                        // 切换排序或刷新后, 之前请求的页已过期
                        if (page != pno || time != default_time || type != default_type) return;
                        dissLoadingDialog();
                        Gson gson = new Gson();
                        // The whole response is parsed by Gson into EventsResponse, and its pd
                        // list holds this page's events.
                        EventsResponse response = gson.fromJson(result.toString(), EventsResponse.class);
                        final List<EventBean> datas = response.getPd();
                        lm_listview.updateLoadMoreViewText(datas);
                        //判断是否全部加载完成
                        isLoadAll = datas.size() < Constans.PAGE_COUNT;
                        // Page 1 replaces the list contents so a reload or re-sort does not append
                        // to stale rows; later pages append.
                        if (pno == 1) {
                            adapter.clear();
                        }
                        adapter.addAll(datas);
                        // Advanced only after the page is added, so a failed request retries the
                        // same page on the next load-more.
                        pno++;
                    }

                    @Override
                    public void onFailure(String failMsg) {
                        dissLoadingDialog();
                        lm_listview.setLoadMoreViewTextError(failMsg);
                    }
                });
                netRequest.request();
            }
        }
    }
}
