/*
 * Creates the Users table at schema version 1, keyed by name and holding the password, the
 * permission string and the connection count. onUpgrade drops and recreates the table, so raising
 * the version discards all stored users.
 */
package com.eltarex.miniftpserver;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/** 用户数据库的创建 */
final class UserDbHelper extends SQLiteOpenHelper {

	private UserDatabase userDatabase;

	UserDbHelper(UserDatabase userDatabase, Context context, String name) {
		super(context, name, null, 1);
		this.userDatabase = userDatabase;
	}

	@Override
	public final void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE Users (name TEXT PRIMARY KEY, pass TEXT, permissions TEXT, conns INTEGER)");
	}

	@Override
	public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS Users");
		onCreate(db);
	}
}
