/*
 * Shows one line of text per DataBaseBean, the value from getName, in item_single_text rows of a
 * drop-down picker.
 */
package com.pritarix.apparitor.apparitor.adapter;

import android.content.Context;

import com.pritarix.apparitor.apparitor.R;
import com.pritarix.apparitor.apparitor.bean.DataBaseBean;
import com.pritarix.apparitor.apparitor.quickadapter.BaseAdapterHelper;
import com.pritarix.apparitor.apparitor.quickadapter.QuickAdapter;

import java.util.List;

/**
 * 下拉选择弹窗的单行文字列表
 */
public class SingleItemAdapter extends QuickAdapter<DataBaseBean> {

    public SingleItemAdapter(Context context) {
        super(context, R.layout.item_single_text);
    }

    /**
     * Clears the inherited list without a refresh, then addAll appends the new items and notifies
     * the list once.
     */
    public void setData(List<DataBaseBean> datas) {
        data.clear();
        addAll(datas);
    }

    @Override
    protected void convert(BaseAdapterHelper helper, DataBaseBean item) {
        helper.setText(R.id.tv_name, item.getName());
    }
}
