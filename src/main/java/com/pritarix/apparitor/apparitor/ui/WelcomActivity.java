/*
 * Splash screen that fades the background in over three seconds and then tries to log in with the
 * stored token. With no token it goes straight to LoginActivity. Otherwise it posts the token, the
 * push client id and "targ" to the token-login URL. On success it saves the user fields under the
 * "USER" preferences and opens MainActivity, forwarding any "data" extra from the launch intent.
 * On error it shows a dialog where either button exits through ActivityManager, and the confirm
 * button then reopens the login screen and clears the saved user.
 */
package com.pritarix.apparitor.apparitor.ui;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.igexin.sdk.PushManager;
import com.pritarix.apparitor.apparitor.R;
import com.pritarix.apparitor.apparitor.base.BaseActivity;
import com.pritarix.apparitor.apparitor.bean.UserBean;
import com.pritarix.apparitor.apparitor.config.Constans;
import com.pritarix.apparitor.apparitor.dialog.NomalDialog;
import com.pritarix.apparitor.apparitor.response.LoginResponse;
import com.pritarix.apparitor.apparitor.util.ActivityManager;
import com.pritarix.apparitor.apparitor.util.HttpNetRequest;
import com.pritarix.apparitor.apparitor.util.SharedPrefusUtil;

import java.util.HashMap;

import org.json.JSONObject;

public class WelcomActivity extends BaseActivity {
    private Context mContext;
    private ImageView iv_bg;
    /**
     * Push payload from the launch intent; it stays null when the intent has no extras or no
     * "data" entry, and it is forwarded only when present.
     */
    private String pushExtras = null;
    private NomalDialog dialog;

    @Override
    public void initContentView() {
        // Keeps the screen on while the splash window is shown.
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_welcome);
        mContext = this;
    }

    @Override
    public void initView() {
        iv_bg = (ImageView) findViewById(R.id.iv_bg);
    }

    @Override
    public void initController() {

        // getExtras() returns null when the activity is launched without extras; the catch absorbs
        // the resulting exception and leaves pushExtras null.
        try {
            pushExtras = getIntent().getExtras().getString("data");
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The push SDK is initialized with the application context, not the activity, so it does
        // not hold on to this short-lived screen.
        PushManager.getInstance().initialize(this.getApplicationContext());

        AlphaAnimation aa = new AlphaAnimation(0.3f, 1.0f);
        aa.setDuration(3000);
        iv_bg.startAnimation(aa);
        // tokenLogin runs only when the fade ends, so the splash stays up for at least 3000 ms
        // before any navigation.
        aa.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                tokenLogin();
            }
        });


    }

    @Override
    public void initListener() {
    }

    public void tokenLogin() {

        // A null or empty token skips the network call and goes straight to login.
        if (TextUtils.isEmpty(getUserToken())) {
            startActivity(new Intent(this, LoginActivity.class));
            finish();
        } else {
            HashMap<String, String> map = new HashMap<>();
            map.put("apptoken", getUserToken());
            // A missing client id is sent as an empty string so the parameter map never holds a
            // null.
            map.put("cid", getUserCid() == null ? "" : getUserCid());
            map.put("targ", "2");
            HttpNetRequest netRequest = new HttpNetRequest(this,
                    Constans.URL_TOKEN_LOGIN, map);
            netRequest.setCallBackLisentener(new HttpNetRequest.CallBack() {
                @Override
                public void onError(String errorMsg) {
                    // On error the re-login dialog from showSystemDialog is shown.
                    String string = "权限不够";
                    if (string.contains("权限不够")) {
                        showSystemDialog();
                    } else {
                        showToast(string);
                    }

                }

                @Override
                public void onSuccess(JSONObject result) {
                    Gson gson = new Gson();
                    // The whole reply is parsed into LoginResponse, and the user record comes from
                    // its pd field.
                    LoginResponse response = gson.fromJson(result.toString(), LoginResponse.class);
                    UserBean user = response.getPd();
                    // Each field is stored in the "USER" preference file under its own key; the
                    // dialog's confirm button later reads "phone" from there.
                    SharedPrefusUtil.putValue(WelcomActivity.this, "USER",
                            "user_id", user.getUser_id());
                    SharedPrefusUtil.putValue(WelcomActivity.this, "USER",
                            "username", user.getUsername());
                    SharedPrefusUtil.putValue(WelcomActivity.this, "USER",
                            "phone", user.getPhone());
                    SharedPrefusUtil.putValue(WelcomActivity.this, "USER",
                            "role_id", user.getRole_id());
                    SharedPrefusUtil.putValue(WelcomActivity.this, "USER",
                            "name", user.getName());
                    SharedPrefusUtil.putValue(WelcomActivity.this, "USER",
                            "addr", user.getAddr());
                    SharedPrefusUtil.putValue(WelcomActivity.this, "USER",
                            "sex", user.getSex());
                    SharedPrefusUtil.putValue(WelcomActivity.this, "USER",
                            "pname", user.getPname());
                    SharedPrefusUtil.putValue(WelcomActivity.this, "USER",
                            "rname", user.getRname());
                    Log.e(TAG, SharedPrefusUtil.getValue(WelcomActivity.this, "USER",
                            "rname", ""));

                    // The face value is stored only when present, with every ';' removed;
                    // otherwise any earlier stored value is kept.
                    if (user.getFace() != null) {
                        SharedPrefusUtil.putValue(WelcomActivity.this, "USER",
                                "face", user.getFace().replace(";", ""));
                    }
                    Intent intent = new Intent(WelcomActivity.this, MainActivity.class);
                    if (pushExtras != null) {
                        intent.putExtra("data", pushExtras);
                    }
                    startActivity(intent);
                    finish();
                }

                @Override
                public void onFailure(String failMsg) {
                    // On failure the user stays on the splash screen with only a toast.
                    showToast(failMsg);
                }
            });
            netRequest.request();
        }
    }

    private void showSystemDialog() {
        dialog = new NomalDialog(WelcomActivity.this, buttonRespond);
        dialog.setDialogTitle("提示");
        dialog.setDialogMassage("检测到你的登陆权限发生变化,是否重新登陆?");
        dialog.setLeftButtonText("取消");
        dialog.setRightButtonText("确定");
        dialog.show();
    }

    /**
     * Created with the activity. The dialog field it dismisses is assigned in showSystemDialog
     * before the dialog can be shown, so a button press always finds it set.
     */
    public NomalDialog.ButtonRespond buttonRespond = new NomalDialog.ButtonRespond() {
        @Override
        public void buttonLeftRespond() {
            dialog.dismiss();
            ActivityManager.getInstance().exit();
        }

        @Override
        public void buttonRightRespond() {
            dialog.dismiss();
            ActivityManager.getInstance().exit();

            // The phone is read before clearData wipes "USER", so it can still prefill the login
            // screen.
            String acount = SharedPrefusUtil.getValue(mContext, "USER", "phone", "");
            // The new-task flag lets LoginActivity start even though the activities were just told
            // to exit.
            mContext.startActivity(new Intent(mContext, LoginActivity.class)
                    .putExtra("acount", acount)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));

            SharedPrefusUtil.clearData(mContext, "USER");

        }
    };

}
