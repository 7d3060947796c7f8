/*
 * Carries a reply whose top level holds mid and price as well as a list of time, date and week
 * entries.
 */
package com.syravik.one.bean;

import java.util.List;

public class OrderTimeBean {
	public String status;
	public String msg;
	public String mid;
	public String price;
	public List<OrderTimeData> data;
	public class OrderTimeData{
		public String time;
		public String date;
		public String week;
	}
}
