/*
 * Reads parts of the current local time from Calendar and converts hour-minute text into seconds.
 */
package com.syravik.one.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtil {

	public final static int getCurrentDayOfWeek() {
		Calendar calendar = Calendar.getInstance();
		// DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so this returns 0 for Sunday
		// through 6 for Saturday.
		return calendar.get(Calendar.DAY_OF_WEEK)-1;
	}

	public final static int getHour() {
		Calendar calendar = Calendar.getInstance();
		return  calendar.get(Calendar.HOUR_OF_DAY);
	}

	public final static int getMinuts() {
		Calendar calendar = Calendar.getInstance();
		return calendar.get(Calendar.MINUTE);
	}
	
	public static String getTime(String user_time) {
        String re_time = null;
        SimpleDateFormat sdf = new SimpleDateFormat("HH时mm分");
        Date d;
        try {
            // Only hour and minute are parsed, so the date falls on the epoch day in the default
            // time zone; in UTC "08时30分" gives "30600". When parsing fails, null is returned.
            d = sdf.parse(user_time);

            long l = d.getTime();

            // 毫秒转为秒
            re_time = String.valueOf(l / 1000);

        } catch (ParseException e) {

            e.printStackTrace();
        }
        return re_time;
    }
}
