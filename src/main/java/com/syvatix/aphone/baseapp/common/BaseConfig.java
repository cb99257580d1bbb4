/*
 * Gives app-wide settings through static getters: fixed server root URLs and a package name, plus
 * values read lazily from string resources through APPProxy.ctx and cached in static fields. An
 * empty string, or -1 for the version code, marks a value that has not been loaded yet, so
 * APPProxy.ctx must be set before the first such call.
 */
package com.syvatix.aphone.baseapp.common;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.syvatix.aphone.baseapp.APPProxy;
import com.syvatix.aphone.baseapp.R;

public class BaseConfig {

	private static String app_key = "";
	private static String istest = "";
	private static String app_type = "";
	private static String rootServerUrl = "http://api.shop.example";
	private static String testRootServerUrl = "http://api.test.shop.example";
	private static String packageName = "com.syvatix.aphone.baseapp";
	private static int versionCode = -1;
	private static String apkDownloadUrl = "";
	
	public static String getAppKey() {
		// If the resource itself is empty, it is read again on every call, because empty is also
		// the not-loaded marker.
		if (app_key.equals("")) {
			app_key = APPProxy.ctx.getString(R.string.app_key);
		}
		return app_key;
	}
	
	public static String getPackageName(){
		return packageName;
	}
	
	public static String RootServerUrl() {
		return rootServerUrl;
	}
	public static String TestRootServerUrl() {
		return testRootServerUrl;
	}
	public static boolean isTest() {
		if (istest.equals("")) {
			istest = APPProxy.ctx.getString(R.string.istest);
		}
		// Only the exact lowercase string "true" counts as true; anything else, such as "TRUE",
		// gives false.
		return istest.equals("true") ? true : false;
	}
	
	public static boolean isQhn() {
		return getAppKey().equals("WYQHN") ? true : false;
	}
	
	
	public static int getVersionCode() {
		// Any exception is caught and leaves -1 in place, so callers may get -1 and the lookup
		// runs again on the next call.
		if (versionCode == -1) {
			try {
				PackageManager pm = APPProxy.ctx.getPackageManager();
				// Looks up the package named in the packagename resource, not the context's own
				// package.
				PackageInfo pi = pm.getPackageInfo(APPProxy.ctx.getString(R.string.packagename), 0);
				versionCode =  pi.versionCode;
			} catch (Exception e) {
			}
		}
		return versionCode;
	}
	public static String getApkDownloadUrl() {
		return apkDownloadUrl;
	}
	public static void setApkDownloadUrl(String apkDownloadUrl) {
		BaseConfig.apkDownloadUrl = apkDownloadUrl;
	}
	
	public static boolean isQybaobao() {
		if (app_type.equals("")) {
			app_type = APPProxy.ctx.getString(R.string.app_type);
		}
		return app_type.equals("qybaobao") ? true : false;
	}
}
