/*
 * Carries a status and msg reply with a list of entries, each an id and a name.
 */
package com.syravik.one.bean;

import java.util.List;

public class HospitalBean {
	public String status;
	public String msg;
	public List<HospitalData> data;
	public class HospitalData{
		public String id;
		public String name;
	}
}
