/*
 * Shows a contacts list filled with three identical sample entries built in place rather than
 * fetched. It reuses the system-message layout, which must contain the lv_content list and the
 * titleBar header. No listeners are registered.
 */
package com.pritarix.apparitor.apparitor.ui;

import android.content.Context;
import android.widget.ListView;

import com.pritarix.apparitor.apparitor.R;
import com.pritarix.apparitor.apparitor.adapter.ContactAdapter;
import com.pritarix.apparitor.apparitor.base.BaseActivity;
import com.pritarix.apparitor.apparitor.bean.ContactBean;
import com.pritarix.apparitor.apparitor.custom.HeaderLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: 通讯录
 */
public class ContactActivity extends BaseActivity {

    private Context mContext;
    private ListView lv_content;
    private HeaderLayout mTitleBar;

    @Override
    public void initContentView() {
        setContentView(R.layout.activity_system_msg);

        mContext = this;

    }

    @Override
    public void initView() {
        lv_content = (ListView) findViewById(R.id.lv_content);
        mTitleBar = (HeaderLayout) findViewById(R.id.titleBar);
        mTitleBar.setTitleBar("通讯录", 0);
    }

    @Override
    public void initController() {
        ContactAdapter adapter = new ContactAdapter(mContext);
        List<ContactBean> datas = new ArrayList<>();
        // Each of the three passes creates a new bean with the same name, phone and office, so the
        // list shows three matching rows.
        for (int i = 0; i < 3; i++) {
            ContactBean bean = new ContactBean();
            bean.setUsername("小王");
            bean.setPhone("13812345678");
            bean.setOffice("执法部门 大队长");
            datas.add(bean);
        }
        lv_content.setAdapter(adapter);
        adapter.setData(datas);


    }

    @Override
    public void initListener() {

    }
}
