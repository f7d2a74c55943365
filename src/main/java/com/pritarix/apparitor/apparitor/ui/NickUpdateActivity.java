/*
 * Lets the user type a new nickname and hands it back to the calling screen. Saving with non-empty
 * text returns it under "data" with result code 2; back closes the screen without setting a
 * result.
 */
package com.pritarix.apparitor.apparitor.ui;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.pritarix.apparitor.apparitor.R;
import com.pritarix.apparitor.apparitor.base.BaseActivity;
import com.pritarix.apparitor.apparitor.custom.HeaderLayout;

public class NickUpdateActivity extends BaseActivity {
    private HeaderLayout mTitleBar;
    private Context mContext;
    private EditText et_nick;
    @Override
    public void initContentView() {
        setContentView(R.layout.activity_nick_update);
        mContext = this;
    }

    @Override
    public void initView() {
        mTitleBar = (HeaderLayout) findViewById(R.id.titleBar);
        et_nick = (EditText) findViewById(R.id.et_nick);
    }

    @Override
    public void initController() {
        mTitleBar.setTitleBarRightText("昵称","保存",R.drawable.back_icon);

    }

    @Override
    public void initListener() {
        mTitleBar.setRightTvListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // TextUtils.isEmpty checks only for length zero, so a value of just spaces, such
                // as "  ", passes and is returned.
                if (TextUtils.isEmpty(et_nick.getText().toString())){
                    showToast("昵称不能为空");
                }else {
                    Intent intent = new Intent();
                    intent.putExtra("data",et_nick.getText().toString());
                    // Callers must check for result code 2 and read the nickname from the "data"
                    // extra.
                    setResult(2,intent);
                    finish();
                }
            }
        });
        mTitleBar.setLeftListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No result is set, so the caller receives RESULT_CANCELED.
                finish();
            }
        });
    }
}
