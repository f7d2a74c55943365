/*
 * Shows a paged list of tasks for one of four task types chosen by a radio group, loaded from
 * Constans.URL_TASK_LIST and filled into a QuickAdapter bound to a LoadMoreListView inside a
 * pull-to-refresh frame. Pull-to-refresh, switching tabs and a non-cancelled return from a task
 * screen all reset the paging state with initData and then call loadData. Scrolling to the bottom
 * calls loadData alone to append the next page. Tapping a row opens a screen chosen by the current
 * task type. The left title-bar button opens a map screen.
 */
package com.pritarix.apparitor.apparitor.ui;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.google.gson.Gson;
import com.pritarix.apparitor.apparitor.R;
import com.pritarix.apparitor.apparitor.base.BaseActivity;
import com.pritarix.apparitor.apparitor.bean.EventBean;
import com.pritarix.apparitor.apparitor.bean.TaskBean;
import com.pritarix.apparitor.apparitor.config.Constans;
import com.pritarix.apparitor.apparitor.custom.HeaderLayout;
import com.pritarix.apparitor.apparitor.quickadapter.BaseAdapterHelper;
import com.pritarix.apparitor.apparitor.quickadapter.QuickAdapter;
import com.pritarix.apparitor.apparitor.response.TaskResponse;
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

public class HomeActivity extends BaseActivity {


    /**
     * 用来显示的ListView，可以自动加载数据更多.
     */
    private LoadMoreListView lm_listview;
    private Context mContext;
    QuickAdapter<TaskBean> adapter;
    private HeaderLayout mTitleBar;
    /**
     * Next page to request, 1-based; reset to 1 by initData and incremented after each successful
     * page.
     */
    private int pno = 1;
    /**
     * Set once a page comes back shorter than Constans.PAGE_COUNT; while true, loadData sends
     * nothing.
     */
    private boolean isLoadAll;
    private PtrClassicFrameLayout mPtrFrame;
    private RadioGroup rg_group;
    /**
     * Current tab (1 to 4), sent as the "type" parameter and used to pick the detail screen on
     * item click.
     */
    private int taskType = 1;

    private String coopList="";



    @Override
    public void initContentView() {
        setContentView(R.layout.activity_home);
        mContext = this;
    }

    @Override
    public void initView() {
        mTitleBar = (HeaderLayout) findViewById(R.id.titleBar);
        lm_listview = (LoadMoreListView)findViewById(R.id.lm_listview);
        mPtrFrame = (PtrClassicFrameLayout)findViewById(R.id.rotate_header_list_view_frame);
        rg_group = (RadioGroup) findViewById(R.id.rg_group);
    }

    @Override
    public void initController() {
        mTitleBar.setTitleBar("任务",R.drawable.map_icon_small);
        // Each row shows only the first image of the item's collected message; an empty list or a
        // null list gives an empty URL, loaded at 80 by 80.
        adapter = new QuickAdapter<TaskBean>(mContext,R.layout.item_order) {
            @Override
            protected void convert(BaseAdapterHelper helper, TaskBean item) {
                helper.setText(R.id.tv_date, TimeUtils.converTime(item.getUpdtm()));
                helper.setText(R.id.tv_type, item.getCollecMsg().getSortText());
                helper.setText(R.id.tv_content, item.getCollecMsg().getContent());
                helper.setText(R.id.tv_address, item.getCollecMsg().getLocal());
                helper.setImageUrl(R.id.iv_content, item.getCollecMsg().getImgList()!=null && item.getCollecMsg().getImgList().size()>0? item.getCollecMsg().getImgList().get(0).getUrl():"", 80, 80);
            }
        };
        lm_listview.setDrawingCacheEnabled(true);
        lm_listview.setAdapter(adapter);

        StoreHouseHeader header = new StoreHouseHeader(mContext);
        header.setPadding(0, DeviceUtil.dp2px(mContext, 15), 0, 0);
        header.initWithString("Beautiful LH");
        header.setTextColor(this.getResources().getColor(R.color.colorTabGray));

        mPtrFrame.setHeaderView(header);
        mPtrFrame.addPtrUIHandler(header);
        mPtrFrame.setLastUpdateTimeRelateObject(this);
        // A pull resets to page 1 without clearing the adapter, so old rows stay visible until
        // page 1 arrives and onSuccess clears them.
        mPtrFrame.setPtrHandler(new PtrHandler() {

            public void onRefreshBegin(PtrFrameLayout frame) {
                initData();
                loadData();
            }

            public boolean checkCanDoRefresh(final PtrFrameLayout frame, final View content, final View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        });
    }

    @Override
    public void initListener() {
        // This listener must be registered before rb_one is checked just below, because that check
        // fires it with taskType 1 and triggers the first load. Each tab clears the adapter at
        // once so rows of the previous type are not shown while the new page loads.
        rg_group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId){
                    case R.id.rb_one:
                        taskType=1;
                        adapter.clear();
                        initData();
                        loadData();
                        break;
                    case R.id.rb_two:
                        taskType=2;
                        adapter.clear();
                        initData();
                        loadData();
                        break;
                    case R.id.rb_three:
                        taskType=3;
                        adapter.clear();
                        initData();
                        loadData();
                        break;
                    case R.id.rb_four:
                        taskType=4;
                        adapter.clear();
                        initData();
                        loadData();
                        break;
                }
            }
        });
        ((RadioButton) rg_group.findViewById(R.id.rb_one)).setChecked(true);
        lm_listview.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {

            @Override
            public void onLoadMore() {
                loadData();
            }
        });

        lm_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A position equal to the adapter's count lies past the last item, so it is
                // skipped rather than passed to getItem.
                if(position!=adapter.getCount()){
                    switch (taskType){
                        case 1:
                            startActivityForResult(new Intent(mContext, TaskReceptionActivity.class).putExtra("id",adapter.getItem(position).getNo()).putExtra("img",adapter.getItem(position).getCollecMsg()),1);
                            break;
                        case 2:
                            startActivityForResult(new Intent(mContext, TaskHandlingActivity.class).putExtra("id",adapter.getItem(position).getNo()).putExtra("img",adapter.getItem(position).getCollecMsg()),1);
                            break;
                        case 3:
                            // Types 3 and 4 open the same screen and also pass the attachment, the
                            // whole task and the type so that screen can tell them apart.
                            startActivityForResult(new Intent(mContext, TaskSuspendingActivity.class).putExtra("id",adapter.getItem(position).getNo()).putExtra("img",adapter.getItem(position).getCollecMsg()).putExtra("attach",adapter.getItem(position).getAttach()).putExtra("task",adapter.getItem(position)).putExtra("type",taskType), 1);
                            break;
                        case 4:
                            startActivityForResult(new Intent(mContext, TaskSuspendingActivity.class).putExtra("id",adapter.getItem(position).getNo()).putExtra("img",adapter.getItem(position).getCollecMsg()).putExtra("attach",adapter.getItem(position).getAttach()).putExtra("task",adapter.getItem(position)).putExtra("type",taskType), 1);
                            break;
                    }
                }
            }
        });
        mTitleBar.setLeftListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                startActivity(new Intent(mContext, MapShowActivity.class).putExtra("data",new EventBean()));

            }
        });
    }

    /**
     * Must run before loadData whenever the list should start over; otherwise an isLoadAll left at
     * true would block the request.
     */
    private void initData(){
        pno=1;
        isLoadAll=false;//是否加载全部
    }
    /**
     * 加载数据.
     */
    private void loadData() {
        // For example, if PAGE_COUNT were 10 and page 3 returned 4 items, isLoadAll becomes true,
        // pno becomes 4, and later load-more calls do nothing until initData runs.
        if (!isLoadAll) {

            HashMap<String,String> map = new HashMap<>();
            map.put("apptoken",getUserToken());
            map.put("currentPage", String.valueOf(pno));
            map.put("showCount", String.valueOf(Constans.PAGE_COUNT));
            map.put("type",String.valueOf(taskType));
            HttpNetRequest netRequest = new HttpNetRequest(mContext,Constans.URL_TASK_LIST,map);
            showLoadingDialog("加载中",false);
            // The footer is put into its loading state before the request; each callback below
            // ends it through onLoadComplete.
            lm_listview.setLoadingMoreData();
            netRequest.setCallBackLisentener(new HttpNetRequest.CallBack() {
                @Override
                public void onError(String errorMsg) {
                    dissLoadingDialog();
                    HomeActivity.this.onLoadComplete();
                    lm_listview.setLoadMoreViewTextError(errorMsg);
                }

                @Override
                public void onSuccess(JSONObject result) {
                    dissLoadingDialog();
                    HomeActivity.this.onLoadComplete();
                    Gson gson = new Gson();
                    TaskResponse response = gson.fromJson(result.toString(), TaskResponse.class);
                    List<TaskBean> datas = response.getPd();
                    lm_listview.updateLoadMoreViewText(datas);
                    // A short page, including an empty one, marks the list as complete.
                    isLoadAll = datas.size() < Constans.PAGE_COUNT;
                    // Page 1 replaces the contents, so a refresh does not duplicate rows that are
                    // already shown.
                    if(pno==1){
                        adapter.clear();
                    }
                    adapter.addAll(datas);
                    pno++;
                    for ( TaskBean data: datas){
                        Log.e(TAG,String.valueOf(data.getAttach()));
                    }



                }

                @Override
                public void onFailure(String failMsg) {
                    dissLoadingDialog();
                    HomeActivity.this.onLoadComplete();
                    lm_listview.setLoadMoreViewTextError(failMsg);
                }
            });

            netRequest.request();
        }
    }
    /**
     * listview加载完毕
     */
    private void onLoadComplete() {

        this.lm_listview.onLoadMoreComplete();
        this.mPtrFrame.refreshComplete();
    }


    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result code of 0 is Android's RESULT_CANCELED, so a screen closed without a result
        // does not trigger a reload.
        if (resultCode == 0) {
        } else {
            switch (requestCode) {
                // Request code 1 is used by every task screen opened from the list, so any of them
                // returning a result reloads from page 1.
                case 1:
                    initData();
                    loadData();
                    break;

            }

        }
    }

}
