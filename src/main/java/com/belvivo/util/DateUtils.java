package com.belvivo.util;

import com.belvivo.R;
import com.belvivo.TheLApp;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日期格式化
 */
public class DateUtils {

    /**
     * First day of each sign, month by month: the sign starting on that day runs until the day
     * before the next month's entry. Index i is the sign starting in month i + 1.
     */
    private static final int[] SIGN_START_DAYS = {20, 19, 21, 20, 21, 22, 23, 23, 23, 24, 23, 22};

    /**
     * Index into R.array.filter_constellation (Aries first) of the sign that starts in month i + 1.
     */
    private static final int[] SIGN_OF_MONTH = {10, 11, 0, 1, 2, 3, 4, 5, 6, 7, 8, 9};

    public static String getFormatTimeFromMillis(long millis, String pattern) {
        // A new SimpleDateFormat on each call, because instances are not thread-safe. The device's
        // default time zone and locale apply.
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(millis));
    }

    public static String getFormatTimeNow(String pattern) {
        return getFormatTimeFromMillis(System.currentTimeMillis(), pattern);
    }

    /**
     * 根据生日得到星座名称（R.array.filter_constellation 中的一项）
     */
    public static String date2Constellation(Calendar birthday) {
        int month = birthday.get(Calendar.MONTH); // 0-11
        int day = birthday.get(Calendar.DAY_OF_MONTH);
        int index;
        // Example: 25 March gives month 2, and 25 ≥ 21, so SIGN_OF_MONTH[2] = 0, the first name.
        // 10 January gives 10 < 20, so it uses month 11, which is entry 9.
        if (day >= SIGN_START_DAYS[month]) {
            index = SIGN_OF_MONTH[month];
        } else {
            // Before the start day the sign of the previous month still holds.
            index = SIGN_OF_MONTH[(month + 11) % 12];
        }
        String[] names = TheLApp.getContext().getResources().getStringArray(R.array.filter_constellation);
        return names[index];
    }
}
