/*
 * Formats and compares times with SimpleDateFormat in the default time zone, mostly in the
 * "yyyy-MM-dd HH:mm" form, and turns a past timestamp into a relative label. Every call creates a
 * new formatter.
 */
package com.pritarix.apparitor.apparitor.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 时间工具
 */
public class TimeUtils {

    /**
     * 申请时间的格式(与DatePopwindowUtil.onYearMonthDayTimePicker一致)
     */
    private static final String FORMAT_DATE_TIME = "yyyy-MM-dd HH:mm";

    /**
     * 当前时间, yyyy-MM-dd HH:mm
     */
    public static String getCurrentTime() {
        return new SimpleDateFormat(FORMAT_DATE_TIME).format(new Date());
    }

    /**
     * 比较两个yyyy-MM-dd HH:mm格式的时间
     *
     * @return 1: date1在date2之后; -1: date1在date2之前; 0: 相等或无法解析
     */
    public static int compare_date(String date1, String date2) {
        // Times are compared to the minute. Text that fails to parse returns 0, the same result as
        // equal times.
        SimpleDateFormat df = new SimpleDateFormat(FORMAT_DATE_TIME);
        try {
            Date dt1 = df.parse(date1);
            Date dt2 = df.parse(date2);
            if (dt1.getTime() > dt2.getTime()) {
                return 1;
            } else if (dt1.getTime() < dt2.getTime()) {
                return -1;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * 毫秒转为指定格式的时间
     */
    public static String transferLongToDate(String dateFormat, long millSec) {
        return new SimpleDateFormat(dateFormat).format(new Date(millSec));
    }

    /**
     * 毫秒转为显示时间: 刚刚, x分钟前, x小时前, 超过一天显示yyyy-MM-dd HH:mm
     */
    public static String converTime(long timestamp) {
        // The gap is in whole seconds. A timestamp 90 minutes ago gives 5400, and 5400 / 3600
        // prints "1小时前". A future timestamp gives a negative gap and prints "刚刚".
        long gap = (System.currentTimeMillis() - timestamp) / 1000;
        if (gap < 60) {
            return "刚刚";
        } else if (gap < 60 * 60) {
            return gap / 60 + "分钟前";
        } else if (gap < 24 * 60 * 60) {
            return gap / (60 * 60) + "小时前";
        }
        return transferLongToDate(FORMAT_DATE_TIME, timestamp);
    }

    /**
     * 当月第一天
     */
    public static String getCurrentMonthFirst(String format) {
        Calendar c = Calendar.getInstance();
        // Only the day changes, so the result keeps the current time of day if the format shows
        // it.
        c.set(Calendar.DAY_OF_MONTH, 1);
        return new SimpleDateFormat(format).format(c.getTime());
    }

    /**
     * 当月最后一天
     */
    public static String getCurrentMonthLast(String format) {
        Calendar c = Calendar.getInstance();
        // getActualMaximum gives the real length of the month, for example 29 in a leap-year
        // February.
        c.set(Calendar.DAY_OF_MONTH, c.getActualMaximum(Calendar.DAY_OF_MONTH));
        return new SimpleDateFormat(format).format(c.getTime());
    }
}
