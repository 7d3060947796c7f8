/*
 * Reports whether external storage is mounted read-write; a read-only mount returns false.
 */
package com.syravik.one.utils;

import android.os.Environment;

/**
 * app通用工具类
 * 
 *
 */
public class Tools {
	//获取SD卡状态
    public static boolean hasSdcard(){
    	String state = Environment.getExternalStorageState();
    	if(state.equals(Environment.MEDIA_MOUNTED)){
    		return true;
    	}else{
    		return false;
    	}
    }
}
