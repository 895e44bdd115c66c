package com.obrebex.app.framework.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

public abstract class BaseDB extends BaseDatabaseHelper {

	public BaseDB(Context context) {
		// open runs here, before subclass field initializers, so a subclass's getTag,
		// getDatabaseName, getDatabaseVersion and createDBTables must not read its own instance
		// fields.
		open(context);
	}

	@Override
	public void execSQL(String sql) {
		super.execSQL(sql);
	}

	@Override
	public Cursor rawQuery(String sql, String[] selectionArgs) {
		return super.rawQuery(sql, selectionArgs);
	}

	@Override
	public long insert(String tabName, ContentValues values) {
		return super.insert(tabName, values);
	}

	@Override
	public int delete(String tabName, String where, String[] whereArgs) {
		return super.delete(tabName, where, whereArgs);
	}

	@Override
	public void deleteAll(String tableName) {
		super.deleteAll(tableName);
	}
	public void deleteAllTalkTalk(String tableName) {
		Log.i("BaseDB", "tableName::"+tableName);
		super.deleteAll(tableName);
	}

	@Override
	public int deleteValue(String tabName, String where, String[] whereArgs) {
		return super.deleteValue(tabName, where, whereArgs);
	}

	@Override
	public int update(String tableName, ContentValues values, String where,
			String[] whereArgs) {
		return super.update(tableName, values, where, whereArgs);
	}

	@Override
	public Cursor query(String tableName, String[] fields, String selection,
			String[] selectionArgs, String sortOrder) {
		return super.query(tableName, fields, selection, selectionArgs,
				sortOrder);
	}

	/**
	 * 
	 * get table field
	 * 
	 * @param dbName
	 *            table name
	 * @return field names, or null if the table has no fields
	 */
	public String[] getTableFieldName(String dbName) {
		// table_info yields one row per column, and the table name is placed inside double quotes.
		// This query uses mDb directly, without the shared lock.
		Cursor cursor = mDb.rawQuery("PRAGMA table_info(\"" + dbName + "\")",
				null);
		String[] field = null;
		// An unknown table gives no rows, so null is returned; a table with columns id and title
		// gives {"id", "title"}.
		if (cursor != null && cursor.getCount() > 0) {
			field = new String[cursor.getCount()];
			int i = 0;
			for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor
					.moveToNext()) {
				field[i++] = cursor.getString(cursor.getColumnIndex("name"));
			}
		}
		if (cursor != null) {
			cursor.close();
		}
		return field;
	}

}
