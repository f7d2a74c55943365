package com.pritarix.apparitor.apparitor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pritarix.apparitor.apparitor.R;
import com.pritarix.apparitor.apparitor.bean.DataBaseBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 下拉选择弹窗的单行文字列表
 */
public class SingleItemAdapter extends BaseAdapter {

    private Context context;
    private List<DataBaseBean> datas = new ArrayList<>();

    public SingleItemAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<DataBaseBean> datas) {
        this.datas = datas;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public DataBaseBean getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_single_text, parent, false);
        }
        TextView tv_name = (TextView) convertView.findViewById(R.id.tv_name);
        tv_name.setText(datas.get(position).getName());
        return convertView;
    }
}
