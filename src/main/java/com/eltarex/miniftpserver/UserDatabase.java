/*
 * Data access over a SQLite table named Users with name, pass, permissions and conns columns.
 * Callers must put open before and close after each batch of work, because every query and update
 * uses the held handle directly. Connection counts are changed by reading a row and writing it
 * back. Permissions are stored as one comma-separated string of booleans that parsePermissions
 * turns into an array.
 */
package com.eltarex.miniftpserver;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/** 处理和用户相关的持久化数据(主要是数据库操作) */
public final class UserDatabase {

	private SQLiteOpenHelper dbHelper; // 数据库帮助对象
	private SQLiteDatabase database; // 持有进行操作的对象
	/**
	 * This column order fixes the cursor indexes 0 to 3 that findUser, queryUsers and changeConns
	 * read.
	 */
	private static final String[] columns = {
		"name",
		"pass",
		"permissions",
		"conns" };
	
	public UserDatabase(Context context) {
		dbHelper = new UserDbHelper(this, context, "Users");
	}

	/**
	 * 激活数据库,每次需要使用数据库时都需要调用此方法
	 */
	public final boolean open() {
		boolean result = false;
		// A second open while a handle is held returns false without reopening, so false does not
		// mean the database is unusable.
		if (database == null) {
			try {
				database = dbHelper.getWritableDatabase();
				result = true;
			} catch (Exception e) {
				Log.d("MINIFTPSERVER", "DBHelper open error:" + e.getMessage());
			}
		}
		return result;
	}

	/**
	 * 将数据库置为非活动
	 * 与open()对应,每次结束需要使用数据库时都需要调用此方法
	 */
	public final boolean close() {
		boolean result = false;
		if (database != null) {
			try {
				database.close();
				result = true;
				// Clearing the handle lets the next open fetch a new one; if close throws, the old
				// handle is kept and the result stays false.
				database = null;
			} catch (Exception e) {
				Log.d("MINIFTPSERVER", "DBHelper close error:" + e.getMessage());
			}
		}
		return result;
	}

	public final boolean addUser(String name, String pass, String permissions) {
		ContentValues values = new ContentValues();
		// 连接数置为0, 其余均从参数中取值
		values.put(columns[0], name);
		values.put(columns[1], pass);
		values.put(columns[2], permissions);
		values.put(columns[3], 0);
		return database.insert("Users", null, values) != -1;
	}

	public final boolean clearAllConns() {
		ContentValues values = new ContentValues();
		values.put(columns[3], 0);
		boolean result = false;
		try {
			// With no where clause every row is reset to 0; the result is true when at least one
			// row changed, so an empty table gives false.
			result = database.update("Users", values, null, null) != 0;
		} catch (Exception e) {
			Log.e("MINIFTPSERVER", "DBHelper.clearAllConns :" + e.getMessage() + e.getCause());
		}
		return result;
	}

	public final boolean deleteUser(String name) {
		return database.delete("Users",
					"name=?", new String[] {name}) != 0;
	}

	/** 对用户连接数递减处理 */
	public final boolean decrementConns(String name) {
		return changeConns(name, false);
	}

	/** 对用户连接数递增处理 */
	public final boolean incrementConns(String name) {
		return changeConns(name, true);
	}

	public final boolean updateUser(String oldName, String newName, String pass, String permissions) {
		ContentValues values = new ContentValues();
		values.put(columns[0], newName); // 更新用户名
		values.put(columns[1], pass); // 更新密码
		values.put(columns[2], permissions);
		// conns is left out of the values, so an edit keeps the user's current connection count.
		return database.update("Users",
				values, "name=?", new String[] {oldName}) != 0;
	}
	
	/** 查找指定用户返回用户信息对象 */
	public final UserInfo findUser(String username) {
		Cursor cursor = database.query("Users",
				columns, "name=?", new String[] {username}, null, null, null);
		UserInfo userInfo = null;
		if (cursor.getCount() != 0) {
			cursor.moveToFirst();
			// The argument is reused as the name instead of column 0; only the first matching row
			// is read, and no match returns null.
			userInfo = new UserInfo(this, username, cursor.getString(1), cursor.getString(2), cursor.getInt(3));
		}
		if (cursor != null && !cursor.isClosed())
			cursor.close();
		return userInfo;
	}

	public final List listAll() {
		return queryUsers(null, "name ASC");
	}

	public final List listConnected() {
		return queryUsers("conns>0", "name ASC");
	}

	public final List listDisconnected() {
		return queryUsers("conns=0", "name ASC");
	}

	/** 修改用户连接数 */
	private boolean changeConns(String username, boolean incrementConns) {
		 
		Cursor cursor = database.query("Users",
				new String[] { columns[3] },
				"name=?",
				new String[] { username },
				null, null, null);
		boolean result = false;
		if (cursor.getCount() != 0) {
			cursor.moveToFirst();
			int conns = cursor.getInt(0);
			ContentValues values = new ContentValues();
			// The new value is the one written, e.g. a stored 2 becomes 3 when incrementing or 1
			// when decrementing; an unknown name changes nothing and returns false.
			values.put(columns[3], incrementConns ? ++conns : --conns);
			result = database.update("Users",
					values, "name=?", new String[] { username }) != 0;
		}
		if (cursor != null && !cursor.isClosed())
			cursor.close();
		return result;
	}

	/** 根据不同查询条件查找用户 */
	private List queryUsers(String condition, String order) {
		Cursor cursor = database.query("Users",
				columns, condition, null, null, null, order);
		List users = new ArrayList();
		// getCount guards the do-while, which would otherwise read from an empty cursor; each row
		// becomes a UserInfo in the requested order.
		if (cursor.getCount() != 0) {
			cursor.moveToFirst();
			do {
				users.add(new UserInfo(this, cursor.getString(0), cursor.getString(1),
					cursor.getString(2), cursor.getInt(3)));
			} while (cursor.moveToNext());
		}
		if (cursor != null && !cursor.isClosed())
			cursor.close();
		return users;
	}

	/** 将权限字符串转化为权限数量大小的布尔型数组 */
	public static boolean[] parsePermissions(String permissions) {
		// parseBoolean is true only for "true" in any case, so any other entry, including " true"
		// with a space, becomes false; e.g. "true,false" gives {true, false}.
		String[] entries = permissions.split(",");
		boolean[] flags = new boolean[entries.length];
		for (int i = 0; i < entries.length; ++i) {
			flags[i] = Boolean.parseBoolean(entries[i]);
		}
		return flags;
	}

	/** 新建用户默认权限 */
	public static String defaultPermissions() {
		// Seven entries, the length UserAdd requires before it fills the vmount and query boxes.
		return "true,true,true,true,true,true,true";
	}
}
