/*
 * Lets the user send a task back with a written opinion. The upload button calls onExit, which
 * posts the token, the task id from the launching intent and the trimmed opinion text. On success
 * it sets result code 1 and closes the screen. On error or failure it only shows the message and
 * stays open, so the user can retry.
 */
package com.pritarix.apparitor.apparitor.ui;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.pritarix.apparitor.apparitor.R;
import com.pritarix.apparitor.apparitor.base.BaseActivity;
import com.pritarix.apparitor.apparitor.config.Constans;
import com.pritarix.apparitor.apparitor.custom.HeaderLayout;
import com.pritarix.apparitor.apparitor.util.HttpNetRequest;

import java.util.HashMap;

import org.json.JSONObject;

public class TaskBackActivity extends BaseActivity {
    private HeaderLayout mTitleBar;
    private EditText et_content;
    private Button bt_upload;

    @Override
    public void initContentView() {
        setContentView(R.layout.activity_task_back);
    }

    @Override
    public void initView() {
        mTitleBar=(HeaderLayout)findViewById(R.id.titleBar);
        et_content=(EditText)findViewById(R.id.et_content);
        bt_upload=(Button)findViewById(R.id.bt_upload);
    }

    @Override
    public void initController() {
        mTitleBar.setTitleBar("任务退回", R.drawable.back_icon);

    }

    @Override
    public void initListener() {
        mTitleBar.setLeftListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        bt_upload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button sends the request immediately, with no check on the opinion text.
                onExit();
            }
        });
    }
    private void onExit(){
        HashMap<String,String> map=new HashMap<String, String>();
        map.put("apptoken",getUserToken());
        // The task id comes from the intent extra "id". The opinion is trimmed, so text made only
        // of spaces is sent as an empty string.
        map.put("id",getIntent().getExtras().getString("id"));
        map.put("opinion",et_content.getText().toString().trim());
        showLoadingDialog("加载中",false);
        HttpNetRequest netRequest=new HttpNetRequest(this,Constans.URL_TAKS_EXIT,map);
        netRequest.setCallBackLisentener(new HttpNetRequest.CallBack() {
            @Override
            public void onError(String errorMsg) {
                dissLoadingDialog();
                showToast(errorMsg);
            }

            @Override
            public void onSuccess(JSONObject result) {
                dissLoadingDialog();
                showToast("退回成功");
                // Result code 1 tells the calling screen that the task was returned. Closing
                // without a successful request leaves the default result in place.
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
}
