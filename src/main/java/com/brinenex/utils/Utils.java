/*
 * Static helpers for checking and masking phone numbers, looking up colors and the app's version
 * name, starting an APK install, and month arithmetic for building month lists.
 */
package com.brinenex.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v4.content.ContextCompat;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.regex.Pattern;

/**
 * 工具类
 */
public class Utils {

    /**
     * A 1, then a digit from 3 to 9, then nine more digits, 11 in all; "12345678901" fails on its
     * second digit.
     */
    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

    /**
     * 手机号：1开头的11位数字
     */
    public static boolean isMobileNum(String num) {
        return num != null && MOBILE.matcher(num).matches();
    }

    /**
     * 隐藏手机号中间四位，如 138****0000
     */
    public static String hideMobile(String phone) {
        if (phone == null || phone.length() < 11) {
            return phone;
        }
        // Keeps the first three and last four characters: "12345678901" becomes "123****8901";
        // null and inputs shorter than 11 characters come back unchanged.
        return phone.substring(0, 3) + "****" + phone.substring(phone.length() - 4);
    }

    public static int getColor(Context context, int colorId) {
        return ContextCompat.getColor(context, colorId);
    }

    public static String getLocalVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * 安装下载好的apk
     */
    public static void installtApk(Activity activity, String filePath) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(new File(filePath)), "application/vnd.android.package-archive");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }

    /**
     * 当前时间往前推monthsAgo个月
     */
    public static Date getMonthDate(int monthsAgo) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.MONTH, -monthsAgo);
        return calendar.getTime();
    }

    /**
     * 从上个月倒推到createDate(yyyy-MM)的月份列表，最近的在前
     */
    public static List<String> getMonthList(String createDate) throws ParseException {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM");
        // Throws ParseException when createDate does not start in the yyyy-MM form.
        Date start = format.parse(createDate);
        Calendar calendar = Calendar.getInstance();
        // Formatting and re-parsing drops the day and time, so the loop starts on the first of
        // last month and compares whole months only.
        calendar.setTime(format.parse(format.format(getMonthDate(1))));
        List<String> months = new ArrayList<>();
        // If createDate is three months back, the list holds last month, two months ago and three
        // months ago; the current month or a later one gives an empty list.
        while (!calendar.getTime().before(start)) {
            months.add(format.format(calendar.getTime()));
            calendar.add(Calendar.MONTH, -1);
        }
        return months;
    }
}
