/*
 * Feedback screen: the BaseActivity hooks set the layout, find the views, set the title and wire
 * the clicks, and the upload button sends the trimmed text. The text goes with the stored user
 * token to the feedback endpoint. A loading dialog covers the request, and every callback closes
 * it before showing a toast.
 */
package com.pritarix.apparitor.apparitor.ui;

import android.content.Context;
import android.text.TextUtils;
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

/**
 * 意见反馈
 */
public class FeetBackActivity extends BaseActivity {
    private HeaderLayout mTitleBar;
    /**
     * Set to the activity itself in initContentView, so it is null until that hook has run.
     */
    private Context mContext;
    private EditText et_content;
    private Button bt_upload;

    @Override
    public void initContentView() {
        setContentView(R.layout.activity_feet_back);
        mContext = this;
    }

    @Override
    public void initView() {
        mTitleBar = (HeaderLayout) findViewById(R.id.titleBar);
        et_content = (EditText) findViewById(R.id.et_content);
        bt_upload = (Button) findViewById(R.id.bt_upload);
    }

    @Override
    public void initController() {
        mTitleBar.setTitleBar("意见反馈", R.drawable.back_icon);
    }

    @Override
    public void initListener() {
        // The title bar's left icon closes the screen without sending anything.
        mTitleBar.setLeftListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        bt_upload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                postFeedback();
            }
        });
    }

    //提交反馈
    private void postFeedback() {
        // Trimming first means text made only of spaces or line breaks is rejected the same as an
        // empty box, and no request is made.
        if (TextUtils.isEmpty(et_content.getText().toString().trim())) {
            showToast("反馈内容不能为空");
            return;
        }
        HashMap<String, String> map = new HashMap<>();
        // getUserToken comes from BaseActivity; the server uses it to tell which user sent the
        // feedback.
        map.put("apptoken", getUserToken());
        map.put("content", et_content.getText().toString().trim());
        HttpNetRequest netRequest = new HttpNetRequest(mContext, Constans.URL_CASE_FEEDBACK, map);
        // The dialog is shown before the callback is set and before request(), so each callback
        // path below has an open dialog to dismiss.
        showLoadingDialog("提交中", false);
        netRequest.setCallBackLisentener(new HttpNetRequest.CallBack() {
            @Override
            public void onError(String errorMsg) {
                dissLoadingDialog();
                showToast(errorMsg);
            }

            @Override
            public void onSuccess(JSONObject result) {
                // Only success closes the screen, so on error or failure the typed text stays in
                // the box and can be sent again.
                dissLoadingDialog();
                showToast("提交成功,感谢你的反馈");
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
