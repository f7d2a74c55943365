/*
 * Shows the user's profile menu: avatar, nickname and rows that open the attendance, user info,
 * settings, system message and contact screens. Avatar and nickname are read from the "USER"
 * shared preferences on every onResume. Settings is the only screen started for a result. When it
 * returns with a non-cancelled result, this screen posts message 1 to the handler held by
 * MyApplication and closes.
 */
package com.pritarix.apparitor.apparitor.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.pritarix.apparitor.apparitor.MyApplication;
import com.pritarix.apparitor.apparitor.R;
import com.pritarix.apparitor.apparitor.base.BaseActivity;
import com.pritarix.apparitor.apparitor.config.Constans;
import com.pritarix.apparitor.apparitor.custom.HeaderLayout;
import com.pritarix.apparitor.apparitor.util.GlideCircleTransform;
import com.pritarix.apparitor.apparitor.util.SharedPrefusUtil;

public class MineActivity extends BaseActivity{
    /**
     * Request code used to start the settings screen; onActivityResult matches on it.
     */
    public  static  final  int REQUEST_CODE_SET = 2;
    private HeaderLayout mTitleBar;
    private Context mContext;
    private RelativeLayout ry_attence,ry_info,ry_setting,ry_system,ry_contact;
    private ImageView iv_bg;
    private TextView tv_nick;
    private MyApplication myApplication;
    private MainActivity.MyHandler myHandler;
    @Override
    public void initContentView() {
        setContentView(R.layout.activity_mine);
        mContext = this;
        myApplication = (MyApplication) getApplication();
        // Handler taken from the application object, typed as MainActivity.MyHandler;
        // onActivityResult posts to it after settings returns.
        myHandler = myApplication.getMyHandler();
    }

    @Override
    public void initView() {
        mTitleBar = (HeaderLayout) findViewById(R.id.titleBar);
        ry_attence = (RelativeLayout) findViewById(R.id.ry_attence);
        ry_info = (RelativeLayout) findViewById(R.id.ry_info);
        ry_setting = (RelativeLayout) findViewById(R.id.ry_setting);
        ry_system = (RelativeLayout) findViewById(R.id.ry_system);
        ry_contact = (RelativeLayout) findViewById(R.id.ry_contact);
        iv_bg = (ImageView) findViewById(R.id.iv_bg);
        tv_nick = (TextView) findViewById(R.id.tv_nick);
    }

    @Override
    public void initController() {
        mTitleBar.setTitleBar("我的",0);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reading preferences in onResume means changes saved there while another screen was on
        // top show up on return. Semicolons are removed from the stored face value, e.g. "a.jpg;"
        // becomes URL_DOWNLOAD_IMG + "/a.jpg". An empty face gives a URL ending in "/".
        Uri uri = Uri.parse(Constans.URL_DOWNLOAD_IMG + "/"+ SharedPrefusUtil.getValue(mContext,"USER","face","").replace(";",""));
        // The default avatar is shown while loading and again if loading fails;
        // GlideCircleTransform is applied to the loaded image.
        Glide.with(mContext).load(uri)
                .placeholder(R.drawable.avator_default)
                .error(R.drawable.avator_default)
                .transform(new BitmapTransformation[]{new GlideCircleTransform(mContext)})
                .into(iv_bg);
        tv_nick.setText(SharedPrefusUtil.getValue(mContext,"USER","name",""));
    }

    @Override
    public void initListener() {
        ry_attence.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mContext,AttenceManagerActivity.class));
            }
        });
        ry_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mContext,UserInfoActivity.class));
            }
        });
        ry_setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the other rows, settings is started for a result so its return can be
                // handled in onActivityResult.
                startActivityForResult(new Intent(mContext,SettingActivity.class),REQUEST_CODE_SET);
            }
        });
        ry_system.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mContext,SystemMsgActivity.class));
            }
        });
        ry_contact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mContext,ContactActivity.class));
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Leaving settings without a set result, for example with back, arrives as RESULT_CANCELED
        // and changes nothing here.
        if (resultCode == RESULT_CANCELED) {
            return;
        }

        switch (requestCode) {
            case REQUEST_CODE_SET:
                // Any other result code from settings sends message 1 to the shared handler and
                // then closes this screen.
                myHandler.sendEmptyMessage(1);
                finish();
                break;
            default:
                break;
        }
    }
}
