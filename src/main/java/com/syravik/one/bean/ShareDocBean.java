/*
 * Carries a reply with status, Msg and a list of entries with did, name, head, position, jigou and
 * keshi.
 */
package com.syravik.one.bean;

import java.util.List;

public class ShareDocBean {
	public String status;
	public String Msg;
	public List<DoctorData> data;
	public class DoctorData{
		public String did;
		public String name;
		public String head;
		public String position;
		public String jigou;
		public String keshi;

	}
}
