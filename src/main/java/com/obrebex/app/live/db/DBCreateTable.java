/*
 * Supplies the schema and identity of the app database to the BaseDB base class. It builds one
 * CREATE TABLE statement each for the favorite and venue tables from DBConfig's names, and returns
 * the database name, version and log tag from the same class. Each table's _id column is declared
 * INTEGER PRIMARY KEY, so SQLite assigns it whenever an insert omits it, and DBManager's inserts
 * rely on that.
 */
package com.obrebex.app.live.db;

import android.content.Context;

import com.obrebex.app.framework.database.BaseDB;

/**
 * 创建数据库表
 */
public class DBCreateTable extends BaseDB {


    public DBCreateTable(Context context) {
        super(context);
    }

    @Override
    protected String[] createDBTables() {

        // Every favorite column except _id is TEXT, so values such as hasCHN or unitStartDate are
        // stored and ordered as strings.
        DBConfig.Sqlite_Tables[0] = "CREATE TABLE " + DBConfig.DB_TABLE_FAVORITE + " (" + DBConfig._ID + " " +
                " INTEGER PRIMARY KEY," +
                DBConfig.startDate + "  TEXT," +
                DBConfig.nationalTwoName + " TEXT," +
                DBConfig.hasCHN + "  TEXT," +
                DBConfig.status + "  TEXT," +
                DBConfig.scheduleCode + " TEXT," +
                DBConfig.pic + "  TEXT," +
                DBConfig.gameName + " TEXT," +
                DBConfig.nationalOneCode + "  TEXT," +
                DBConfig.startTime + " TEXT," +
                DBConfig.unitStartDate + "  TEXT," +
                DBConfig.nationalTwoCode + " TEXT," +
                DBConfig.disciplineCode + "  TEXT," +
                DBConfig.disciplineName + " TEXT," +
                DBConfig.unitVenue + "  TEXT," +
                DBConfig.nationalOneName + " TEXT," +

                DBConfig.eventCode + "  TEXT," +
                DBConfig.eventName + " TEXT," +
                DBConfig.focus + "  TEXT," +

                DBConfig.venueName + " TEXT," +
                DBConfig.genderCode + " TEXT," +
                DBConfig.medalValue + " TEXT" + ");";

        DBConfig.Sqlite_Tables[1] = "CREATE TABLE " + DBConfig.DB_TABLE_VENUE + " (" + DBConfig._ID + " " +
                " INTEGER PRIMARY KEY," +
                DBConfig.venueName + "  TEXT," +
                DBConfig.venueCheckIn + " TEXT);";
        // Returns the shared static array itself, so both statements remain visible in
        // DBConfig.Sqlite_Tables after this call.
        return DBConfig.Sqlite_Tables;
    }

    @Override
    protected String[] dropDBTables() {
        return null;
    }

    @Override
    protected String getDatabaseName() {
        return DBConfig.DATABASE_NAME;
    }

    @Override
    protected int getDatabaseVersion() {
        return DBConfig.DATABASE_VERSION;
    }

    @Override
    protected String getTag() {
        return DBConfig.DB_Tag;
    }
}
