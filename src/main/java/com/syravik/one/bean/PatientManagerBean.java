/*
 * Carries a reply with status, Msg and a list of PatientData records, each of which also keeps a
 * selection flag.
 */
package com.syravik.one.bean;

import java.util.List;

public class PatientManagerBean {
	public String status;
	public String Msg;
	public List<PatientData> data;
	public   class PatientData{
		public Long addtime;
		public String truename;
		public String col_a;
		public String col_b;
		public String id;
		public String userpic;
		public String mobile;
		public String userid;
		public String zhenduan;
		public String zhengz;
		public String zhiliao;
		/**
		 * A local flag, reached only through the accessors below; it starts false and is set by
		 * callers, not by any reply field.
		 */
		private boolean isChecked;
		
		public boolean isChecked() {
			return isChecked;
		}
		public void setChecked(boolean isChecked) {
			this.isChecked = isChecked;
		}
	}

	/**
	 * Returns Object's identity hash, so two beans with the same contents hash differently.
	 */
	@Override
	public int hashCode() {
		return super.hashCode();
	}
}
