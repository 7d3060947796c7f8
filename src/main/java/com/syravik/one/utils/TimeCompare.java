/*
 * Decides whether the current local time falls inside today's window in a pipe-separated weekly
 * schedule, using DateUtil for the weekday, hour and minute.
 */
package com.syravik.one.utils;

public class TimeCompare {
	
    /**
     * 时间串为每周七天的"开始|结束"时间(HH:mm)，从周一开始；当前时间在当天范围内返回1，否则返回0
     */
    public static int compare(String strTime) throws Exception {
		// The extra segment keeps a trailing empty Sunday end time from being dropped by split, so
		// index 13 still exists and that day just yields 0.
		String strTime_p = strTime + "|s";

		int currentDay = DateUtil.getCurrentDayOfWeek();
        // Shifts DateUtil's Sunday-based 0..6 to Monday-based: Monday (1) becomes 0 and Sunday (0)
        // becomes 6, which reads indexes 12 and 13.
        currentDay = (currentDay+6) % 7;
        int currentHour = DateUtil.getHour();
        int currentMinute = DateUtil.getMinuts();
        
        String[] weekArray = strTime_p.split("[|]");

        String startTime = weekArray[currentDay * 2 + 0];
        String endTime = weekArray[currentDay * 2 + 1];
        
        String[] startArray = startTime.split(":");
        String[] endArray = endTime.split(":");
        
        boolean ret = false;
        
        
        // A segment without exactly one colon, such as an empty one, counts as closed instead of
        // raising an error.
        if (startArray.length == 2 && endArray.length == 2) {
            int currentVal = currentHour * 60 + currentMinute;
            int startVal;
            int endVal;
            try {
                startVal = Integer.parseInt(startArray[0]) * 60 + Integer.parseInt(startArray[1]);
                endVal = Integer.parseInt(endArray[0]) * 60 + Integer.parseInt(endArray[1]);
                
                
                
                // Both ends are inclusive: at 08:30, 510 falls within 08:00 (480) to 17:00 (1020),
                // so the result is 1.
                if(currentVal <= endVal && currentVal >= startVal) {
                	ret = true;
                }
                
            } catch (NumberFormatException e) {
                throw new Exception("时间串格式不对");
            }
		}
        return ret ? 1 : 0;
	}
}
