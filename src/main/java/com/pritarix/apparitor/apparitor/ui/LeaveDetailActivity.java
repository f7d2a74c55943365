/*
 * Shows the details of one leave request, passed in as the Serializable WorkingBean extra "data".
 * The status code sets the status text and decides whether the reviewer and review-comment rows
 * appear. Status "0" hides both rows, while "2" and "3" fill them with the reviewer name and
 * remark. The title bar's left button closes the screen.
 */
package com.pritarix.apparitor.apparitor.ui;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pritarix.apparitor.apparitor.R;
import com.pritarix.apparitor.apparitor.base.BaseActivity;
import com.pritarix.apparitor.apparitor.bean.WorkingBean;
import com.pritarix.apparitor.apparitor.custom.HeaderLayout;

public class LeaveDetailActivity extends BaseActivity {
    private Context mContext;
    private HeaderLayout mTitleBar;
    private TextView tv_statu;
    private TextView tv_stm;
    private TextView tv_etm;
    private TextView tv_type;
    private TextView tv_content;

    private LinearLayout ly_shr;
    private LinearLayout ly_shyj;
    private TextView tv_no;
    private TextView tv_shr;
    private TextView tv_shyj;
    @Override
    public void initContentView() {
        setContentView(R.layout.activity_leave_apply_detail);
        mContext = this;
    }

    @Override
    public void initView() {
        tv_statu = (TextView) findViewById(R.id.tv_statu);
        tv_stm = (TextView) findViewById(R.id.tv_stm);
        tv_etm = (TextView) findViewById(R.id.tv_etm);
        tv_type = (TextView) findViewById(R.id.tv_type);
        tv_content = (TextView) findViewById(R.id.tv_content);
        mTitleBar = (HeaderLayout) findViewById(R.id.titleBar);
        tv_no = (TextView) findViewById(R.id.tv_no);
        tv_shr = (TextView) findViewById(R.id.tv_shr);
        tv_shyj = (TextView) findViewById(R.id.tv_spyj);

        ly_shr = (LinearLayout) findViewById(R.id.ly_shr);
        ly_shyj = (LinearLayout) findViewById(R.id.ly_shyj);

    }

    @Override
    public void initController() {
        mTitleBar.setTitleBar("请假详情",R.drawable.back_icon);
        // The screen requires an extras bundle holding a WorkingBean under "data". Without it this
        // line fails before anything is shown.
        WorkingBean workingBean  =(WorkingBean) getIntent().getExtras().getSerializable("data");
        String status = workingBean.getStatus();
        // Status must be non-null. A status other than "0", "2" or "3" leaves the status text as
        // the layout set it and keeps the reviewer rows visible but unfilled.
        if(status.equals("0")){
            tv_statu.setText("待审核");
            ly_shr.setVisibility(View.GONE);
            ly_shyj.setVisibility(View.GONE);
        }else if(status.equals("2")){
            tv_statu.setText("同意");
            tv_shr.setText(workingBean.getShname());
            tv_shyj.setText(workingBean.getRemark());
        }else if(status.equals("3")){
            tv_statu.setText("不同意");
            tv_shr.setText(workingBean.getShname());
            tv_shyj.setText(workingBean.getRemark());
        }
        tv_content.setText(workingBean.getReason());
        tv_etm.setText(workingBean.getEtm());
        tv_stm.setText(workingBean.getStm());
        tv_type.setText(workingBean.getDname());
        // The serial number is shown with a fixed label, so a missing number appears as the label
        // followed by "null".
        tv_no.setText("流水号:"+workingBean.getNo());
    }

    @Override
    public void initListener() {
        mTitleBar.setLeftListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();

            }
        });

    }

}
