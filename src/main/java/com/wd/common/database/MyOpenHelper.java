/*
 * Gives lazily created, single shared database access built on the application's global context.
 * Creation runs each table statement in tableInfo under databaseLock, and upgrades rerun the same
 * statements.
 */
package com.wd.common.database;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.wd.common.application.ApplicationData;

public class MyOpenHelper extends SQLiteOpenHelper {
	private static String name = "";
	private static int version = 1;
	private static MyOpenHelper instance = null;
	/** 数据库线程锁 **/
	public static byte databaseLock[] = new byte[0];
	/**
	 * With no statements listed, onCreate runs no SQL.
	 */
	private String tableInfo[] = {};

	private MyOpenHelper() {
		super(ApplicationData.globalContext, name, null, version);
	}

	public static MyOpenHelper getInstance() {
		if (instance == null) {
			instance = new MyOpenHelper();
		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		synchronized (databaseLock) {
			int length = tableInfo.length;
			for (int i = 0; i < length; i++) {
				try {
					// Each failing statement is logged and skipped, so the statements after it
					// still run.
					db.execSQL(tableInfo[i]);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Nothing is dropped first; statements that fail against existing tables are just logged.
		onCreate(db);
	}

}
