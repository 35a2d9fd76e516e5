/*
 * Holds Chinese labels for days relative to today, from the day before yesterday to the day after
 * tomorrow, and for the seven weekdays, Monday first, as public string constants.
 */
package com.dk.qingdaobus.customize;

public class CalendarConstants
{
    public static final String BEFORE_YESTERDAY = "前天";
    public static final String YESTERDAY = "昨天";
    public static final String TODAY = "今天";
    public static final String TOMORROW = "明天";
    public static final String AFTER_TOMORROW = "后天";
    public static final String MONDAY = "星期一";
    public static final String TUESDAY = "星期二";
    public static final String WEDNESDAY = "星期三";
    public static final String THURSDAY = "星期四";
    public static final String FRIDAY = "星期五";
    public static final String SATURDAY = "星期六";
    public static final String SUNDAY = "星期日";
}
