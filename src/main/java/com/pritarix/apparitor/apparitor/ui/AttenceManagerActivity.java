/*
 * Shows the attendance menu. The title bar's back button closes the screen, and each of four rows
 * opens its own manager screen (leave, overtime, time off in lieu, shift schedule) with a plain
 * intent that carries no extras. initController and initListener use the views looked up in
 * initView, so initView has to run before them.
 */
package com.pritarix.apparitor.apparitor.ui;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;

import com.pritarix.apparitor.apparitor.R;
import com.pritarix.apparitor.apparitor.base.BaseActivity;
import com.pritarix.apparitor.apparitor.custom.HeaderLayout;

/**
 * 考勤管理:请假、加班、调休、排班
 */
public class AttenceManagerActivity extends BaseActivity {
    private HeaderLayout mTitleBar;
    /**
     * Kept so the anonymous click listeners can build intents against this activity.
     */
    private Context mContext;
    private RelativeLayout ry_leave, ry_work_add, ry_leave_in_lie, ry_paiban;

    @Override
    public void initContentView() {
        setContentView(R.layout.activity_attence_manager);
        mContext = this;
    }

    @Override
    public void initView() {
        mTitleBar = (HeaderLayout) findViewById(R.id.titleBar);
        ry_leave = (RelativeLayout) findViewById(R.id.ry_leave);
        ry_work_add = (RelativeLayout) findViewById(R.id.ry_work_add);
        ry_leave_in_lie = (RelativeLayout) findViewById(R.id.ry_leave_in_lie);
        ry_paiban = (RelativeLayout) findViewById(R.id.ry_paiban);
    }

    @Override
    public void initController() {
        // The title text is fixed; the drawable is the left back icon, whose click is wired in
        // initListener.
        mTitleBar.setTitleBar("考勤管理", R.drawable.back_icon);
    }

    @Override
    public void initListener() {
        mTitleBar.setLeftListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Each row starts its screen without asking for a result, so this menu stays below it in
        // the back stack.
        ry_leave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mContext, LeavingManagerActivity.class));
            }
        });
        ry_work_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mContext, WorkingAddManagerActivity.class));
            }
        });
        ry_leave_in_lie.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mContext, LeaveInLieManagerActivity.class));
            }
        });
        ry_paiban.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mContext, PanBanManagerActivity.class));
            }
        });
    }
}
