/*
 * Shows a bottom dialog with a date picker and, for the time variant, a time picker. On OK the
 * picked values are formatted with the pattern from the public method and written into the given
 * TextView; Cancel closes it without changes.
 */
package com.pritarix.apparitor.apparitor.util;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.TimePicker;

import com.pritarix.apparitor.apparitor.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * 日期选择弹窗: 选好后把日期按格式写到传入的TextView上
 */
public class DatePopwindowUtil {

    private Context context;

    public DatePopwindowUtil(Context context) {
        this.context = context;
    }

    /**
     * 年月, 格式 yyyy-MM
     */
    public void onYearMonthPicker(TextView textView) {
        showPicker(textView, "yyyy-MM", false);
    }

    /**
     * 年月日, 格式 yyyy-MM-dd
     */
    public void onYearMonthDayPicker(TextView textView) {
        showPicker(textView, "yyyy-MM-dd", false);
    }

    /**
     * 年月日时分, 格式 yyyy-MM-dd HH:mm
     */
    public void onYearMonthDayTimePicker(TextView textView) {
        showPicker(textView, "yyyy-MM-dd HH:mm", true);
    }

    /**
     * withTime only shows or hides the time picker; the pattern decides which fields reach the
     * text.
     */
    private void showPicker(final TextView textView, final String format, boolean withTime) {
        final Dialog dialog = new Dialog(context, R.style.FullHeightDialog);
        View view = View.inflate(context, R.layout.pop_date_picker, null);
        dialog.setContentView(view);
        final DatePicker datePicker = (DatePicker) view.findViewById(R.id.dp_date);
        final TimePicker timePicker = (TimePicker) view.findViewById(R.id.tp_time);
        Button bt_cancel = (Button) view.findViewById(R.id.bt_cancel);
        Button bt_ok = (Button) view.findViewById(R.id.bt_ok);

        Calendar now = Calendar.getInstance();
        timePicker.setIs24HourView(true);
        // The time picker starts at the current hour and minute in 24-hour form; the date picker
        // keeps its own start date.
        timePicker.setCurrentHour(now.get(Calendar.HOUR_OF_DAY));
        timePicker.setCurrentMinute(now.get(Calendar.MINUTE));
        timePicker.setVisibility(withTime ? View.VISIBLE : View.GONE);

        bt_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        bt_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar calendar = Calendar.getInstance();
                // DatePicker months start at 0, as Calendar's do, so no shift is needed. When the
                // time picker is hidden its values still go in, but the yyyy-MM and yyyy-MM-dd
                // patterns leave them out of the text. Seconds are set to 0.
                calendar.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(),
                        timePicker.getCurrentHour(), timePicker.getCurrentMinute(), 0);
                // A new formatter per click; the patterns pad with zeros, so month 3 is written as
                // 03.
                textView.setText(new SimpleDateFormat(format, Locale.CHINA).format(calendar.getTime()));
                dialog.dismiss();
            }
        });

        // The dialog window sits at the bottom of the screen and spans its full width.
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.show();
    }
}
