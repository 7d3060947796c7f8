/*
 * Carries a reply with status, Msg and a list of UserInfo entries, each with money, groupid, name,
 * userpic, mobile, token and userid.
 */
package com.syravik.one.bean;

import java.util.List;

public class UserInfoBean {
	public String status;
	public String Msg;
	public List<UserInfo> data;
	public class UserInfo
	{
		public String money;
		public String groupid;
		public String name;
		public String userpic;
		public String mobile;
		public String token;
		public String userid;


	}
}
