/*
 * Supplies rows for a choice-mode ListView of Person entries, inflating item_radio_person only for
 * rows without a recycled view and setting just the name text; the caller's list is kept by
 * reference.
 */
package com.pritarix.apparitor.apparitor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import com.pritarix.apparitor.apparitor.R;
import com.pritarix.apparitor.apparitor.bean.Person;

import java.util.List;

/**
 * 协作人员多选列表; 选中状态由ListView保存, id即位置(getCheckedItemIds按位置取人员)
 */
public class RadioAdapter extends BaseAdapter {

    private Context context;
    private List<Person> persons;

    public RadioAdapter(Context context, List<Person> persons) {
        this.context = context;
        this.persons = persons;
    }

    @Override
    public int getCount() {
        return persons.size();
    }

    @Override
    public Person getItem(int position) {
        return persons.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so an id maps back to the right person only while the list order
        // stays as it was.
        return position;
    }

    @Override
    public boolean hasStableIds() {
        // Declaring stable ids lets the ListView report checked ids, which callers turn back into
        // positions in persons.
        return true;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // attachToRoot is false because the ListView adds the row itself; the parent is passed
            // only for layout params.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_radio_person, parent, false);
        }
        // Only the text is set here; the check mark comes from the ListView's own checked state
        // for this position.
        CheckedTextView ctv_name = (CheckedTextView) convertView.findViewById(R.id.ctv_name);
        ctv_name.setText(persons.get(position).getText());
        return convertView;
    }
}
