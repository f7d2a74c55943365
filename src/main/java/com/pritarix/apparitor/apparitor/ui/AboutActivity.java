/*
 * Shows the app's about screen: initView looks up the title bar and version label, and
 * initController fills them, so it relies on initView having run first. The title bar's left
 * button closes the screen.
 */
package com.pritarix.apparitor.apparitor.ui;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.TextView;

import com.pritarix.apparitor.apparitor.R;
import com.pritarix.apparitor.apparitor.base.BaseActivity;
import com.pritarix.apparitor.apparitor.custom.HeaderLayout;

public class AboutActivity extends BaseActivity {

    private HeaderLayout mTitleBar;
    private TextView tv_version;

    @Override
    public void initContentView() {
        setContentView(R.layout.activity_about);
    }

    @Override
    public void initView() {
        mTitleBar = (HeaderLayout) findViewById(R.id.titleBar);
        tv_version = (TextView) findViewById(R.id.tv_version);
    }

    @Override
    public void initController() {
        mTitleBar.setTitleBar("关于我们", R.drawable.back_icon);
        tv_version.setText(getVersion());
    }

    @Override
    public void initListener() {

        mTitleBar.setLeftListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Reads this app's own package info and appends versionName directly to the app name, with no
     * separator, so a name "A" and version "1.2" give "A1.2". If the lookup throws, it prints the
     * trace and returns the version-error string instead.
     */
    public String getVersion() {
        try {
            PackageManager packageManager = getPackageManager();
            PackageInfo packInfo = packageManager.getPackageInfo(getPackageName(), 0);
            String version = packInfo.versionName;
            return getString(R.string.app_name) + version;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return getString(R.string.app_version_error);
    }
}
