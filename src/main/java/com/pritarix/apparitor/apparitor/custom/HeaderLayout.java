/*
 * Builds a title bar by inflating header_layout into itself and keeping four child views: left
 * icon, centred title, right icon and right text. Each setter variant sets the title and picks
 * which side views show, with a resource id of 0 hiding that icon. Right icon and right text are
 * never both left visible by these setters. Click listeners attach directly to the three side
 * views.
 */
package com.pritarix.apparitor.apparitor.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pritarix.apparitor.apparitor.R;

/**
 * 标题栏: 左侧图标, 居中标题, 右侧图标或文字
 */
public class HeaderLayout extends RelativeLayout {

    private ImageView iv_left;
    private TextView tv_title;
    private ImageView iv_right;
    private TextView tv_right;

    public HeaderLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setBackgroundColor(getResources().getColor(R.color.colorTitleBar));
        // attachToRoot true puts the inflated children straight into this RelativeLayout, so the
        // lookups below search this view.
        LayoutInflater.from(context).inflate(R.layout.header_layout, this, true);
        iv_left = (ImageView) findViewById(R.id.header_left);
        tv_title = (TextView) findViewById(R.id.header_title);
        iv_right = (ImageView) findViewById(R.id.header_right);
        tv_right = (TextView) findViewById(R.id.header_right_text);
    }

    /**
     * 图标资源为0时不显示
     */
    private void setImage(ImageView view, int resId) {
        if (resId == 0) {
            view.setVisibility(View.GONE);
        } else {
            view.setImageResource(resId);
            view.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 标题和左侧图标
     */
    public void setTitleBar(String title, int leftResId) {
        // Right id 0 hides the right icon, so this shows title and left icon only and also hides
        // the right text.
        setTitleBar(title, leftResId, 0);
    }

    /**
     * 标题, 左侧图标和右侧图标
     */
    public void setTitleBar(String title, int leftResId, int rightResId) {
        tv_title.setText(title);
        setImage(iv_left, leftResId);
        setImage(iv_right, rightResId);
        tv_right.setVisibility(View.GONE);
    }

    /**
     * 标题和右侧图标
     */
    public void setTitleBarRight(String title, int rightResId) {
        // Left id 0 hides the left icon, leaving title and right icon.
        setTitleBar(title, 0, rightResId);
    }

    /**
     * 标题, 右侧文字和左侧图标
     */
    public void setTitleBarRightText(String title, String rightText, int leftResId) {
        tv_title.setText(title);
        setImage(iv_left, leftResId);
        // The right icon is hidden here, so a listener from setRightListener gets no clicks until
        // another variant shows it again.
        iv_right.setVisibility(View.GONE);
        tv_right.setText(rightText);
        tv_right.setVisibility(View.VISIBLE);
    }

    public void setLeftListener(OnClickListener listener) {
        iv_left.setOnClickListener(listener);
    }

    public void setRightListener(OnClickListener listener) {
        iv_right.setOnClickListener(listener);
    }

    public void setRightTvListener(OnClickListener listener) {
        tv_right.setOnClickListener(listener);
    }
}
