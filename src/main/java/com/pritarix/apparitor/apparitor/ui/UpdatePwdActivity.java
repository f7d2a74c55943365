/*
 * Runs the password-change screen. The update button runs updatePassword, which checks the three
 * fields in order: each must be non-empty, the new password must pass MyStringUtils.checkPassword,
 * and the confirm field must match the new one. Only then does it post the user token and the
 * Md5.GetMD5Code forms of the new and old passwords to Constans.URL_UPDATE_PWD. On success it
 * stores the token from the response under USER/apptoken and closes. On error or failure it shows
 * the message and keeps the form open.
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
import com.pritarix.apparitor.apparitor.util.Md5;
import com.pritarix.apparitor.apparitor.util.MyStringUtils;
import com.pritarix.apparitor.apparitor.util.SharedPrefusUtil;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdatePwdActivity extends BaseActivity {
    private HeaderLayout mTitleBar;
    private EditText et_old_pwd;
    private EditText et_new_pwd;
    private EditText et_affrim_pwd;
    private Button bt_update;
    private Context mContext;

    @Override
    public void initContentView() {
        setContentView(R.layout.activity_update_pwd);
        // Saved so the request and the anonymous callback below, which run outside the activity's
        // own methods, can reach a Context for preferences.
        mContext=this;
    }

    @Override
    public void initView() {
        // findViewById only works here because the layout was already set in initContentView.
        mTitleBar=(HeaderLayout)findViewById(R.id.titleBar);
        et_old_pwd=(EditText)findViewById(R.id.et_old_pwd);
        et_new_pwd=(EditText)findViewById(R.id.et_new_pwd);
        et_affrim_pwd=(EditText)findViewById(R.id.et_affrim_pwd);
        bt_update=(Button)findViewById(R.id.bt_update);
    }

    @Override
    public void initController() {
        mTitleBar.setTitleBar("修改密码",R.drawable.back_icon);
    }

    @Override
    public void initListener() {
        mTitleBar.setLeftListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        bt_update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updatePassword();
            }
        });
    }
    /**
     * 修改密码
     */
    private void updatePassword() {
        // Each field is trimmed before the check, so a field holding only spaces, such as "   ",
        // becomes "" and counts as empty.
        if (TextUtils.isEmpty(et_old_pwd.getText().toString().trim())){
            showToast("旧密码不能为空");
        }else if (TextUtils.isEmpty(et_new_pwd.getText().toString().trim())){
            showToast("新密码不能为空");
        }else if (TextUtils.isEmpty(et_affrim_pwd.getText().toString().trim())) {
            showToast("确认密码不能为空");
        }else if (!MyStringUtils.checkPassword(et_new_pwd.getText().toString().trim())){
           showToast("密码格式不对");
        }else {
            // The comparison uses trimmed text, so "abc1 " and "abc1" count as the same password.
            if (et_new_pwd.getText().toString().trim().equals(et_affrim_pwd.getText().toString().trim())){
                HashMap<String,String> map=new HashMap<>();
                map.put("apptoken",getUserToken());
                // Both passwords go out only after Md5.GetMD5Code, never as typed text, under the
                // keys "password" and "oldpassword".
                map.put("password",Md5.GetMD5Code(et_new_pwd.getText().toString().trim()));
                map.put("oldpassword",Md5.GetMD5Code(et_old_pwd.getText().toString().trim()));
                HttpNetRequest netRequest =new HttpNetRequest(mContext, Constans.URL_UPDATE_PWD,map);
                // Opened before the request starts; each of the three callbacks closes it first,
                // so the dialog never outlives the request.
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
                        try {
                            // The server's "token" replaces the stored apptoken. If the response
                            // has no token string, the JSONException is only printed, so the toast
                            // and finish() are skipped and the screen stays open.
                            SharedPrefusUtil.putValue(mContext,"USER", "apptoken", result.getString("token"));
                            showToast("密码修改成功,请妥善保管");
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
            }else {
                showToast("两次输入的密码不一致");
            }

        }
    }
}
