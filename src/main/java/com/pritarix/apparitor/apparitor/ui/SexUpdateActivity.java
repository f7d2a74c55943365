/*
 * Lets the user pick a sex and returns the choice to the caller. The radio group's listener sets
 * sexTemp to 1 for man or 2 for woman. The header's save text returns sexTemp under the data extra
 * with result code 4, while back finishes without setting a result. The stored value from the USER
 * preferences is checked after the listener is registered, so it also seeds sexTemp.
 */
package com.pritarix.apparitor.apparitor.ui;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.pritarix.apparitor.apparitor.R;
import com.pritarix.apparitor.apparitor.base.BaseActivity;
import com.pritarix.apparitor.apparitor.custom.HeaderLayout;
import com.pritarix.apparitor.apparitor.util.SharedPrefusUtil;

/**
 * 修改性别
 */
public class SexUpdateActivity extends BaseActivity {
    private HeaderLayout mTitleBar;
    private RadioGroup rg_group;
    private RadioButton rb_man, rb_woman;
    /**
     * Stays 0 until a button is checked, so saving with nothing selected returns 0.
     */
    private int sexTemp = 0;

    @Override
    public void initContentView() {
        setContentView(R.layout.activity_sex_update);
    }

    @Override
    public void initView() {
        mTitleBar = (HeaderLayout) findViewById(R.id.titleBar);
        rg_group = (RadioGroup) findViewById(R.id.rg_group);
        rb_man = (RadioButton) findViewById(R.id.rb_man);
        rb_woman = (RadioButton) findViewById(R.id.rb_woman);
    }

    @Override
    public void initController() {
        mTitleBar.setTitleBarRightText("性别修改", "保存", R.drawable.back_icon);
    }

    @Override
    public void initListener() {
        rg_group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rb_man:
                        sexTemp = 1;
                        break;
                    case R.id.rb_woman:
                        sexTemp = 2;
                        break;
                }
            }
        });
        mTitleBar.setRightTvListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("data", sexTemp);
                setResult(4, intent);
                finish();
            }
        });
        mTitleBar.setLeftListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Runs after the checked-change listener is set, so setChecked here also updates sexTemp,
        // and saving without a change returns the stored value. The stored string must be numeric
        // for parseInt; values other than 1 or 2 leave nothing checked.
        if (!TextUtils.isEmpty(SharedPrefusUtil.getValue(this, "USER", "sex", ""))) {
            int sex = Integer.parseInt(SharedPrefusUtil.getValue(this, "USER", "sex", ""));
            switch (sex) {
                case 1:
                    ((RadioButton) rg_group.findViewById(R.id.rb_man)).setChecked(true);
                    break;
                case 2:
                    ((RadioButton) rg_group.findViewById(R.id.rb_woman)).setChecked(true);
                    break;
            }
        }
    }
}
