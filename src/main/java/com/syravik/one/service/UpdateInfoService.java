/*
 * Downloads a text file from the update server and turns it into an UpdateInfo. All lines are read
 * and joined without separators, then split on '&' into version, description and download URL.
 * Network or read errors are printed and rethrown to the caller, and the reader is closed in
 * either case.
 */
package com.syravik.one.service;

import android.content.Context;

import com.syravik.one.bean.UpdateInfo;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class UpdateInfoService 
{
	public UpdateInfoService(Context context) {

	}

	public UpdateInfo getUpDateInfo() throws Exception {
		String path = GetServerUrl.getUrl() + "/update.txt";
		StringBuffer sb = new StringBuffer();
		String line = null;
		BufferedReader reader = null;
		try {
			URL url = new URL(path);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			reader = new BufferedReader(new InputStreamReader(
					conn.getInputStream()));
			// Line breaks are dropped, so content spread over several lines is joined before the
			// '&' split.
			while ((line = reader.readLine()) != null) {
				sb.append(line);
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		} finally {
			if (reader != null) {
				try {
					reader.close();
					reader = null;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		// 内容以&分隔：第1段为版本，第2段为描述，第3段为下载地址
		UpdateInfo info = new UpdateInfo();
		// Example: "v2&fixes&u" gives version "v2", description "fixes" and url "u"; fewer than
		// two '&', or a trailing empty field, throws ArrayIndexOutOfBoundsException at the missing
		// index.
		info.setVersion(sb.toString().split("&")[0]);
		info.setDescription(sb.toString().split("&")[1]);
		info.setUrl(sb.toString().split("&")[2]);
		return info;
	}

}
