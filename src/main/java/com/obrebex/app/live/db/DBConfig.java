/*
 * Defines the names shared by the local SQLite store: the database file name and version, two
 * table names, the column names, and the column lists used when reading. DBCreateTable builds its
 * CREATE TABLE statements from these constants, and DBManager reads and writes with them. Renaming
 * a column here therefore changes both the schema and every query at once. The favorite table
 * holds the schedule columns plus venue, gender and medal fields, while the venue table holds only
 * a name and a check-in flag.
 */
package com.obrebex.app.live.db;

import android.provider.BaseColumns;

/**
 * db初始定义
 */
public final class DBConfig implements BaseColumns {

    public static final String DB_Tag = "DB_Tag";
    public static final String DATABASE_NAME = "SohuOlympic.db";  //db Name
    public static final int DATABASE_VERSION = 1;   //db  version

    //收藏表和场馆签到表
    public static final String DB_TABLE_FAVORITE = "favorite";
    public static final String DB_TABLE_VENUE = "venue";

    //--赛程公用字段
    public static final String startDate = "startDate";
    public static final String nationalTwoName = "nationalTwoName";
    public static final String hasCHN = "hasCHN";
    public static final String status = "status";
    public static final String scheduleCode = "scheduleCode";
    public static final String pic = "pic";
    public static final String gameName = "gameName";
    public static final String nationalOneCode = "nationalOneCode";
    public static final String startTime = "startTime";
    // 用来排序
    public static final String unitStartDate = "unitStartDate";
    public static final String nationalTwoCode = "nationalTwoCode";
    public static final String disciplineCode = "disciplineCode";
    public static final String disciplineName = "disciplineName";
    public static final String unitVenue = "unitVenue";
    public static final String nationalOneName = "nationalOneName";
    public static final String eventCode = "eventCode";
    public static final String eventName = "eventName";
    public static final String focus = "focus";

    public static final String venueName = "venueName";
    public static final String venueCheckIn = "venueCheckIn";
    public static final String genderCode = "genderCode";
    public static final String medalValue = "medal";

    /**
     * Column list for favorite queries. It names every column of the favorite table, starting with
     * the _id key from BaseColumns, and must stay in step with the CREATE statement in
     * DBCreateTable.
     */
    public static final String FAVORITE_PROJECTION[]  = {
            _ID,
            startDate,
            nationalTwoName,
            hasCHN,
            status,
            scheduleCode,
            pic,
            gameName,
            nationalOneCode,
            startTime,
            unitStartDate,
            nationalTwoCode,
            disciplineCode,
            disciplineName,
            unitVenue,
            nationalOneName,

            eventCode,
            eventName,
            focus,

            venueName,
            genderCode,
            medalValue
    };

    public static final String VENUECHECKIN_PROJECTION[]  = {
            _ID,
            venueName,
            venueCheckIn
    };

    /**
     * Two slots, filled by DBCreateTable.createDBTables with the favorite statement first and the
     * venue statement second.
     */
    public static final String[] Sqlite_Tables = new String[2];



}
