/*
 * Shows one time-off-in-lieu record, passed in as a Serializable WorkingBean under the "data"
 * extra, in the leave-apply detail layout. initController fills the status label, times, reason,
 * type and serial number from that bean, and the back button only finishes the screen.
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

public class LeaveInlieDetailActivity extends BaseActivity{
    private Context mContext;
    private LinearLayout ly_type;
    private HeaderLayout mTitleBar;
    private TextView tv_statu,tv_stm,tv_etm,tv_type,tv_no,tv_content;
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
        ly_type = (LinearLayout) findViewById(R.id.ly_type);
    }

    @Override
    public void initController() {
        mTitleBar.setTitleBar("调休详情", R.drawable.back_icon);
        // The shared layout's type row is hidden here; tv_type inside it is still filled below.
        ly_type.setVisibility(View.GONE);

        // The screen must be started with extras holding a WorkingBean under "data", as the list
        // screen's row tap does; without extras getExtras returns null and this line throws.
        WorkingBean workingBean = (WorkingBean) getIntent().getExtras().getSerializable("data");
        String status = workingBean.getStatus();
        // Status is compared as a string against "0", "2" and "3"; any other value leaves the
        // layout's default text, and a null status throws on equals.
        if(status.equals("0")){
            tv_statu.setText("待审核");
        }else if(status.equals("2")){
            tv_statu.setText("同意");
        }else if(status.equals("3")){
            tv_statu.setText("不同意");
        }
        tv_content.setText(workingBean.getReason());
        tv_etm.setText(workingBean.getEtm());
        tv_stm.setText(workingBean.getStm());
        tv_type.setText(workingBean.getDname());
        tv_no.setText("流水号:"+workingBean.getNo());
    }

    @Override
    public void initListener() {
        mTitleBar.setLeftListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }
}
