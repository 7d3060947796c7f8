/*
 * Carries a status and msg reply with a list of entries, each with an id, a creattime string and
 * an offname.
 */
package com.syravik.one.bean;

import java.util.List;

public class KeshiBean {
	public String status;
	public String msg;
	public List<KeshiData> data;
	public class KeshiData{
		public String id;
		public String creattime;
		public String offname;
	}
}
