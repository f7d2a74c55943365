/*
 * Signs the user in with phone and password, stores the returned profile, then registers the push
 * client id before opening the main screen. login checks both fields, sends the phone, an MD5 hash
 * of the trimmed password and the push cid, and on success writes each profile field into the
 * "USER" preferences. updateCid then either opens MainActivity straight away when there is no cid,
 * or uploads the cid first and opens it only when that upload succeeds. The phone field can be
 * prefilled from an "acount" extra passed in the starting intent.
 */
package com.pritarix.apparitor.apparitor.ui;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.igexin.sdk.PushManager;
import com.pritarix.apparitor.apparitor.R;
import com.pritarix.apparitor.apparitor.base.BaseActivity;
import com.pritarix.apparitor.apparitor.bean.UserBean;
import com.pritarix.apparitor.apparitor.config.Constans;
import com.pritarix.apparitor.apparitor.custom.HeaderLayout;
import com.pritarix.apparitor.apparitor.response.LoginResponse;
import com.pritarix.apparitor.apparitor.util.HttpNetRequest;
import com.pritarix.apparitor.apparitor.util.Md5;
import com.pritarix.apparitor.apparitor.util.SharedPrefusUtil;

import java.util.HashMap;

import org.json.JSONObject;

public class LoginActivity extends BaseActivity {
    private HeaderLayout mTitleBar;
    private Context mContext;
    private TextView tv_find_pwd, tv_app_name;
    private EditText et_phone, et_password;
    private CheckBox cb_show;
    private Button bt_login;

    @Override
    public void initContentView() {
        setContentView(R.layout.activity_login);
        mContext = this;
    }

    @Override
    public void initView() {
        mTitleBar = (HeaderLayout) findViewById(R.id.titleBar);
        tv_find_pwd = (TextView) findViewById(R.id.tv_find_pwd);

        et_phone = (EditText) findViewById(R.id.et_phone);
        et_password = (EditText) findViewById(R.id.et_password);
        cb_show = (CheckBox) findViewById(R.id.cb_show);
        bt_login = (Button) findViewById(R.id.bt_login);
        tv_app_name = (TextView) findViewById(R.id.tv_app_name);
    }

    @Override
    public void initController() {
        mTitleBar.setTitleBar("登陆", 0);
        // The name shown is whatever getVersion returns, which is the application's label.
        tv_app_name.setText(getVersion());
        // When the activity is started without extras, getExtras returns null; the exception that
        // follows is caught and printed, and both fields stay empty.
        try {
            if (!TextUtils.isEmpty(getIntent().getExtras().getString("acount"))) {
                et_phone.setText(getIntent().getExtras().getString("acount"));
                et_password.requestFocus();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Starts the push service each time this screen is set up.
        PushManager.getInstance().turnOnPush(mContext);

    }

    @Override
    public void initListener() {
        tv_find_pwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mContext.startActivity(new Intent(mContext, FindPwdActivity.class));
            }
        });
        bt_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                login();
            }
        });
        cb_show.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    //如果选中，显示密码
                    et_password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    //否则隐藏密码
                    et_password.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
            }
        });
    }

    private void login() {
        // Both checks use trimmed text, so input made only of spaces counts as empty; the phone
        // itself is then sent untrimmed.
        if (TextUtils.isEmpty(et_phone.getText().toString().trim())) {
            showToast("手机号码不能为空");
        } else if (TextUtils.isEmpty(et_password.getText().toString().trim())) {
            showToast("密码不能为空");
        } else {
            final HashMap<String, String> map = new HashMap<String, String>();
            map.put("phone", et_phone.getText().toString());
            // A missing push cid is sent as an empty string rather than left out.
            map.put("cid", getUserCid() == null ? "" : getUserCid());
            // The password is trimmed before hashing, so leading or trailing spaces do not change
            // the hash that is sent.
            map.put("password", Md5.GetMD5Code(et_password.getText().toString().trim()));
            map.put("targ", "2");
            HttpNetRequest netRequest = new HttpNetRequest(mContext,
                    Constans.URL_LOGIN, map);
            showLoadingDialog("登陆中", false);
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
                    LoginResponse response = gson.fromJson(result.toString(), LoginResponse.class);
                    UserBean user = response.getPd();
                    // Each profile field is written under the "USER" preference group, one key per
                    // field.
                    SharedPrefusUtil.putValue(mContext, "USER", "user_id", user.getUser_id());
                    SharedPrefusUtil.putValue(mContext, "USER", "username", user.getUsername());
                    SharedPrefusUtil.putValue(mContext, "USER", "phone", user.getPhone());
                    SharedPrefusUtil.putValue(mContext, "USER", "role_id", user.getRole_id());
                    SharedPrefusUtil.putValue(mContext, "USER", "name", user.getName());
                    SharedPrefusUtil.putValue(mContext, "USER", "addr", user.getAddr());
                    SharedPrefusUtil.putValue(mContext, "USER", "sex", user.getSex());
                    SharedPrefusUtil.putValue(mContext, "USER", "apptoken", user.getApptoken());
                    SharedPrefusUtil.putValue(mContext, "USER", "pname", user.getPname());
                    SharedPrefusUtil.putValue(mContext, "USER", "rname", user.getRname());
                    // The face value is stored only when present, with every semicolon removed.
                    if (user.getFace() != null) {
                        SharedPrefusUtil.putValue(mContext, "USER", "face", user.getFace().replace(";", ""));
                    }
                    // Runs only after all profile fields above have been written.
                    updateCid(getUserCid());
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
     * Reads the stored upload flag for the cid, defaulting to false when it was never set.
     */
    protected boolean isCidUpload() {
        return SharedPrefusUtil.getValue(mContext, "USER", "isupload", false);
    }

    /*上传推送cid*/
    public void updateCid(String cid) {
        // Nothing happens unless a user token exists and the upload flag is false; only then is
        // MainActivity opened, directly or after the upload.
        if (!TextUtils.isEmpty(getUserToken())) {
            if (!isCidUpload()) {
                // With no cid there is nothing to upload, so the main screen opens at once and
                // this screen closes.
                if (TextUtils.isEmpty(cid)) {
                    mContext.startActivity(new Intent(mContext, MainActivity.class));
                    finish();
                } else {
                    final HashMap<String, String> map = new HashMap<String, String>();
                    map.put("cid", cid);
                    map.put("apptoken", getUserToken());
                    HttpNetRequest netRequest = new HttpNetRequest(mContext,
                            Constans.URL_UPDATE_CID, map);
                    netRequest.setCallBackLisentener(new HttpNetRequest.CallBack() {
                        @Override
                        public void onError(String errorMsg) {
                            // On error or failure only a toast is shown and the user stays on this
                            // screen.
                            showToast(errorMsg);
                        }

                        @Override
                        public void onSuccess(JSONObject result) {
                            Log.e("TAG", "----cid id upload----");
                            mContext.startActivity(new Intent(mContext, MainActivity.class));
                            finish();
                        }

                        @Override
                        public void onFailure(String failMsg) {
                            showToast(failMsg);

                        }
                    });
                    netRequest.request();
                }
            }
        }
    }

    /**
     * Returns the application label loaded through the package manager; if loading it throws, the
     * app_version_error string is returned instead.
     */
    public String getVersion() {
        String versionName = "";
        try {
            PackageManager packageManager = getPackageManager();
            versionName = getApplicationInfo().loadLabel(packageManager).toString();
        } catch (Exception e) {
            e.printStackTrace();
            versionName = getString(R.string.app_version_error);
        }
        return versionName;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
