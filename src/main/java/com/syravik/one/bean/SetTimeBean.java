/*
 * Carries a reply with status, msg, the top-level strings mp, ma and nitg, and a list of nit,
 * week, am and pm entries.
 */
package com.syravik.one.bean;

import java.util.List;

public class SetTimeBean {
	public String status;
	public String msg;
	public String mp;
	public String ma;
	public String nitg;

	public List<SetTimeData> data;
	public class SetTimeData{
		public String nit;
		public String week;
		public String am;
		public String pm;
	}
}
