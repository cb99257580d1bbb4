/*
 * Runs once at process start. It keeps the application as a static Context and opens one writable
 * SQLite database built from raw SQL scripts. It then sets up the image loader with in-memory
 * caching as the default display option, and starts the push and chat libraries. The database is
 * exposed through two static fields that hold the same connection.
 */
package com.syvatix.aphone.baseapp;

import android.app.Application;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import cn.jpush.android.api.JPushInterface;

import com.easemob.chat.EMChat;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.InputStream;
import java.util.Scanner;

/**
 * 应用入口：保存全局Context，打开本地数据库（区域、学校），初始化图片加载、推送和聊天。
 */
public class APPProxy extends Application {

	/**
	 * Set in onCreate, so it is null until the Application has been created.
	 */
	public static Context ctx;
	/** 本地数据库；db和dbHelper是同一个连接 */
	public static SQLiteDatabase db;
	public static SQLiteDatabase dbHelper;

	private static final int DB_VERSION = 1;

	@Override
	public void onCreate() {
		super.onCreate();
		ctx = this;
		db = new SQLiteOpenHelper(this, "baseapp.db", null, DB_VERSION) {
			@Override
			public void onCreate(SQLiteDatabase database) {
				execRaw(database, R.raw.db_create);
			}

			@Override
			public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
				// Any version change runs the clean script and then the create script again, so
				// raising DB_VERSION rebuilds the schema instead of migrating it.
				execRaw(database, R.raw.db_clean);
				onCreate(database);
			}
		}.getWritableDatabase();
		// Both fields point at the one connection opened above, so closing either one closes both.
		dbHelper = db;
		ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(this)
				.defaultDisplayImageOptions(new DisplayImageOptions.Builder().cacheInMemory(true).build()).build());
		JPushInterface.init(this);
		EMChat.getInstance().init(this);
	}

	/**
	 * 执行raw中的SQL脚本，每行一条语句
	 */
	private void execRaw(SQLiteDatabase database, int rawId) {
		InputStream in = getResources().openRawResource(rawId);
		Scanner scanner = new Scanner(in, "UTF-8");
		// Each non-blank line is sent as one statement, so a statement spread over several lines
		// would be executed in pieces; the scripts must keep one statement per line.
		while (scanner.hasNextLine()) {
			String sql = scanner.nextLine().trim();
			if (sql.length() > 0) {
				database.execSQL(sql);
			}
		}
		scanner.close();
	}
}
