/*
 * Shows a server page in a WebView, taking the title and a relative path from the intent extras.
 * The path is appended to Constans.HOST plus "zhcs/". Links clicked inside the page load in the
 * same WebView, and the back key walks its history before it leaves the activity.
 */
package com.pritarix.apparitor.apparitor.ui;

import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.pritarix.apparitor.apparitor.R;
import com.pritarix.apparitor.apparitor.base.BaseActivity;
import com.pritarix.apparitor.apparitor.config.Constans;
import com.pritarix.apparitor.apparitor.custom.HeaderLayout;

public class WebViewActivity extends BaseActivity {


    private WebView wb_view;
    private HeaderLayout mTitleBar;

    @Override
    public void initContentView() {
        setContentView(R.layout.activity_webview);

    }


    @Override
    public void initView() {
        wb_view = (WebView) findViewById(R.id.wb_view);
        mTitleBar = (HeaderLayout) findViewById(R.id.titleBar);
    }

    @Override
    public void initController() {

        // Precondition: extras must hold "title" here and "url" below.
        mTitleBar.setTitleBar(getIntent().getExtras().getString("title"), R.drawable.back_icon);
        WebSettings webSettings = wb_view.getSettings();
        // With wide viewport and overview mode, the page is laid out at its own viewport width and
        // then zoomed out to fit the screen.
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setJavaScriptEnabled(true);
        String url = getIntent().getExtras().getString("url");
        wb_view.loadUrl(Constans.HOST + "zhcs/" + url);

        webSettings.setGeolocationEnabled(true);
        webSettings.setDomStorageEnabled(true);

    }

    @Override
    public void initListener() {
        mTitleBar.setLeftListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        wb_view.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading the URL into the same view and returning true keeps every link inside
                // this WebView rather than handing it to another app.
                view.loadUrl(url);
                return true;
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed only while the WebView has history; otherwise the default
        // handling runs.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && wb_view.canGoBack()) {
            wb_view.goBack(); // goBack()表示返回WebView的上一页面
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
