/*
 * Drives a password-reset screen in two steps: send an emailed verification code, then submit the
 * code with a new password. Both buttons share one click listener that routes by view id to
 * sendMsgCode or userPwdSetting. Each of these builds a parameter map from trimmed field text and
 * posts it with HttpNetRequest, showing a loading dialog that every callback dismisses. A
 * successful code request starts a countdown that keeps the code button disabled. A successful
 * reset stores the returned token and closes the screen.
 */
package com.pritarix.apparitor.apparitor.ui;

import android.content.Context;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.pritarix.apparitor.apparitor.R;
import com.pritarix.apparitor.apparitor.base.BaseActivity;
import com.pritarix.apparitor.apparitor.config.Constans;
import com.pritarix.apparitor.apparitor.custom.HeaderLayout;
import com.pritarix.apparitor.apparitor.util.HttpNetRequest;
import com.pritarix.apparitor.apparitor.util.Md5;
import com.pritarix.apparitor.apparitor.util.MyStringUtils;
import com.pritarix.apparitor.apparitor.util.SharedPrefusUtil;
import com.pritarix.apparitor.apparitor.view.EmailAutoCompleteTextView;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 找回 密码
 */
public class FindPwdActivity extends BaseActivity{

    private HeaderLayout mTitleBar;
    /**
     * Assigned in initContentView; the network requests and the SharedPrefs write use it as their
     * context.
     */
    private Context mContext;
    private Button bt_code,bt_update;

    private EmailAutoCompleteTextView et_email;
    private EditText et_code,et_affrim_pwd,et_new_pwd;

    /**
     * Sent as the genre field of the code request in sendMsgCode.
     */
    private final String EMAIL_GENRE = "3";//找回密码
    /**
     * Null until a code has been sent; kept so onDestroy can cancel a running countdown.
     */
    private CountDownTimer timer;
    @Override
    public void initContentView() {
        setContentView(R.layout.activity_find_pwd);
        mContext = this;
    }

    @Override
    public void initView() {
        mTitleBar = (HeaderLayout)findViewById(R.id.titleBar);
        et_email = (EmailAutoCompleteTextView)findViewById(R.id.et_email);
        et_code = (EditText)findViewById(R.id.et_code);
        et_affrim_pwd = (EditText)findViewById(R.id.et_affrim_pwd);
        et_new_pwd = (EditText)findViewById(R.id.et_new_pwd);
        bt_code = (Button)findViewById(R.id.bt_code);
        bt_update = (Button)findViewById(R.id.bt_update);
    }

    @Override
    public void initController() {
        mTitleBar.setTitleBar("找回密码", R.drawable.back_icon);

    }

    @Override
    public void initListener() {
        bt_code.setOnClickListener(new MyOnClicklisenter());
        bt_update.setOnClickListener(new MyOnClicklisenter());
        mTitleBar.setLeftListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * One instance is attached to each button, and the switch on the clicked view's id picks the
     * action.
     */
    public class MyOnClicklisenter implements View.OnClickListener{

        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.bt_code:
                    // The email is checked here before requesting a code; the update path repeats
                    // its own email check, so the two buttons do not depend on each other.
                    if(!MyStringUtils.isEmail(et_email.getText().toString().trim())){
                        showToast("请输入正确的邮箱");
                        return;
                    }
                    //发送验证码
                    sendMsgCode();
                    break;
                case R.id.bt_update:
                    //修改密码
                    userPwdSetting();
                    break;
            }
        }

    }

    /**
     * Countdown length in milliseconds, 60 seconds, ticking once per second in initCountTimer.
     */
    private long countMillions = 1000 * 60;

    /**
     * 重新设置密码
     */
    private void userPwdSetting() {
        // Checks run in order and stop at the first failure, which shows its toast and sends
        // nothing.
        if(!MyStringUtils.isEmail(et_email.getText().toString().trim())){
            showToast("请输入正确的邮箱");
        }else if(TextUtils.isEmpty(et_code.getText().toString().trim())){
            showToast("验证码不能空");
        }else if(TextUtils.isEmpty(et_new_pwd.getText().toString().trim())){
            showToast("密码不能为空");
        }else if(!MyStringUtils.checkPassword(et_new_pwd.getText().toString().trim())){
            showToast("密码格式不对");
        }else if(!et_new_pwd.getText().toString().trim().equals(et_affrim_pwd.getText().toString().trim())){
            showToast("两次输入密码不一致");
        }else{
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("email",et_email.getText().toString().trim());
            map.put("code",et_code.getText().toString().trim());
            // Only the MD5 hash of the new password is sent; the confirm field is only compared
            // locally.
            map.put("password", Md5.GetMD5Code(et_new_pwd.getText().toString().trim()));
            HttpNetRequest netRequest = new HttpNetRequest(mContext,
                    Constans.URL_FIND_PWD_MSG, map);
            showLoadingDialog("修改中",false);
            netRequest.setCallBackLisentener(new HttpNetRequest.CallBack() {
                @Override
                public void onError(String errorMsg) {
                    dissLoadingDialog();
                    showToast(errorMsg);
                }

                @Override
                public void onSuccess(JSONObject result) {
                    dissLoadingDialog();
                    showToast("密码修改成功,请牢记你的新密码");
                    try {
                        // The token from the response is stored under the USER preferences. If the
                        // response has no token, the JSONException is caught and the screen stays
                        // open, even though the success toast has already shown.
                        SharedPrefusUtil.putValue(mContext, "USER", "token", result.getString("token"));
                        finish();

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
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
     * 倒计时
     */
    private void initCountTimer(){
        // Disabled before the timer starts so the user cannot request more codes during the
        // countdown.
        bt_code.setEnabled(false);
        timer = new CountDownTimer(countMillions, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Shows whole seconds left, e.g. 45000 ms remaining gives 45000 / 1000 = "45秒".
                bt_code.setText(millisUntilFinished / 1000 + "秒");
            }

            @Override
            public void onFinish() {
                bt_code.setText("再次发送验证码");
                // Re-enabling the button here is the only way it becomes usable again after a code
                // was sent.
                bt_code.setEnabled(true);
            }
        };
        timer.start();
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops further ticks from writing to the button after the activity is gone.
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }

    /**
     * 发送邮箱验证码
     */
    private void sendMsgCode(){

        HashMap<String, String> map = new HashMap<String, String>();
        map.put("email",et_email.getText().toString().trim());
        map.put("genre",EMAIL_GENRE);
        HttpNetRequest netRequest = new HttpNetRequest(mContext,
                Constans.URL_GET_MSG_CODE, map);
        showLoadingDialog("操作中",false);
        netRequest.setCallBackLisentener(new HttpNetRequest.CallBack() {
            @Override
            public void onError(String errorMsg) {
                dissLoadingDialog();
                showToast(errorMsg);
            }

            @Override
            public void onSuccess(JSONObject result) {
                dissLoadingDialog();
                showToast("发送成功");
                // The countdown starts only when the server accepts the request; on error or
                // failure the button stays enabled for a retry.
                initCountTimer();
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
