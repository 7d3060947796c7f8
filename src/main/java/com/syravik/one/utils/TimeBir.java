/*
 * Parses compact yyyyMMdd text into a Date and falls back to the current time when parsing fails.
 */
package com.syravik.one.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeBir {
	
	static int day;
	static int month;
	static int year;
   
	/**
	 * 按yyyyMMdd格式解析日期，无法解析时返回当前时间
	 *
	 */
	 public static Date isValidDate(String s) {
	     Date result = new Date();
	     try {
	       SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd");
	       // Non-lenient parsing rejects out-of-range fields, such as month 13, instead of rolling
	       // them over into later dates.
	       df.setLenient(false);
	       result = df.parse(s);
	     } catch (Exception e) { 
	    	
	     }
	     
	     return result;
	  }
}
