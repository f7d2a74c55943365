/*
 * Lists the report records for one date. The caller passes an int "type" and a String "date" as
 * extras: type 1 selects the gather report's title and URL, and any other value selects the task
 * report. initController reads the extras, builds the adapter and calls loadData, which posts the
 * token and date and replaces the list with the parsed response. Tapping a row opens
 * WebViewActivity on that record's url.
 */
package com.pritarix.apparitor.apparitor.ui;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.pritarix.apparitor.apparitor.R;
import com.pritarix.apparitor.apparitor.base.BaseActivity;
import com.pritarix.apparitor.apparitor.bean.BaoBiaoBean;
import com.pritarix.apparitor.apparitor.config.Constans;
import com.pritarix.apparitor.apparitor.custom.HeaderLayout;
import com.pritarix.apparitor.apparitor.quickadapter.BaseAdapterHelper;
import com.pritarix.apparitor.apparitor.quickadapter.QuickAdapter;
import com.pritarix.apparitor.apparitor.response.BaoBiaoResponse;
import com.pritarix.apparitor.apparitor.util.HttpNetRequest;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 报表某一日期的记录: type 1 采集, 2 任务; 点击打开记录的页面
 */
public class BaoBiaoListActivity extends BaseActivity {

    private Context mContext;
    private HeaderLayout mTitleBar;
    private ListView lv_content;
    private QuickAdapter<BaoBiaoBean> adapter;
    /**
     * 1 means gathered events; every other value is treated as task handling, in both the title
     * and the request URL.
     */
    private int type;
    private String date;

    @Override
    public void initContentView() {
        setContentView(R.layout.activity_baobiao_list);
        mContext = this;
    }

    @Override
    public void initView() {
        mTitleBar = (HeaderLayout) findViewById(R.id.titleBar);
        lv_content = (ListView) findViewById(R.id.lv_content);
    }

    @Override
    public void initController() {
        // Precondition: the launching intent must carry extras, because getExtras() is used here
        // without a null check.
        type = getIntent().getExtras().getInt("type");
        date = getIntent().getExtras().getString("date");
        mTitleBar.setTitleBar((type == 1 ? "事件采集 " : "任务处理 ") + date, R.drawable.back_icon);
        // Each row shows the creation time and the place with prefixes, plus the bean's remark and
        // type name.
        adapter = new QuickAdapter<BaoBiaoBean>(mContext, R.layout.item_gather) {
            @Override
            protected void convert(BaseAdapterHelper helper, BaoBiaoBean item) {
                helper.setText(R.id.tv_time, "时间:" + item.getCrttm());
                helper.setText(R.id.tv_content, item.getRmk());
                helper.setText(R.id.tv_type, item.getTname());
                helper.setText(R.id.tv_address, "地点:" + item.getLocal());
            }
        };
        lv_content.setAdapter(adapter);
        // The ListView shows tv_empty whenever the adapter has no rows, both before the first
        // response and after an empty result.
        lv_content.setEmptyView(findViewById(R.id.tv_empty));
        loadData();
    }

    @Override
    public void initListener() {
        mTitleBar.setLeftListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        lv_content.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes the adapter directly; no header rows are added, so it matches
                // the bean order from the last load.
                startActivity(new Intent(mContext, WebViewActivity.class)
                        .putExtra("title", "报表详情")
                        .putExtra("url", adapter.getItem(position).getUrl()));
            }
        });
    }

    private void loadData() {
        HashMap<String, String> map = new HashMap<>();
        map.put("apptoken", getUserToken());
        map.put("date", date);
        String url = type == 1 ? Constans.URL_GATHER_BAOBIAO : Constans.URL_TASK_BAOBIAO;
        HttpNetRequest netRequest = new HttpNetRequest(mContext, url, map);
        // Every callback below dismisses this dialog first, so none of the three outcomes leaves
        // it showing.
        showLoadingDialog("加载中", false);
        netRequest.setCallBackLisentener(new HttpNetRequest.CallBack() {
            @Override
            public void onError(String errorMsg) {
                dissLoadingDialog();
                showToast(errorMsg);
            }

            @Override
            public void onSuccess(JSONObject result) {
                dissLoadingDialog();
                Gson gson = new Gson();
                BaoBiaoResponse response = gson.fromJson(result.toString(), BaoBiaoResponse.class);
                // Clearing first makes a reload replace the rows instead of appending a second
                // copy.
                adapter.clear();
                adapter.addAll(response.getPd());
            }

            @Override
            public void onFailure(String failMsg) {
                dissLoadingDialog();
                showToast(failMsg);
            }
        });
        netRequest.request();
    }
}
