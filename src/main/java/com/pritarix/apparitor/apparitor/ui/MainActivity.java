/*
 * Hosts five tabs, each backed by its own activity, behind a custom bottom bar of TextViews whose
 * click listener switches the TabHost by tag and swaps label colours and top icons. On creation it
 * checks for an update, finds the views, builds the tabs and listeners, loads the icon pairs,
 * registers a Handler with the application object and starts the polling service. A push payload
 * in the "data" extra is read on window focus or in onNewIntent and opens either case handling or
 * the system message list. The back key must be pressed twice within 2000 ms to finish.
 */
package com.pritarix.apparitor.apparitor.ui;

import android.app.TabActivity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.pritarix.apparitor.apparitor.MyApplication;
import com.pritarix.apparitor.apparitor.R;
import com.pritarix.apparitor.apparitor.service.PollingService;
import com.pritarix.apparitor.apparitor.service.PollingUtils;
import com.pritarix.apparitor.apparitor.update.UpdateManager;
import com.pritarix.apparitor.apparitor.util.SharedPrefusUtil;

public class MainActivity extends TabActivity {

    /**
     * Index of the tab selected last, 0 to 4. The click listener reads it to decide which single
     * icon to reset, then overwrites it. It starts at 0 because "oneTab" is the first tab added.
     */
    private int currIndex = 0;
    private MyApplication myApplication;
    /**
     * Extra key that holds the push payload string, read from both the launch intent and any later
     * intent.
     */
    private String KEY_DATA = "data";
    /**
     * Extra key under which the case id is handed to TaskHandlingActivity.
     */
    private String KEY_ID = "id";

    private Intent oneTab;
    private Intent twoTab;
    private Intent threeTab;
    private Intent fourTab;
    private Intent duDaoTab;

    private TabHost tabHost;

    private TextView tab_1;
    private TextView tab_2;
    private TextView tab_3;
    private TextView tab_4;
    private TextView tab_add;

    private LinearLayout ly_dudao;

    private Drawable drawable_one_s, drawable_one_n;
    private Drawable drawable_two_s, drawable_two_n;
    private Drawable drawable_three_s, drawable_three_n;
    private Drawable drawable_four_s, drawable_four_n;
    private Drawable drawable_dudao_s, drawable_dudao_n;
    private MyHandler myHandler;

    /**
     * Becomes true once a non-null payload has been routed from the launch intent, so later focus
     * gains do not open the same screen again.
     */
    private boolean isPushEnd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // initUi must run before initTabIntent, because setListeners attaches listeners to the
        // tab_* fields that initUi looks up; in the other order those fields would still be null.
        checkNewVersion();
        initUi();
        initTabIntent();
        initDrawable();
        myApplication = (MyApplication) getApplication();
        myHandler = new MyHandler();
        // Handing the handler to the application object lets code outside this activity post a
        // message; what == 1 sends the user to login.
        myApplication.setMyHandler(myHandler);
        // The polling service is started again on every onCreate, for example after the activity
        // is recreated.
        PollingUtils.startPollingService(this, 120, PollingService.class, "com.pritarix.apparitor.service.PollingService");
    }

    private void initUi() {
        tab_1 = (TextView) findViewById(R.id.tab_1);
        tab_2 = (TextView) findViewById(R.id.tab_2);
        tab_3 = (TextView) findViewById(R.id.tab_3);
        tab_4 = (TextView) findViewById(R.id.tab_4);
        ly_dudao = (LinearLayout) findViewById(R.id.ly_dudao);
        tab_add = (TextView) findViewById(R.id.tab_add);

        // Reads pname from the "USER" preferences with a null default; TextUtils.isEmpty covers
        // both null and "".
        String pname = SharedPrefusUtil.getValue(this, "USER", "pname", null);
        // The fifth bar item is shown only when pname contains this text. With the item GONE, the
        // "duDaoTab" tab is still added but cannot be reached by a click.
        if (!TextUtils.isEmpty(pname) && pname.contains("综合执法")) {
            ly_dudao.setVisibility(View.VISIBLE);
        } else {
            ly_dudao.setVisibility(View.GONE);
        }
    }

    private void initDrawable() {
        // Each tab gets a pair of icons: the listener puts the "_s" one on the tapped label and
        // the "_n" one on the label selected before.
        drawable_one_s = getResources().getDrawable(R.drawable.renwu_s);
        // 调用setCompoundDrawables时，必须调用Drawable.setBounds()方法,否则图片不显示
        drawable_one_s.setBounds(0, 0, drawable_one_s.getIntrinsicWidth(),
                drawable_one_s.getIntrinsicHeight());
        drawable_one_n = getResources().getDrawable(R.drawable.renwu_n);
        drawable_one_n.setBounds(0, 0, drawable_one_n.getIntrinsicWidth(),
                drawable_one_n.getIntrinsicHeight());

        drawable_two_s = getResources().getDrawable(R.drawable.caiji_s);
        // 调用setCompoundDrawables时，必须调用Drawable.setBounds()方法,否则图片不显示
        drawable_two_s.setBounds(0, 0, drawable_two_s.getIntrinsicWidth(),
                drawable_two_s.getIntrinsicHeight());
        drawable_two_n = getResources().getDrawable(R.drawable.caiji_n);
        drawable_two_n.setBounds(0, 0, drawable_two_n.getIntrinsicWidth(),
                drawable_two_n.getIntrinsicHeight());

        drawable_three_s = getResources().getDrawable(R.drawable.baobiao_s);
        // 调用setCompoundDrawables时，必须调用Drawable.setBounds()方法,否则图片不显示
        drawable_three_s.setBounds(0, 0, drawable_three_s.getIntrinsicWidth(),
                drawable_three_s.getIntrinsicHeight());
        drawable_three_n = getResources().getDrawable(R.drawable.baobiao_n);
        drawable_three_n.setBounds(0, 0, drawable_three_n.getIntrinsicWidth(),
                drawable_three_n.getIntrinsicHeight());

        drawable_four_s = getResources().getDrawable(R.drawable.mine_s);
        // 调用setCompoundDrawables时，必须调用Drawable.setBounds()方法,否则图片不显示
        drawable_four_s.setBounds(0, 0, drawable_four_s.getIntrinsicWidth(),
                drawable_four_s.getIntrinsicHeight());
        drawable_four_n = getResources().getDrawable(R.drawable.mine_n);
        // 调用setCompoundDrawables时，必须调用Drawable.setBounds()方法,否则图片不显示
        drawable_four_n.setBounds(0, 0, drawable_four_n.getIntrinsicWidth(),
                drawable_four_n.getIntrinsicHeight());

        drawable_dudao_s = getResources().getDrawable(R.drawable.dudao_s);
        // 调用setCompoundDrawables时，必须调用Drawable.setBounds()方法,否则图片不显示
        drawable_dudao_s.setBounds(0, 0, drawable_dudao_s.getIntrinsicWidth(),
                drawable_dudao_s.getIntrinsicHeight());
        drawable_dudao_n = getResources().getDrawable(R.drawable.dudao_n);
        drawable_dudao_n.setBounds(0, 0, drawable_dudao_n.getIntrinsicWidth(),
                drawable_dudao_n.getIntrinsicHeight());
    }

    private void initTabIntent() {
        // Each intent becomes tab content, so TabHost starts that activity inside the tab instead
        // of as a separate screen.
        oneTab = new Intent(this, HomeActivity.class);
        twoTab = new Intent(this, GatherActivity.class);
        threeTab = new Intent(this, ReportsBBActivity.class);
        fourTab = new Intent(this, MineActivity.class);

        duDaoTab = new Intent(this, DuDaoListActivity.class);

        // setTabIntent reads the intent fields, so they must be built first. setListeners needs
        // tabHost, which setTabIntent assigns.
        setTabIntent();
        setListeners();
    }

    private void setTabIntent() {
        tabHost = getTabHost();
        // The tag strings here must match the tags passed to setCurrentTabByTag in
        // MyOnClickListener. The text indicators are built but never shown, because the visible
        // bar is made of the custom TextViews.
        tabHost.addTab(tabHost.newTabSpec("oneTab").setContent(oneTab)
                .setIndicator("oneTab"));
        tabHost.addTab(tabHost.newTabSpec("twoTab").setContent(twoTab)
                .setIndicator("twoTab"));
        tabHost.addTab(tabHost.newTabSpec("threeTab").setContent(threeTab)
                .setIndicator("threeTab"));
        tabHost.addTab(tabHost.newTabSpec("fourTab").setContent(fourTab)
                .setIndicator("fourTab"));
        tabHost.addTab(tabHost.newTabSpec("duDaoTab").setContent(duDaoTab)
                .setIndicator("duDaoTab"));
    }

    private void setListeners() {
        // The constructor argument is the case number in onClick; 4 belongs to tab_add and selects
        // "duDaoTab".
        tab_1.setOnClickListener(new MyOnClickListener(0));
        tab_2.setOnClickListener(new MyOnClickListener(1));
        tab_3.setOnClickListener(new MyOnClickListener(2));
        tab_4.setOnClickListener(new MyOnClickListener(3));
        tab_add.setOnClickListener(new MyOnClickListener(4));
    }

    private void initPushMsg() {

        // getExtras() returns null when the launch intent carries no extras. The catch turns the
        // resulting exception into a null payload, so initNotify then does nothing.
        String extras = null;
        try {
            extras = getIntent().getExtras().getString(KEY_DATA);
        } catch (Exception e) {
            e.printStackTrace();
        }

        initNotify(extras);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Runs on every focus gain until a payload has been routed. With no payload, isPushEnd
        // stays false and each later focus gain reads the launch intent again.
        if (hasFocus && !isPushEnd) {
            initPushMsg();
        }
    }

    private void initNotify(String extras) {

        // A null payload causes no navigation and leaves isPushEnd unchanged.
        if (extras != null) {
            isPushEnd = true;
            // Case pushes need the form "...案件...:id" (or full-width ：). The id is the text after the
            // first colon, e.g. "案件:123" passes "123". Text with no colon opens the message list.
            if (extras.contains("案件") && extras.split("[:：]").length > 1) {
                Intent intent = new Intent(this, TaskHandlingActivity.class);
                // Both split calls yield the same array, so index 1 is the text between the first
                // and second colon. For example, "案件:12:3" passes "12".
                startActivityForResult(intent.putExtra(KEY_ID, extras.split("[:：]")[1]), 1);
            } else {
                // Any non-null payload that is not a case push, including an empty string, opens
                // the message list.
                Intent intent = new Intent(this, SystemMsgActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {

        String extras = null;
        try {
            // Reads the payload from the new intent, not from getIntent(), which keeps returning
            // the original launch intent. isPushEnd is not checked on this path, so every new
            // intent that carries a payload is routed.
            extras = intent.getExtras().getString(KEY_DATA);
        } catch (Exception e) {
            e.printStackTrace();
        }

        initNotify(extras);

        super.onNewIntent(intent);
    }

    //    判断版本更新
    private void checkNewVersion() {
        UpdateManager updateManager = new UpdateManager(
                MainActivity.this);
        updateManager.checkUpdate(null);
    }


    /**
     * 自定义控件的监听器
     *
     */
    public class MyOnClickListener implements View.OnClickListener {

        /**
         * Fixed per listener instance and compared against the shared currIndex of the outer
         * activity.
         */
        private int index = 0;

        public MyOnClickListener(int i) {
            index = i;
        }

        @Override
        public void onClick(View v) {
            // Each case selects its tab by tag, colours the tapped label with the title colour and
            // the other four grey, sets the tapped label's selected icon and resets only the
            // previously selected label's icon to normal. For example, with currIndex 2, tapping
            // tab_1 (index 0) gives tab_1 drawable_one_s and tab_3 drawable_three_n, and currIndex
            // becomes 0. Tapping the current tab again matches no inner branch, so its icon stays
            // selected.
            switch (index) {
                case 0:
                    tabHost.setCurrentTabByTag("oneTab");
                    tab_1.setTextColor(getResources().getColor(R.color.colorTitleBar));
                    tab_2.setTextColor(getResources().getColor(R.color.colorTabGray));
                    tab_3.setTextColor(getResources().getColor(R.color.colorTabGray));
                    tab_4.setTextColor(getResources().getColor(R.color.colorTabGray));
                    tab_add.setTextColor(getResources().getColor(R.color.colorTabGray));
                    tab_1.setCompoundDrawables(null, drawable_one_s, null, null);

                    if (currIndex == 1) {
                        tab_2.setCompoundDrawables(null, drawable_two_n, null,
                                null);
                    } else if (currIndex == 2) {
                        tab_3.setCompoundDrawables(null, drawable_three_n,
                                null, null);
                    } else if (currIndex == 3) {
                        tab_4.setCompoundDrawables(null, drawable_four_n,
                                null, null);
                    } else if (currIndex == 4) {
                        tab_add.setCompoundDrawables(null, drawable_dudao_n, null, null);
                    }
                    break;
                case 1:
                    tabHost.setCurrentTabByTag("twoTab");
                    tab_2.setTextColor(getResources().getColor(R.color.colorTitleBar));
                    tab_1.setTextColor(getResources().getColor(R.color.colorTabGray));
                    tab_3.setTextColor(getResources().getColor(R.color.colorTabGray));
                    tab_4.setTextColor(getResources().getColor(R.color.colorTabGray));
                    tab_add.setTextColor(getResources().getColor(R.color.colorTabGray));
                    tab_2.setCompoundDrawables(null, drawable_two_s, null, null);
                    if (currIndex == 0) {
                        tab_1.setCompoundDrawables(null, drawable_one_n, null,
                                null);
                    } else if (currIndex == 2) {
                        tab_3.setCompoundDrawables(null, drawable_three_n,
                                null, null);
                    } else if (currIndex == 3) {
                        tab_4.setCompoundDrawables(null, drawable_four_n,
                                null, null);
                    } else if (currIndex == 4) {
                        tab_add.setCompoundDrawables(null, drawable_dudao_n, null, null);
                    }
                    break;
                case 2:
                    tabHost.setCurrentTabByTag("threeTab");
                    tab_3.setTextColor(getResources().getColor(R.color.colorTitleBar));
                    tab_2.setTextColor(getResources().getColor(R.color.colorTabGray));
                    tab_1.setTextColor(getResources().getColor(R.color.colorTabGray));
                    tab_4.setTextColor(getResources().getColor(R.color.colorTabGray));
                    tab_add.setTextColor(getResources().getColor(R.color.colorTabGray));
                    tab_3.setCompoundDrawables(null, drawable_three_s, null, null);
                    if (currIndex == 0) {
                        tab_1.setCompoundDrawables(null, drawable_one_n, null,
                                null);
                    } else if (currIndex == 1) {
                        tab_2.setCompoundDrawables(null, drawable_two_n, null,
                                null);
                    } else if (currIndex == 3) {
                        tab_4.setCompoundDrawables(null, drawable_four_n,
                                null, null);
                    } else if (currIndex == 4) {
                        tab_add.setCompoundDrawables(null, drawable_dudao_n, null, null);
                    }
                    break;
                case 3:
                    tabHost.setCurrentTabByTag("fourTab");
                    tab_4.setTextColor(getResources().getColor(R.color.colorTitleBar));
                    tab_2.setTextColor(getResources().getColor(R.color.colorTabGray));
                    tab_3.setTextColor(getResources().getColor(R.color.colorTabGray));
                    tab_1.setTextColor(getResources().getColor(R.color.colorTabGray));
                    tab_add.setTextColor(getResources().getColor(R.color.colorTabGray));
                    tab_4.setCompoundDrawables(null, drawable_four_s, null, null);
                    if (currIndex == 0) {
                        tab_1.setCompoundDrawables(null, drawable_one_n, null,
                                null);
                    } else if (currIndex == 1) {
                        tab_2.setCompoundDrawables(null, drawable_two_n, null,
                                null);
                    } else if (currIndex == 2) {
                        tab_3.setCompoundDrawables(null, drawable_three_n,
                                null, null);
                    } else if (currIndex == 4) {
                        tab_add.setCompoundDrawables(null, drawable_dudao_n, null, null);
                    }
                    break;
                case 4:
                    tabHost.setCurrentTabByTag("duDaoTab");
                    tab_add.setTextColor(getResources().getColor(R.color.colorTitleBar));
                    tab_4.setTextColor(getResources().getColor(R.color.colorTabGray));
                    tab_2.setTextColor(getResources().getColor(R.color.colorTabGray));
                    tab_3.setTextColor(getResources().getColor(R.color.colorTabGray));
                    tab_1.setTextColor(getResources().getColor(R.color.colorTabGray));
                    tab_add.setCompoundDrawables(null, drawable_dudao_s, null, null);

                    if (currIndex == 0) {
                        tab_1.setCompoundDrawables(null, drawable_one_n, null,
                                null);
                    } else if (currIndex == 1) {
                        tab_2.setCompoundDrawables(null, drawable_two_n, null,
                                null);
                    } else if (currIndex == 2) {
                        tab_3.setCompoundDrawables(null, drawable_three_n,
                                null, null);
                    } else if (currIndex == 3) {
                        tab_4.setCompoundDrawables(null, drawable_four_n,
                                null, null);
                    }
                    break;
            }
            // This must run after the switch, because every branch above reads the old value to
            // choose which icon to reset.
            currIndex = index;
        }
    }

    /**
     * Time in ms of the last back press that showed the toast. Starting at 0 makes the first press
     * always show the toast, since the difference is huge.
     */
    private long oldTime = 0;

    /**
     * 复写按钮监听事件
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // true means the event is consumed; only events passed to super can return something else.
        boolean flag = true;

        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (event.getKeyCode()) {
                // Example: a press at t=10000 shows the toast and stores 10000; a press at 11500
                // gives a difference of 1500, under 2000, so the activity finishes. A press at
                // 12500 instead gives 2500, which shows the toast again and stores 12500. Back
                // ACTION_DOWN is always consumed here.
                case KeyEvent.KEYCODE_BACK: // 说明：返回键为KEYCODE_BACK
                    long newTime = System.currentTimeMillis();
                    if (newTime - oldTime < 2000) {
                        finish();
                    } else {
                        Toast.makeText(getApplicationContext(), "再按一次退出应用", Toast.LENGTH_SHORT).show();
                        oldTime = newTime;
                    }


                    break;
                default:
                    flag = super.dispatchKeyEvent(event);
                    break;
            }
        } else {
            // Any non-DOWN event, including the ACTION_UP of the back key, goes to the default
            // dispatch.
            flag = super.dispatchKeyEvent(event);
        }

        return flag;
    }

    /**
     * Created in onCreate on the main thread, so Handler() binds to that thread's Looper and
     * handleMessage runs there, where starting activities is allowed.
     */
    public final class MyHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {

            super.handleMessage(msg);

            // Only what == 1 has an effect: it opens login and finishes this activity. Other codes
            // are ignored.
            if (msg.what == 1) {
                Intent intent = new Intent(MainActivity.this, LoginActivity.class);
                startActivity(intent);
                finish();
            }

        }
    }


}
