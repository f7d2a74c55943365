package com.pritarix.apparitor.apparitor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pritarix.apparitor.apparitor.R;
import com.pritarix.apparitor.apparitor.bean.ContactBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 通讯录列表: 姓名, 电话, 部门职务
 */
public class ContactAdapter extends BaseAdapter {

    private Context context;
    private List<ContactBean> datas = new ArrayList<>();

    public ContactAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<ContactBean> datas) {
        this.datas = datas;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public ContactBean getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_contact, parent, false);
        }
        ContactBean item = datas.get(position);
        ((TextView) convertView.findViewById(R.id.tv_name)).setText(item.getUsername());
        ((TextView) convertView.findViewById(R.id.tv_phone)).setText(item.getPhone());
        ((TextView) convertView.findViewById(R.id.tv_office)).setText(item.getOffice());
        return convertView;
    }
}
