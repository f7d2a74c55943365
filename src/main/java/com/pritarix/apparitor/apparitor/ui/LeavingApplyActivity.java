/*
 * Leave-application form. At start it fetches the leave types (bianma=leaveType) into typeDatas.
 * Tapping the type field opens a drop-down built from that list; choosing an entry stores its
 * zd_id in caseTypeId. Submitting checks the reason, then the chosen type, then both times, before
 * posting typeid, stm, etm and reason to URL_LEAVE_APPLY. On success the screen sets result 1 and
 * finishes.
 */
package com.pritarix.apparitor.apparitor.ui;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.pritarix.apparitor.apparitor.R;
import com.pritarix.apparitor.apparitor.adapter.SingleItemAdapter;
import com.pritarix.apparitor.apparitor.base.BaseActivity;
import com.pritarix.apparitor.apparitor.bean.DataBaseBean;
import com.pritarix.apparitor.apparitor.config.Constans;
import com.pritarix.apparitor.apparitor.custom.HeaderLayout;
import com.pritarix.apparitor.apparitor.response.DataBaseResponse;
import com.pritarix.apparitor.apparitor.util.DatePopwindowUtil;
import com.pritarix.apparitor.apparitor.util.HttpNetRequest;
import com.pritarix.apparitor.apparitor.util.TimeUtils;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class LeavingApplyActivity extends BaseActivity{
    private Context mContext;
    private EditText et_content;
    private HeaderLayout mTitleBar;
    private TextView tv_start_time,tv_end_time,tv_type;
    private Button bt_upload;
    /**
     * Null until loadTypeData succeeds; makeTypeDialog refuses to open while it is null or empty.
     */
    private List<DataBaseBean> typeDatas;
    private PopupWindow typePop;
    /**
     * Stays null until a type is picked in the drop-down, which keeps submission blocked; once
     * set, it persists across later popups.
     */
    private String caseTypeId;
    @Override
    public void initContentView() {
        setContentView(R.layout.activity_leave_apply);
        mContext = this;
    }

    @Override
    public void initView() {
        tv_start_time = (TextView) findViewById(R.id.tv_start_time);
        tv_end_time = (TextView) findViewById(R.id.tv_end_time);
        et_content = (EditText) findViewById(R.id.et_content);
        tv_type = (TextView) findViewById(R.id.tv_type);
        bt_upload = (Button) findViewById(R.id.tv_upload);
        mTitleBar = (HeaderLayout) findViewById(R.id.titleBar);
    }

    @Override
    public void initController() {
        mTitleBar.setTitleBar("请假申请", R.drawable.back_icon);


        // Types are fetched once per screen; on error only a toast is shown and no retry is made,
        // so the type field keeps reporting an empty list.
        loadTypeData();
    }

    @Override
    public void initListener() {
        tv_start_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The picker is handed tv_start_time, and onLoadData later reads the start time
                // back from this view's text.
                new DatePopwindowUtil(LeavingApplyActivity.this).onYearMonthDayTimePicker(tv_start_time);
            }
        });
        tv_type.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                makeTypeDialog();
            }
        });
        tv_end_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new DatePopwindowUtil(LeavingApplyActivity.this).onYearMonthDayTimePicker(tv_end_time);
            }
        });
        bt_upload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checks run in this order: non-blank reason, chosen type, then the two time
                // checks inside onLoadData.
                if(TextUtils.isEmpty(et_content.getText().toString().trim())){
                    showToast("请假原因不能为空");
                    return;
                }
                if(caseTypeId == null){
                    showToast("请选择请假类型");
                }else{
                    onLoadData();
                }
            }
        });
        mTitleBar.setLeftListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }
    private void loadTypeData() {
        HashMap<String,String> map = new HashMap<String,String>();
        map.put("bianma","leaveType");
        HttpNetRequest netRequest = new HttpNetRequest(mContext, Constans.URL_DATA_BASE_LIST,map);
        netRequest.setCallBackLisentener(new HttpNetRequest.CallBack() {
            @Override
            public void onError(String errorMsg) {
                showToast(errorMsg);
            }

            @Override
            public void onSuccess(JSONObject result) {
                Gson gson =new Gson();
                DataBaseResponse response = gson.fromJson(result.toString(), DataBaseResponse.class);
                // Replaces the list wholesale; the drop-down reads it each time it is opened.
                typeDatas = response.getPd();
            }

            @Override
            public void onFailure(String failMsg) {
                showToast(failMsg);
            }
        });
        netRequest.request();
    }
    private void onLoadData() {
        // Continues only when compare_date(start, current time) returns exactly 1; any other
        // result shows the toast and sends nothing.
        if(TimeUtils.compare_date(tv_start_time.getText().toString(),TimeUtils.getCurrentTime())!=1){
            showToast("开始时间不能小于当前时间");
            return;
        }
        // Same test between end and start: only a result of 1 lets the request go ahead.
        if(TimeUtils.compare_date(tv_end_time.getText().toString(),tv_start_time.getText().toString())!=1){
            showToast("结束时间不能小于开始时间");
            return;
        }

        HashMap<String, String> map = new HashMap<String, String>();
        map.put("apptoken", getUserToken());
        map.put("typeid", caseTypeId);
        map.put("stm", tv_start_time.getText().toString());
        map.put("etm", tv_end_time.getText().toString());
        map.put("reason", et_content.getText().toString().trim());

        HttpNetRequest netRequest = new HttpNetRequest(mContext, Constans.URL_LEAVE_APPLY, map);
        showLoadingDialog("提交中",false);
        netRequest.setCallBackLisentener(new HttpNetRequest.CallBack() {
            @Override
            public void onError(String errorMsg) {
                dissLoadingDialog();
                showToast(errorMsg);
            }

            @Override
            public void onSuccess(JSONObject result) {
                showToast("你的请假申请已提交成功");
                // A nonzero result code lets the starting screen tell a submitted application
                // apart from RESULT_CANCELED (0).
                setResult(1);
                finish();
            }

            @Override
            public void onFailure(String failMsg) {
                dissLoadingDialog();
                showToast(failMsg);
            }
        });
        netRequest.request();
    }
    private void makeTypeDialog() {
        // The arrow becomes down_arrow when the popup opens, and the dismiss listener sets it back
        // to top_arrow; if the list is empty the method returns with down_arrow still shown.
        Drawable nav_up=getResources().getDrawable(R.drawable.down_arrow);
        nav_up.setBounds(0, 0, nav_up.getMinimumWidth(), nav_up.getMinimumHeight());
        tv_type.setCompoundDrawables(null, null, nav_up, null);

        if(typeDatas == null||typeDatas.size()==0){
            showToast("数据集为空");
            return;
        }

        View v=getLayoutInflater().inflate(R.layout.pop_top_window, null);
        ListView listView = (ListView) v.findViewById(R.id.lv_content);
        SingleItemAdapter adapter = new SingleItemAdapter(mContext);
        listView.setAdapter(adapter);
        adapter.setData(typeDatas);
        // A new popup is built on every tap, as wide as tv_type currently is and focusable, and it
        // drops down directly under the field.
        typePop=new PopupWindow(v,tv_type.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT,true);
        typePop.setFocusable(true);
        typePop.setOutsideTouchable(false);
        // Fully transparent ColorDrawable, so the popup gets a background with no visible color.
        typePop.setBackgroundDrawable(new ColorDrawable(0x00000000));
        typePop.showAsDropDown(tv_type);

        typePop.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                Drawable nav_up=getResources().getDrawable(R.drawable.top_arrow);
                nav_up.setBounds(0, 0, nav_up.getMinimumWidth(), nav_up.getMinimumHeight());
                tv_type.setCompoundDrawables(null, null, nav_up, null);
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Stores the entry's zd_id for the request and shows its name; dismissing the
                // popup also runs the arrow reset above.
                caseTypeId = typeDatas.get(position).getZd_id();
                tv_type.setText(typeDatas.get(position).getName());
                typePop.dismiss();
            }
        });
    }
}
