/*
 * Illegal-building form on EventGatherActivity. Street and community are picked from two area
 * lists, the other values are typed, and the photos plus the upload-then-post sequence come from
 * the parent. initController loads the street list with pid "0"; choosing a street resets the
 * community and loads that street's communities, and the community picker refuses to open until a
 * street is chosen. No type list or location is loaded, and posts use the parent's "attach" field
 * name and "上报" wording, which this class does not override.
 */
package com.pritarix.apparitor.apparitor.ui;

import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.pritarix.apparitor.apparitor.R;
import com.pritarix.apparitor.apparitor.adapter.SingleItemAdapter;
import com.pritarix.apparitor.apparitor.bean.DataBaseBean;
import com.pritarix.apparitor.apparitor.config.Constans;
import com.pritarix.apparitor.apparitor.custom.HeaderLayout;
import com.pritarix.apparitor.apparitor.response.DataBaseResponse;
import com.pritarix.apparitor.apparitor.util.HttpNetRequest;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * 违建采集: 街道、社区(区域查询), 详细地址, 业主, 违建类型, 建筑面积, 楼层数, 备注, 照片.
 * 照片上传和提交沿用执法采集的流程.
 */
public class EventGatherWeijianActivity extends EventGatherActivity {

    /**
     * Picker labels only; the chosen ids are kept separately in jdId and sqId, and those ids are
     * what get submitted.
     */
    private TextView tv_jd, tv_sq;
    private EditText et_address, et_yz, et_type, et_mj, et_lc;

    /**
     * Street and community lists, each null until its area request succeeds; sqDatas is dropped
     * whenever the street changes.
     */
    private List<DataBaseBean> jdDatas, sqDatas;
    private String jdId, sqId;
    private PopupWindow areaPop;

    @Override
    protected String getTitleText() {
        return "违建采集";
    }

    @Override
    protected String getUploadUrl() {
        return Constans.URL_UPLOAD_WJGATHER;
    }

    @Override
    public void initContentView() {
        setContentView(R.layout.activity_event_gather_weijian);
        mContext = this;
    }

    @Override
    public void initView() {
        mTitleBar = (HeaderLayout) findViewById(R.id.titleBar);
        tv_jd = (TextView) findViewById(R.id.tv_jd);
        tv_sq = (TextView) findViewById(R.id.tv_sq);
        et_address = (EditText) findViewById(R.id.et_address);
        et_yz = (EditText) findViewById(R.id.et_yz);
        et_type = (EditText) findViewById(R.id.et_type);
        et_mj = (EditText) findViewById(R.id.et_mj);
        et_lc = (EditText) findViewById(R.id.et_lc);
        et_content = (EditText) findViewById(R.id.et_content);
        rv_content = (RecyclerView) findViewById(R.id.rv_content);
        iv_add = (ImageView) findViewById(R.id.iv_add);
        bt_upload = (Button) findViewById(R.id.bt_upload);
    }

    @Override
    public void initController() {
        mTitleBar.setTitleBar(getTitleText(), R.drawable.back_icon);
        initPhotos();
        // Starts with the top-level list; communities are requested only after a street is chosen.
        loadAreaData("0");
    }

    @Override
    public void initListener() {
        initFormListener();
        tv_jd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                makeAreaDialog(tv_jd, jdDatas);
            }
        });
        tv_sq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A set jdId means a street was picked, but sqDatas may still be loading; in that
                // case makeAreaDialog reports an empty set.
                if (TextUtils.isEmpty(jdId)) {
                    showToast("请先选择街道");
                } else {
                    makeAreaDialog(tv_sq, sqDatas);
                }
            }
        });
    }

    @Override
    protected boolean checkInput() {
        // Each check returns at the first empty field, so each tap shows one toast; photos are
        // optional on this form.
        if (TextUtils.isEmpty(jdId)) {
            showToast("请选择街道");
            return false;
        }
        if (TextUtils.isEmpty(sqId)) {
            showToast("请选择社区");
            return false;
        }
        if (TextUtils.isEmpty(et_address.getText().toString().trim())) {
            showToast("请输入详细地址");
            return false;
        }
        if (TextUtils.isEmpty(et_yz.getText().toString().trim())) {
            showToast("请输入业主姓名");
            return false;
        }
        if (TextUtils.isEmpty(et_type.getText().toString().trim())) {
            showToast("请输入违建类型");
            return false;
        }
        if (TextUtils.isEmpty(et_mj.getText().toString().trim())) {
            showToast("请输入建筑面积");
            return false;
        }
        if (TextUtils.isEmpty(et_lc.getText().toString().trim())) {
            showToast("请输入楼层数");
            return false;
        }
        if (TextUtils.isEmpty(et_content.getText().toString().trim())) {
            showToast("请输入备注");
            return false;
        }
        return true;
    }

    @Override
    protected HashMap<String, String> getSubmitParams() {
        // No location keys are sent; the area ids go out as jd and sq, and area and floor count
        // are sent as typed, without number parsing.
        HashMap<String, String> map = new HashMap<>();
        map.put("apptoken", getUserToken());
        map.put("jd", jdId);
        map.put("sq", sqId);
        map.put("xxaddr", et_address.getText().toString().trim());
        map.put("yzname", et_yz.getText().toString().trim());
        map.put("tname", et_type.getText().toString().trim());
        map.put("jzmj", et_mj.getText().toString().trim());
        map.put("xycs", et_lc.getText().toString().trim());
        map.put("rmk", et_content.getText().toString().trim());
        return map;
    }

    /**
     * 区域查询: pid 为 "0" 时查街道, 为街道id时查其社区
     */
    private void loadAreaData(final String pid) {
        HashMap<String, String> map = new HashMap<>();
        map.put("apptoken", getUserToken());
        // pid is final so the callback can tell which list the response belongs to.
        map.put("pid", pid);
        HttpNetRequest netRequest = new HttpNetRequest(mContext, Constans.URL_AREA_SEARCH, map);
        netRequest.setCallBackLisentener(new HttpNetRequest.CallBack() {
            @Override
            public void onError(String errorMsg) {
                showToast(errorMsg);
            }

            @Override
            public void onSuccess(JSONObject result) {
                Gson gson = new Gson();
                DataBaseResponse response = gson.fromJson(result.toString(), DataBaseResponse.class);
                // Replies for an old street are dropped. If street "12" is picked and then "15"
                // before the first reply arrives, the reply for pid "12" no longer equals jdId, so
                // sqDatas gets only the "15" list.
                if ("0".equals(pid)) {
                    jdDatas = response.getPd();
                } else if (pid.equals(jdId)) {
                    sqDatas = response.getPd();
                }
            }

            @Override
            public void onFailure(String failMsg) {
                showToast(failMsg);
            }
        });
        netRequest.request();
    }

    /**
     * 街道/社区选择弹窗
     */
    private void makeAreaDialog(final TextView view, final List<DataBaseBean> datas) {
        // Covers both a list that has not loaded yet and an empty reply.
        if (datas == null || datas.size() == 0) {
            showToast("数据集为空");
            return;
        }
        View v = getLayoutInflater().inflate(R.layout.pop_top_window, null);
        ListView listView = (ListView) v.findViewById(R.id.lv_content);
        SingleItemAdapter adapter = new SingleItemAdapter(mContext);
        listView.setAdapter(adapter);
        // The adapter shows datas directly, so a row position indexes datas.
        adapter.setData(datas);
        // The width follows the tapped label; areaPop is a field so the row listener can dismiss
        // it.
        areaPop = new PopupWindow(v, view.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT, true);
        areaPop.setOutsideTouchable(false);
        areaPop.setBackgroundDrawable(new ColorDrawable(0));
        areaPop.showAsDropDown(view);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                DataBaseBean item = datas.get(position);
                view.setText(item.getName());
                // One method serves both pickers, so a reference comparison decides which one this
                // popup belongs to.
                if (view == tv_jd) {
                    //换街道后重新选社区
                    jdId = item.getZd_id();
                    sqId = null;
                    sqDatas = null;
                    tv_sq.setText("");
                    loadAreaData(jdId);
                } else {
                    sqId = item.getZd_id();
                }
                areaPop.dismiss();
            }
        });
    }
}
