/*
 * Lists the user's shift schedule. initController builds a QuickAdapter that maps each PaiBanBean
 * to a row, attaches it with an empty-state view and calls initData. initData posts the user token
 * to the schedule URL, shows a loading dialog and, on success, parses the JSON with Gson and adds
 * the returned list to the adapter. On error or failure the dialog is closed and the message is
 * shown as a toast.
 */
package com.pritarix.apparitor.apparitor.ui;

import android.content.Context;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.pritarix.apparitor.apparitor.R;
import com.pritarix.apparitor.apparitor.base.BaseActivity;
import com.pritarix.apparitor.apparitor.bean.PaiBanBean;
import com.pritarix.apparitor.apparitor.config.Constans;
import com.pritarix.apparitor.apparitor.custom.HeaderLayout;
import com.pritarix.apparitor.apparitor.quickadapter.BaseAdapterHelper;
import com.pritarix.apparitor.apparitor.quickadapter.QuickAdapter;
import com.pritarix.apparitor.apparitor.response.PaiBanResponse;
import com.pritarix.apparitor.apparitor.util.HttpNetRequest;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class PanBanManagerActivity extends BaseActivity {
    private ListView lm_listview;
    private HeaderLayout mTitleBar;
    private Context mContext;
    private TextView tv_empty;

    @Override
    public void initContentView() {
        setContentView(R.layout.activity_paiban_layout);
        mContext = this;
    }

    @Override
    public void initView() {
        lm_listview = (ListView) findViewById(R.id.lv_content);
        mTitleBar = (HeaderLayout) findViewById(R.id.titleBar);
        tv_empty = (TextView) findViewById(R.id.tv_empty);
    }

    @Override
    public void initController() {
        mTitleBar.setTitleBar("排班管理",R.drawable.back_icon);
        // Each row shows the week name, shift name and date, plus start and end time joined by
        // "~", e.g. "08:00" and "17:00" become "08:00~17:00".
        adapter = new QuickAdapter<PaiBanBean>(mContext,R.layout.item_paiban) {
            @Override
            protected void convert(BaseAdapterHelper helper, PaiBanBean item) {
                helper.setText(R.id.tv_week,item.getWname());
                helper.setText(R.id.tv_banci,item.getBname());
                helper.setText(R.id.tv_date,item.getPstm());
                helper.setText(R.id.tv_time,item.getBstm()+"~"+item.getBetm());
            }
        };
        lm_listview.setAdapter(adapter);
        // tv_empty shows whenever the adapter has no rows: before the response arrives, after an
        // error, or when the server returns no entries.
        lm_listview.setEmptyView(tv_empty);

        initData();
    }

    @Override
    public void initListener() {
        mTitleBar.setLeftListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Assigned in initController before initData runs, so the success callback can add rows to it.
     */
    private QuickAdapter<PaiBanBean> adapter;


    private void initData() {
        HashMap<String,String> map = new HashMap<>();
        map.put("apptoken",getUserToken());
        HttpNetRequest netRequest = new HttpNetRequest(mContext, Constans.URL_PAIBAN_LIST,map);
        // The dialog opens before the request, and each of the three callbacks closes it, so it
        // never stays open after a reply.
        showLoadingDialog("加载中",false);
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
                // Gson maps the whole response onto PaiBanResponse, and the schedule entries are
                // taken from its pd list.
                PaiBanResponse paiBanResponse = gson.fromJson(result.toString(),PaiBanResponse.class);
                List<PaiBanBean> data = paiBanResponse.getPd();
                adapter.addAll(data);
            }

            @Override
            public void onFailure(String failMsg) {
                dissLoadingDialog();
                showToast(failMsg);
            }
        });
        // The callback is registered before request() so that a reply has a listener to reach.
        netRequest.request();
    }
}
