/*
 * Fills each contact row by binding a ContactBean's name, phone and office strings to three
 * TextViews of item_contact, on top of QuickAdapter's row recycling and view cache.
 */
package com.pritarix.apparitor.apparitor.adapter;

import android.content.Context;

import com.pritarix.apparitor.apparitor.R;
import com.pritarix.apparitor.apparitor.bean.ContactBean;
import com.pritarix.apparitor.apparitor.quickadapter.BaseAdapterHelper;
import com.pritarix.apparitor.apparitor.quickadapter.QuickAdapter;

import java.util.List;

/**
 * 通讯录列表: 姓名, 电话, 部门职务
 */
public class ContactAdapter extends QuickAdapter<ContactBean> {

    public ContactAdapter(Context context) {
        super(context, R.layout.item_contact);
    }

    /**
     * Replaces the whole list: clearing the inherited list directly sends no refresh, and addAll
     * then appends the new items and notifies once.
     */
    public void setData(List<ContactBean> datas) {
        data.clear();
        addAll(datas);
    }

    @Override
    protected void convert(BaseAdapterHelper helper, ContactBean item) {
        helper.setText(R.id.tv_name, item.getUsername());
        helper.setText(R.id.tv_phone, item.getPhone());
        helper.setText(R.id.tv_office, item.getOffice());
    }
}
