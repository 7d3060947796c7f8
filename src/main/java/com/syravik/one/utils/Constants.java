/*
 * Holds a single app-wide constant, stored as a String rather than a number.
 */
package com.syravik.one.utils;

public class Constants {
	/**
	 * 医院编号
	 */
	public static final String HOS_ID = "2";
}
