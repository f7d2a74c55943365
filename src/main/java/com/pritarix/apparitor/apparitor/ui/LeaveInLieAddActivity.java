/*
 * Collects a reason and a start and end time for a request, validates them, and posts them to a
 * server URL. getApplyName and getApplyUrl supply the label and endpoint, so a subclass can reuse
 * the whole form by overriding them. The time fields are filled by a date-time picker popup and
 * read back as text when the form is submitted. On success the screen sets a result and closes. On
 * error or failure it shows the message and stays open for another attempt.
 */
package com.pritarix.apparitor.apparitor.ui;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.pritarix.apparitor.apparitor.R;
import com.pritarix.apparitor.apparitor.base.BaseActivity;
import com.pritarix.apparitor.apparitor.config.Constans;
import com.pritarix.apparitor.apparitor.custom.HeaderLayout;
import com.pritarix.apparitor.apparitor.util.DatePopwindowUtil;
import com.pritarix.apparitor.apparitor.util.HttpNetRequest;
import com.pritarix.apparitor.apparitor.util.TimeUtils;

import java.util.HashMap;

import org.json.JSONObject;

public class LeaveInLieAddActivity extends BaseActivity {
    private EditText et_content;
    private TextView tv_start_time;
    private TextView tv_end_time;
    private Button bt_upload;
    private HeaderLayout mTitleBar;
    @Override
    public void initContentView() {
        setContentView(R.layout.activity_leave_in_lieu);
    }

    @Override
    public void initView() {
        et_content = (EditText) findViewById(R.id.et_content);
        tv_start_time = (TextView) findViewById(R.id.tv_start_time);
        tv_end_time = (TextView) findViewById(R.id.tv_end_time);
        bt_upload = (Button) findViewById(R.id.bt_upload);
        mTitleBar = (HeaderLayout) findViewById(R.id.titleBar);

    }

    @Override
    public void initController() {
        // The title is built from getApplyName, so an override changes the title, the validation
        // message and the success message together.
        mTitleBar.setTitleBar(getApplyName() + "申请",R.drawable.back_icon);

    }

    @Override
    public void initListener() {
        bt_upload.setOnClickListener(new MyOnClicklienter());
        tv_start_time.setOnClickListener(new MyOnClicklienter());
        tv_end_time.setOnClickListener(new MyOnClicklienter());
        mTitleBar.setLeftListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    /**
     * 申请的名称和提交地址; 加班申请(WorkAddApplyActivity)沿用此界面
     */
    protected String getApplyName() {
        return "调休";
    }

    protected String getApplyUrl() {
        return Constans.URL_LEAVEINLIE_APPLY;
    }

    /**
     * The checks run in order and stop at the first failure, so only one message is shown per
     * press.
     */
    private  void onLoadData(){
        if(TextUtils.isEmpty(et_content.getText().toString().trim())){
            showToast(getApplyName() + "原因不能为空");
        }else if(TimeUtils.compare_date(tv_start_time.getText().toString(), TimeUtils.getCurrentTime())!=1){
            showToast("开始时间不能小于当前时间");
        }else if(TimeUtils.compare_date(tv_end_time.getText().toString(), tv_start_time.getText().toString())!=1){
            showToast("结束时间不能小于开始时间");
        }else{
            HashMap<String,String> map = new HashMap<>();
            map.put("apptoken",getUserToken());
            map.put("stm", tv_start_time.getText().toString());
            map.put("etm",tv_end_time.getText().toString());
            map.put("reason", et_content.getText().toString().trim());
            HttpNetRequest netRequest = new HttpNetRequest(this, getApplyUrl(),map);
            showLoadingDialog("提交中",false);
            netRequest.setCallBackLisentener(new HttpNetRequest.CallBack() {
                @Override
                public void onError(String errorMsg) {
                    dissLoadingDialog();
                    showToast(errorMsg);
                }


                @Override
                public void onSuccess(JSONObject result) {
                      dissLoadingDialog();
                      showToast("你的" + getApplyName() + "申请已提交成功");
                      // Result code 2 is non-zero, so the caller does not receive RESULT_CANCELED.
                      setResult(2);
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

    }

    /**
     * One listener class routes all three clickable views by view id. The two time cases each
     * build a new picker that writes the chosen time straight into the clicked TextView, which
     * onLoadData later reads as stm or etm.
     */
    public class MyOnClicklienter implements View.OnClickListener{

        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.bt_upload:
                    onLoadData();
                    break;
                case R.id.tv_start_time:
                    DatePopwindowUtil  mDataPopUtil = new DatePopwindowUtil(LeaveInLieAddActivity.this);
                    mDataPopUtil.onYearMonthDayTimePicker(tv_start_time);
                    break;
                case R.id.tv_end_time:
                    DatePopwindowUtil  mDataPopUtil1 = new DatePopwindowUtil(LeaveInLieAddActivity.this);
                    mDataPopUtil1.onYearMonthDayTimePicker(tv_end_time);
                    break;
            }
        }
    }
}
