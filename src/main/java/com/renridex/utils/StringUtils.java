/*
 * Formats money, ratios, counts and timestamps for display, and masks card, ID, phone and name
 * strings. Every method is static and independent. Money inputs are in cents and are divided by
 * 100 first. Most masking methods keep a fixed number of leading and trailing characters and
 * replace only digits in between with '*'. All of them return short or empty input unchanged.
 */
package com.renridex.utils;

import android.text.TextUtils;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Formatter;

/**
 * 字符串相关操作
 */
public class StringUtils {
    /**
     * 银行卡格式化
     *
     * @param cardCode
     * @return
     */
    public static String formatCardCode(String cardCode) {
        // Appends a space after each 4-digit group that is not at the end, so 6222020212345678
        // becomes 6222 0202 1234 5678; null input throws.
        return cardCode.replaceAll("\\d{4}(?!$)", "$0 ");
    }

    /**
     * 价格格式化（价格以分为单位，显示的时候要除100）
     *
     * @param price
     * @return
     */
    public static String formatPrice(double price) {
        // Cents to two decimals with no grouping separator, so 12345 gives 123.45.
        return new Formatter().format("%.2f", price / 100).toString();
    }

    /**
     * 金额格式化
     *
     * @param price
     * @return
     */
    public static String formatNewPrice(double price) {
        // Grouped, with two decimals, so 1234567 cents gives 12,345.67 and 5 gives 0.05.
        DecimalFormat df2 = new DecimalFormat("#,##0.00");//格式化小数,不足的补0
        return df2.format(price / 100);//返回的是String类型的
    }

    /**
     * 比率格式化
     *
     * @param ratio
     * @return
     */
    public static String formatRatio(float ratio) {
        // The optional decimals drop trailing zeros, so 1250 gives 12.5 and 1200 gives 12.
        DecimalFormat df2 = new DecimalFormat("#,##0.##");
        return df2.format(ratio / 100);//返回的是String类型的
    }

    public static String formatBankcardNumber(String sourceCode) {
        // More than 8 characters are needed so at least one middle character exists; 16 digits
        // keep 4 + 4 and show 8 stars.
        if (!TextUtils.isEmpty(sourceCode) && sourceCode.length() > 8) {
            String midPart = sourceCode.substring(4, sourceCode.length() - 4);
            sourceCode = sourceCode.substring(0, 4) + midPart.replaceAll("\\d", "*") + sourceCode.substring(sourceCode.length() - 4, sourceCode.length());
        }

        return sourceCode;
    }

    public static String formatDateTime(String scrDateTime) {
        if (scrDateTime.indexOf("\\.") != -1) {
            scrDateTime = scrDateTime.substring(scrDateTime.indexOf("\\."));
        }
        SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");//注意月份是MM
        SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        Date date = null;
        // On a parse failure the exception is printed and the string is returned as it is;
        // otherwise the dashes become slashes in the same date-time layout.
        try {
            date = sdf1.parse(scrDateTime);
            scrDateTime = sdf2.format(date);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return scrDateTime;
    }


    public static String formatChineseName(String sourceName) {
        // Every character except the last becomes '*', whatever it is, so a three-character name
        // becomes two stars plus its last character; length 1 is returned unchanged and null
        // throws.
        if (sourceName.length()>=2) {
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < sourceName.length() - 1; i++) {
                builder.append("*");
            }
            builder.append(sourceName.substring(sourceName.length() - 1));
            sourceName = builder.toString();
        }
        return sourceName;
    }

    public static String formatIdcardNumber(String sourceCode) {
        // Keeps the first 6 and last 4 characters, so an 18-character ID shows 8 stars.
        if (!TextUtils.isEmpty(sourceCode) && sourceCode.length() > 10) {
            String midPart = sourceCode.substring(6, sourceCode.length() - 4);
            sourceCode = sourceCode.substring(0, 6) + midPart.replaceAll("\\d", "*") + sourceCode.substring(sourceCode.length() - 4, sourceCode.length());
        }

        return sourceCode;
    }

    public static String formatMobile(String mobile) {
        // Keeps the first 3 and last 4 characters, so an 11-digit number shows 4 stars.
        if (!TextUtils.isEmpty(mobile) && mobile.length() > 8) {
            String midPart = mobile.substring(3, mobile.length() - 4);
            mobile = mobile.substring(0, 3) + midPart.replaceAll("\\d", "*") + mobile.substring(mobile.length() - 4, mobile.length());
        }

        return mobile;
    }

    public static String formatAmount(long amount) {
        // Truncates cents to whole units, then above 10000 shows whole ten-thousands with 万:
        // 123456789 cents gives 1234567, then 123万.
        long y = amount / 100;
        return y > 10000 ? y / 10000 + "万" : String.valueOf(y);
    }

    public static String formatSaleVol(int count) {
        // For example, 123456 is shown as "12万". Exactly 10000 stays "10000".
        return count > 10000 ? count / 10000 + "万" : String.valueOf(count);
    }

    /**
     * Keeps the first 3 and last 4 characters and masks the digits between them.
     */
    public static String formatIdcard(String idcard) {
        if (!TextUtils.isEmpty(idcard) && idcard.length() > 7) {
            String midPart = idcard.substring(3, idcard.length() - 4);
            idcard = idcard.substring(0, 3) + midPart.replaceAll("\\d", "*") + idcard.substring(idcard.length() - 4, idcard.length());
        }

        return idcard;
    }

    /**
     * Timestamps on today's calendar date show as 今天 plus HH:mm, those on the day before as 昨天
     * plus HH:mm, and all others as yy-MM-dd HH:mm, all in the default time zone.
     */
    public static String formatDateTime(long date) {
        SimpleDateFormat sdfTime = new SimpleDateFormat("HH:mm");
        SimpleDateFormat sdfDateTime = new SimpleDateFormat("yy-MM-dd HH:mm");
        String outputValue = "";
        Calendar calendarToday = Calendar.getInstance();
        Calendar calendarCompare = Calendar.getInstance();
        calendarCompare.setTimeInMillis(date);

        if (calendarToday.get(Calendar.YEAR) == calendarCompare.get(Calendar.YEAR) &&
                calendarToday.get(Calendar.MONTH) == calendarCompare.get(Calendar.MONTH) &&
                calendarToday.get(Calendar.DAY_OF_MONTH) == calendarCompare.get(Calendar.DAY_OF_MONTH)) {
            outputValue = "今天 " + sdfTime.format(new Date(date));
        } else {
            // Stepping the calendar back one day handles month and year rollover, so the 1st of a
            // month compared with the last day of the month before still counts as yesterday;
            // future times fall through to the full format.
            calendarToday.add(Calendar.DATE, -1);
            if (calendarToday.get(Calendar.YEAR) == calendarCompare.get(Calendar.YEAR) &&
                    calendarToday.get(Calendar.MONTH) == calendarCompare.get(Calendar.MONTH) &&
                    calendarToday.get(Calendar.DAY_OF_MONTH) == calendarCompare.get(Calendar.DAY_OF_MONTH)) {
                outputValue = "昨天 " + sdfTime.format(new Date(date));
            } else {
                outputValue = sdfDateTime.format(new Date(date));
            }
        }

        return outputValue;
    }
}
