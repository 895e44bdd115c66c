/*
 * Wraps one SQLiteDatabase opened through an inner SQLiteOpenHelper whose name, version and
 * creation SQL come from abstract hooks of the subclass. open must run before any other call,
 * since every operation goes through mDb. Most data methods lock one static object shared by all
 * instances, catch exceptions, and return null, -1 or 0 instead of throwing.
 */
package com.obrebex.app.framework.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;
import android.util.Log;

public abstract class BaseDatabaseHelper {
	/**
	 * A new database runs createDBTables as one transaction. An upgrade logs both versions and
	 * reruns the same creation statements on the existing database.
	 */
	private class CreateDBHelper extends SQLiteOpenHelper {
		
		public CreateDBHelper(Context ctx) {
			super(ctx, BaseDatabaseHelper.this.getDatabaseName(), null, getDatabaseVersion());
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			executeBatch(createDBTables(), db);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			Log.w(getTag(), "Upgrading database '" + getDatabaseName()
					+ "' from version " + oldVersion + " to " + newVersion);
			onCreate(db);
		}
		
		/**
		 * If a statement throws, setTransactionSuccessful is skipped, so endTransaction rolls back
		 * the whole batch; the error is logged, not rethrown. A null array does nothing.
		 */
		private void executeBatch(String[] sqls, SQLiteDatabase db) {
			if (sqls != null) {
				db.beginTransaction();
				try {
					int len = sqls.length;
					for (int i = 0; i < len; i++) {
						db.execSQL(sqls[i]);
					}
					db.setTransactionSuccessful();
				} catch (Exception e) {
					Log.e(getTag(), "executeBatch===" + e.getMessage(), e);
				} finally {
					db.endTransaction();
				}
			}
		}

	}

	protected SQLiteDatabase mDb = null;
	protected CreateDBHelper mDbHelper = null;
	/**
	 * Static lock shared across all subclasses and instances; execSQL and close do not take it.
	 */
	public static Object object = new Object();

	protected abstract String getTag();

	protected abstract String getDatabaseName();

	protected abstract int getDatabaseVersion();

	protected abstract String[] createDBTables();

	protected abstract String[] dropDBTables();

	/**
	 * open database
	 * 
	 * @param ctx
	 */
	public void open(Context ctx) {
		Log.i(getTag(), "Open database '" + getDatabaseName() + "'");
		synchronized (object) {
			// If opening fails, the exception is dropped and mDb keeps its earlier value, which is
			// null on a first open.
			try {
				
				mDbHelper = new CreateDBHelper(ctx);
				mDb = mDbHelper.getWritableDatabase();
			} catch (Exception e) {
			}
		}
	}

	/**
	 * close database
	 */
	public void close() {
		try {
			if (mDbHelper != null) {
				Log.i(getTag(), "Close database '" + getDatabaseName() + "'");
				// Closing the helper closes the database it handed out; mDb is not reset.
				mDbHelper.close();
			}
		} catch (Exception e) {
		}
	}

	/**
	 * sql
	 * 
	 * @param sql
	 */
	public void execSQL(String sql) {
		mDb.execSQL(sql);
	}

	/**
	 * query database
	 * 
	 * @param sql
	 * @param selectionArgs
	 */
	public Cursor rawQuery(String sql, String[] selectionArgs) {
		Cursor c = null;
		synchronized (object) {
			try {
				// The caller owns the returned cursor and must close it; on failure null is
				// returned.
				c = mDb.rawQuery(sql, selectionArgs);
			} catch (Exception e) {
			}
		}
		return c;
	}

	/**
	 * insert
	 * 
	 * @param tabName
	 * @param values
	 */
	public long insert(String tabName, ContentValues values) {
		long rowId = -1;
		synchronized (object) {
			try {
				// An empty table name returns -1 without touching the database. The empty string
				// is passed as the null-column hack.
				if (tabName.length() > 0) {
					rowId = mDb.insert(tabName, "", values);
				}
			} catch (Exception e) {
			}
		}
		return rowId;
	}

	/**
	 * delete
	 * 
	 * 
	 * @param tabName
	 * @param where
	 * @param whereArgs
	 */
	public int delete(String tabName, String where, String[] whereArgs) {
		int count = 0;
		synchronized (object) {
			try {
				// Returns the number of rows deleted, or 0 when the delete throws. deleteValue
				// makes the same call and differs only in printing the stack trace.
				count = mDb.delete(tabName, where, whereArgs);
			} catch (Exception e) {
				Log.e("DELETE", e.toString());
			}
		}
		return count;
	}

	/**
	 * @Title: deleteValue
	 * @Description: 数据库删除
	 * @param tabName
	 * @param where
	 * @param whereArgs
	 * @return int 返回类型
	 */
	public int deleteValue(String tabName, String where, String[] whereArgs) {
		int count = 0;
		synchronized (object) {
			try {
				count = mDb.delete(tabName, where, whereArgs);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return count;
	}

	/**
	 * delete All
	 * 
	 * @param tableName
	 */
	public void deleteAll(String tableName) {
		synchronized (object) {
			try {
				// A null where clause deletes every row; the count is discarded.
				mDb.delete(tableName, null, null);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * update, or insert if no row was updated
	 * 
	 * @param tableName
	 * @param values
	 * @param where
	 * @param whereArgs
	 */
	public int update(String tableName, ContentValues values, String where,
			String[] whereArgs) {
		int count = 0;
		synchronized (object) {
			count = mDb.update(tableName, values, where, whereArgs);
			// When no row matches, values is inserted as a new row and where is ignored, so values
			// must carry the key columns itself. For example, 0 rows updated and an insert giving
			// rowId 7 returns 1, while a failed insert returns 0.
			if (count == 0) {
				long rowId = 0;
				try {
					rowId = mDb.insert(tableName, "", values);
				} catch (Exception e) {
				}
				if (rowId > 0) {
					count = 1;
				}
			}
		}
		return count;
	}

	/**
	 * query
	 * 
	 * @param tableName
	 * @param fields
	 * @param selection
	 * @param selectionArgs
	 * @param sortOrder
	 */
	public Cursor query(String tableName, String[] fields, String selection,
			String[] selectionArgs, String sortOrder) {
		Cursor c = null;
		// tableName and fields must be non-null. An empty name or an empty field list returns null
		// without a query, and an empty sortOrder means no ORDER BY.
		if (tableName.length() != 0 && fields.length != 0) {
			String orderBy = null;
			if (!TextUtils.isEmpty(sortOrder)) {
				orderBy = sortOrder;
			}
			synchronized (object) {
				try {
					c = mDb.query(tableName, fields, selection, selectionArgs,
							null, null, orderBy);
				} catch (Exception e) {
					Log.e(getTag(), "query===" + e.toString());
				}
			}
		}
		return c;
	}
}
