/*
 * Shows a small date-range picker anchored near the top right of the screen and hands every
 * interaction to a ClickListenerInterface supplied by the caller. The constructor only stores the
 * context; the layout is inflated and wired in init, which runs from onCreate when the dialog is
 * first shown. Choosing the day or month radio button fills the start and end labels with the
 * current month's bounds in a matching format, records the mode in isMonthC, and reports it
 * through doCheck. Tapping either label or the OK button is passed straight on.
 */
package com.pritarix.apparitor.apparitor.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.pritarix.apparitor.apparitor.R;
import com.pritarix.apparitor.apparitor.util.DeviceUtil;
import com.pritarix.apparitor.apparitor.util.TimeUtils;

public class DateDialog extends Dialog{


    private Context context;
    private TextView tv_start;
    private TextView tv_end;

    private boolean isMonthC;

    public interface ClickListenerInterface {
        void doSelectStartTime();
        void doSelectEndTime();

        void doConfirm();
        void doCheck(int index);

        void doCancel();
    }

    private ClickListenerInterface clickListenerInterface;
    private View customView;

    public DateDialog(Context context) {
        super(context, R.style.FullHeightDialog);
        this.context = context;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }



    public void init() {
        View view =View.inflate(context,R.layout.dialog_date_choose,null);
        customView = view;
        this.setContentView(customView);
        RadioGroup rg_parent = (RadioGroup)view.findViewById(R.id.rg_parent);
        tv_start = (TextView)view.findViewById(R.id.tv_start);
        tv_end = (TextView)view.findViewById(R.id.tv_end);
        Button bt_ok  = (Button) view.findViewById(R.id.bt_ok);
        // The listener is attached before rb_day is checked, so the check fires it during init:
        // the labels get their first values and doCheck(3) is called at once. For this reason
        // setClicklistener must be called before the first show(), or the callback field is still
        // null when onCreate runs.
        rg_parent.setOnCheckedChangeListener(onCheckedChangeListener);
        rg_parent.check(R.id.rb_day);
        bt_ok.setOnClickListener(new clickListener());
        tv_start.setOnClickListener(new clickListener());
        tv_end.setOnClickListener(new clickListener());
        // 弹窗显示在右上角
        Window dialogWindow = this.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // With RIGHT|TOP gravity, lp.x and lp.y are measured from the right and top edges. The
        // window therefore sits 15dp in from the right and 50dp down, and is 180dp wide.
        dialogWindow.setGravity(Gravity.RIGHT|Gravity.TOP);
        lp.x = DeviceUtil.dp2px(context,15f);
        lp.y = DeviceUtil.dp2px(context,50f);
        lp.width = DeviceUtil.dp2px(context,180f);
        dialogWindow.setAttributes(lp);


    }
    private class clickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            int id = v.getId();
            switch (id){
                case R.id.tv_start:
                    clickListenerInterface.doSelectStartTime();
                    break;
                case R.id.tv_end:
                    clickListenerInterface.doSelectEndTime();
                    break;
                case R.id.bt_ok:
                    clickListenerInterface.doConfirm();
                    break;
            }
        }
    }
    public void setClicklistener(ClickListenerInterface clickListenerInterface) {
        this.clickListenerInterface = clickListenerInterface;
    }
    RadioGroup.OnCheckedChangeListener onCheckedChangeListener=new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            // Day mode shows full dates, the first and last day of this month as yyyy-MM-dd. Month
            // mode shows only yyyy-MM in both labels. doCheck receives 3 for day and 2 for month.
            switch (checkedId){
                case R.id.rb_day:
                    tv_start.setText(TimeUtils.getCurrentMonthFirst("yyyy-MM-dd"));
                    tv_end.setText(TimeUtils.getCurrentMonthLast("yyyy-MM-dd"));
                    clickListenerInterface.doCheck(3);
                    isMonthC = false;
                    break;
                case R.id.rb_month:
                    tv_start.setText(TimeUtils.getCurrentMonthFirst("yyyy-MM"));
                    tv_end.setText(TimeUtils.getCurrentMonthLast("yyyy-MM"));
                    isMonthC = true;
                    clickListenerInterface.doCheck(2);
                    break;
            }
        }
    };

    /**
     * Lets the caller tell which format the labels hold (true means yyyy-MM) before it parses
     * their text.
     */
    public boolean getMonthC(){
        return isMonthC;
    }

    @Override
    public View findViewById(int id) {
        return super.findViewById(id);
    }

    public View getCustomView() {
        return customView;
    }
}
