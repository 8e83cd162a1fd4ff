/*
 * Parses and formats timestamps written as yyyy-MM-dd HH:mm:ss in the device's default locale. It
 * turns them into same-day checks, short dates, relative "ago" labels and slash dates, and it also
 * formats second counts as HH:mm:ss. Most methods first parse through toDate, so text the full
 * pattern cannot parse gives false or an empty string, or the epoch date in formatTimeSlash. The
 * formatters are held per thread, so each thread reuses its own instance.
 */
package com.aq.sdk.account.utils;

import android.content.Context;

import com.aq.sdk.base.utils.ResUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class AccountTimesUtil {
    private static final String DATE_FORMAT_SHORT_STR = "yyyy-MM-dd";
    private static final String DATE_FORMAT_SHORT_STR_SLASH = "yyyy/MM/dd";
    private static final String DATE_FORMAT_STR = "yyyy-MM-dd HH:mm:ss";
    /**
     * SimpleDateFormat keeps mutable parse state, so each ThreadLocal gives every thread its own
     * lazily created instance instead of one shared static formatter.
     */
    private static final ThreadLocal<SimpleDateFormat> DATE_FORMAT = new ThreadLocal<SimpleDateFormat>() {
        @Override
        protected SimpleDateFormat initialValue() {
            return new SimpleDateFormat(DATE_FORMAT_STR, Locale.getDefault());
        }
    };
    private static final ThreadLocal<SimpleDateFormat> DATE_FORMAT_SHORT = new ThreadLocal<SimpleDateFormat>() {
        @Override
        protected SimpleDateFormat initialValue() {
            return new SimpleDateFormat(DATE_FORMAT_SHORT_STR, Locale.getDefault());
        }
    };
    private static final ThreadLocal<SimpleDateFormat> DATE_FORMAT_SHORT_SLASH = new ThreadLocal<SimpleDateFormat>() {
        @Override
        protected SimpleDateFormat initialValue() {
            return new SimpleDateFormat(DATE_FORMAT_SHORT_STR_SLASH, Locale.getDefault());
        }
    };

    /**
     * Compares the yyyy-MM-dd renderings of now and of the parsed time, so any two moments on the
     * same calendar day in the default time zone match; unparseable text returns false.
     */
    public static boolean isToday(String createTime) {
        Date format = toDate(createTime);
        Date date = new Date();
        //判断是否是今天
        if (format != null) {
            if (DATE_FORMAT_SHORT.get().format(date).equals(DATE_FORMAT_SHORT.get().format(format))) {
                return true;
            }
        }
        return false;
    }

    public static String getNow() {
        Date data = new Date();
        return DATE_FORMAT.get().format(data);
    }

    /**
     * Only a ParseException is swallowed; the null result then tells callers the text did not
     * match the full date-time pattern.
     */
    public static Date toDate(String dateStr) {
        try {
            return DATE_FORMAT.get().parse(dateStr);
        } catch (ParseException e) {
        }
        return null;
    }

    /**
     * 获取 月日
     */
    public static String getMonthDay(String createTime) {
        Date format = toDate(createTime);
        if (format == null) {
            return "";
        }
        return DATE_FORMAT_SHORT.get().format(format);
    }

    /**
     * 格式化创建时间
     */
    public static String formatTime(Context context, String createTime) {
        Date createDate = toDate(createTime);
        if (createDate == null) {
            return "";
        }
        Date newDate = new Date();
        // Splits the elapsed milliseconds into whole days, hours, minutes and seconds by repeated
        // division and subtraction; for example 9,600,000 ms gives 0 days, 2 hours and 40 minutes,
        // so the hour label is formatted with 2.
        long ms = newDate.getTime() - createDate.getTime();
        Long days = ms / (1000 * 60 * 60 * 24);
        ms = ms - (1000 * 60 * 60 * 24) * days;
        Long hours = ms / (1000 * 60 * 60);
        ms = ms - (1000 * 60 * 60) * hours;
        Long minutes = ms / (1000 * 60);
        ms = ms - (1000 * 60) * minutes;
        Long sec = ms / (1000);
        StringBuffer temp = new StringBuffer();

        // Anything a day or older shows as a slash date; under a day, whole hours win, 30 to 59
        // minutes gives the fixed minutes string, and under 30 minutes gives the "just" string. A
        // time in the future makes every part zero or negative, so it also lands on "just".
        if (days > 0) {
            return formatTimeSlash(createTime);
        } else {
            if (hours > 0) {
                String hourAgo = ResUtil.getStringValue(context, "account_string_hour_ago");
                return temp.append(String.format(hourAgo, hours)).toString();
            } else if (minutes >= 30) {
                return ResUtil.getStringValue(context, "account_string_min_ago");
            } else {
                return ResUtil.getStringValue(context, "account_string_just");
            }
        }
    }

    /**
     * 格式化创建时间 (年/月/日)
     */
    public static String formatTimeSlash(String createTime) {
        // Parses again with a fresh formatter; if parsing fails the timestamp is 0, so the result
        // is the epoch date in the default time zone rather than an empty string.
        long timeStamp = date2TimeStamp(createTime);
        return date2TimeStampSlash(timeStamp);
    }

    /*
     * 将时间转换为时间戳
     */
    private static long date2TimeStamp(String dateStr) {
        try {
            SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT_STR, Locale.getDefault());
            Date parse = sdf.parse(dateStr);
            if (parse != null) {
                return parse.getTime();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /*
     * 将时间戳转换为时间
     */
    public static String date2TimeStampSlash(long time) {
        return DATE_FORMAT_SHORT_SLASH.get().format(new Date(time));
    }

    /**
     * 把秒级时间戳转换成：时：分：秒
     * @return eg：00:15:31
     */
    public static String secondFormatString(long sTime) {
        // Zero and negative inputs return the fixed zero string at once.
        if (sTime <= 0) {
            return " 00:00:00";
        }

        // The result is hours:minutes:seconds. For example, 3725 gives 01:02:05, and 59 gives
        // 00:00:59.
        long seconds = sTime % 3600;
        long hours = 0l;
        long minutes = 0l;

        // Hours are not wrapped at 24, so 90000 seconds gives 25:00:00; an exact hour multiple
        // such as 7200 leaves no remainder, and both minutes and seconds stay zero.
        if (sTime >= 3600) {
            hours = sTime / 3600;
            if (seconds != 0) {
                if (seconds >= 60) {
                    minutes = seconds / 60;
                    seconds = seconds % 60;
                    if (seconds == 0) {
                        seconds = 0;
                    }
                } else {
                    minutes = 0;
                }
            } else {
                minutes = 0l;
                seconds = 0l;
            }
        } else {
            minutes = sTime / 60;
            seconds = sTime % 60;
            if (seconds == 0) {
                seconds = 0;
            }
        }

        return completionTen(hours) + ":" + completionTen(minutes) + ":" + completionTen(seconds);
    }

    // 补齐两位
    public static String completionTen(long time) {
        // Pads single digits to two, so 7 becomes 07; larger values come back unpadded, so 125
        // hours stays 125.
        if (time < 10) {
            return "0" + time;
        }
        return String.valueOf(time);
    }

    /**
     * 毫秒时间戳格式化为 yyyy-MM-dd HH:mm:ss
     */
    public static String getMmCpsTime(long clientTime) {
        // Takes epoch milliseconds, not seconds, and renders them in the full date-time pattern in
        // the default time zone.
        Date date = new Date(clientTime);
        return DATE_FORMAT.get().format(date);
    }
}
