/*
 * Carries a reply with status, a capitalised Msg and a list of DoctorData records whose fields are
 * all strings.
 */
package com.syravik.one.bean;

import java.util.List;

public class KeshiDoctorBean {
	public String status;
	public String Msg;
	public List<DoctorData> data;
	public class DoctorData{
		//是否在线
		public String isonline;
		public String follownum;
		public String memnum;
		public String am;
		public String hosname;
		/**
		 * Offname and offname are two separate fields that differ only in case.
		 */
		public String Offname;
		public String pm;
		public String userpic;
		public String name;
		public String offname;
		public String position;
		public String sever;

		public String mobile;
		public String price;
		public String spec;
		public String userid;
	}
}
