/*
 * Overtime request screen: keeps the LeaveInLieAddActivity form and checks, but uses its own
 * layout, the name "加班" and the overtime apply URL.
 */
package com.pritarix.apparitor.apparitor.ui;

import com.pritarix.apparitor.apparitor.R;
import com.pritarix.apparitor.apparitor.config.Constans;

/**
 * 加班申请: 与调休申请同一表单和校验, 提交到加班申请接口
 */
public class WorkAddApplyActivity extends LeaveInLieAddActivity {

    @Override
    public void initContentView() {
        setContentView(R.layout.activity_work_add_apply);
    }

    @Override
    protected String getApplyName() {
        return "加班";
    }

    @Override
    protected String getApplyUrl() {
        return Constans.URL_WORL_ADD_APPLY;
    }
}
