/*
 * Finds writable storage directories. The constructor looks up StorageManager's getVolumePaths by
 * reflection. getDownloadDir and getSDCard first use mounted primary external storage, then try
 * each volume path, then fall back to numbered variants of the external root. An empty string
 * means that no directory was found.
 */
package com.syvatix.aphone.baseapp.util;

import android.content.Context;
import android.os.Environment;
import android.os.storage.StorageManager;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * 用来获取指定SDCard路径和指定目录路径
 *
 */
public class MyStorageManager {

	private StorageManager mStorageManager;
	private Method mMethodGetPaths;


	public MyStorageManager(Context mContext) {
		mStorageManager = (StorageManager) mContext.getSystemService(Context.STORAGE_SERVICE);
		try {
			// If lookup fails, mMethodGetPaths stays null. getVolumePaths then throws
			// NullPointerException, which the callers' catch turns into the numbered fallback.
			mMethodGetPaths = mStorageManager.getClass().getMethod("getVolumePaths");
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 返回下载目录路径
	 * @return 下载目录路径
	 */
	public String getDownloadDir() {
		String Dir = "";
		File sdDir = null;
		boolean sdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
		if (sdCardExist) {
			sdDir = Environment.getExternalStorageDirectory();
		}
		if(sdDir!=null) {
			Dir = sdDir.toString() + "/download";
		}else {
			try {
				String[] arrDir = getVolumePaths();
				File dirname;
				// A null path array also throws here and leads to the same fallback. The first
				// volume whose download folder exists or can be created wins.
				for(int i=0;i<arrDir.length;i++) {
					dirname = new File(arrDir[i] + "/download");
					if (dirname.exists()) {
						Dir = arrDir[i] + "/download";
						break;
					} else {
						if (dirname.mkdirs()) {
							Dir = arrDir[i] + "/download";
							break;
						}
					}
				}
			} catch (Exception e) {
				//use default method
				String rootPath = Environment.getExternalStorageDirectory().getAbsolutePath();
				File dirname;
				// Tries the root with "0", "1" and "2" appended, without breaking, so the last
				// index whose folder exists or is created is kept.
				for(int i=0;i<3;i++) {
					dirname = new File(rootPath+Integer.toString(i)+"/download/");
					if (!dirname.exists()) {
						if (dirname.mkdirs()) {
							Dir = rootPath + Integer.toString(i)+"/download";
						}
					}else{
						Dir = rootPath + Integer.toString(i)+"/download";
					}
				}
			}
		}
		return Dir;
	}

	/**
	 * 返回指定SDCard路径
	 * @return SDCard路径
	 */
	public String getSDCard() {
			String Dir = "";
			File sdDir = null;
			boolean sdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
			if (sdCardExist) {
				sdDir = Environment.getExternalStorageDirectory();
			}
			if(sdDir!=null) {
				Dir = sdDir.toString();
			}else {
				try {
					String[] arrDir = getVolumePaths();
					File dirname;
					for(int i=0;i<arrDir.length;i++) {
						// The chuangyebao subfolder only probes whether a volume is usable. The
						// volume root, not the subfolder, is returned.
						dirname = new File(arrDir[i] + "/chuangyebao");
						if (dirname.exists()) {
							Dir = arrDir[i];
							break;
						} else {
							if (dirname.mkdirs()) {
								Dir = arrDir[i];
								break;
							}
						}
					}
				} catch (Exception e) {
					//use default method
					String rootPath = Environment.getExternalStorageDirectory().getAbsolutePath();
					File dirname;
					for(int i=0;i<3;i++) {
						dirname = new File(rootPath+Integer.toString(i)+"/chuangyebao/");
						if (!dirname.exists()) {
							if (dirname.mkdirs()) {
								Dir = rootPath + Integer.toString(i);
							}
						}else{
							Dir = rootPath + Integer.toString(i);
						}
					}
				}
			}
			return Dir;
	}

	public String[] getVolumePaths() {
		String[] paths = null;
		try {
			// Invocation failures are printed and null is returned.
			paths = (String[]) mMethodGetPaths.invoke(mStorageManager);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
		return paths;
	}

}
