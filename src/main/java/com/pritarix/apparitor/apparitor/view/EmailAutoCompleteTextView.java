/*
 * An email input that offers common mail domains. The adapter holds only the domain suffixes, and
 * filtering runs on the part after "@". The drop-down rows and the chosen text both get the typed
 * name put in front.
 */
package com.pritarix.apparitor.apparitor.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

/**
 * 邮箱输入框: 输入用户名后提示常用邮箱后缀
 */
public class EmailAutoCompleteTextView extends AutoCompleteTextView {

    private static final String[] EMAIL_SUFFIXES = {"@qq.com", "@163.com", "@126.com", "@sina.com",
            "@sohu.com", "@139.com", "@yeah.net", "@gmail.com", "@hotmail.com", "@outlook.com"};

    public EmailAutoCompleteTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Suggestions appear after one typed character.
        setThreshold(1);
        setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_dropdown_item_1line, EMAIL_SUFFIXES) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView view = (TextView) super.getView(position, convertView, parent);
                view.setText(getUserName() + getItem(position));
                return view;
            }
        });
    }

    /**
     * 已输入的 @ 之前部分
     */
    private String getUserName() {
        String text = getText().toString();
        int index = text.indexOf("@");
        return index == -1 ? text : text.substring(0, index);
    }

    /**
     * 只按 @ 之后部分匹配后缀
     */
    @Override
    protected void performFiltering(CharSequence text, int keyCode) {
        String value = text.toString();
        int index = value.indexOf("@");
        if (index == -1) {
            // With no "@" typed, filtering on "@" keeps every suffix, since all of them start with
            // it. "tom@16" filters on "@16" and keeps only "@163.com".
            super.performFiltering("@", keyCode);
        } else {
            super.performFiltering(value.substring(index), keyCode);
        }
    }

    /**
     * 选中后缀时补全为完整邮箱
     */
    @Override
    protected void replaceText(CharSequence text) {
        super.replaceText(getUserName() + text);
    }
}
