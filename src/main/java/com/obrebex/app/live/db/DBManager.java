/*
 * Wraps the BaseDB-backed DBCreateTable with the app's own operations on the favorite and venue
 * tables. The constructor opens the store at once, and every later method goes through the single
 * mDb instance. Favorites are added one row per scheduleCode, listed in unitStartDate order as
 * ScheduleModel objects, and deleted by scheduleCode. Venue check-ins are stored once per name.
 * The checks JudgeExistOrNot and JudgeVenueCheckIn keep the saves from adding duplicate rows,
 * since the schema has no unique constraint.
 */
package com.obrebex.app.live.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.obrebex.app.live.model.ScheduleModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 数据表操作实现类
 */
public class DBManager implements DBOperatorInterface {

    /**
     * 数据库操作对象
     */
    private DBCreateTable mDb;

    //true条件判读用
    private final String trueValue = "true";

    /**
     * 打开状态
     */
    private boolean mOpened = false;

    /**
     * 上下文
     */
    private Context mContext;

    /**
     * Tries up to three times to build DBCreateTable and stops at the first success; each failure
     * is printed and the loop tries again. If every attempt throws, mDb stays null and mOpened is
     * left unchanged.
     */
    public void openDatabase() {
        try {
            int i = 0;
            while (mDb == null && i < 3) {
                i++;
                try {
                    mDb = new DBCreateTable(mContext);
                    mOpened = Boolean.valueOf(true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 构造器
     *
     * @param ctx 上下文
     */
    public DBManager(Context ctx) {
        mContext = ctx;
        openDatabase();
    }

    /**
     * {@inheritDoc}
     */
    public void close() {
        // Marks the manager as not open whether or not a database object was ever built.
        if (mDb != null)
            mDb.close();
        mOpened = Boolean.valueOf(false);
    }

    /**
     * {@inheritDoc}
     */
    public boolean ifOpen() {
        return mOpened;
    }

    /**
     * 删除全部
     *
     * @param tableName
     */
    public void deleteAll(String tableName) {
        // An empty name is ignored, and a null name throws from length() before any database call.
        if (tableName.length() > 0) {
            mDb.deleteAll(tableName);
        }
    }


    /**
     * 查询收藏数据表
     */
    @Override
    public List<ScheduleModel> getFavoriteList() {

        // Reads every favorite row with unitStartDate passed as the order-by column, so the list
        // follows that text field. An empty table or a null cursor yields an empty list, never
        // null.
        List<ScheduleModel> beanList = new ArrayList<ScheduleModel>();
        String where = null;
        String[] whereArgs = null;
        String orderby = DBConfig.unitStartDate;
        Cursor cursor = mDb.query(DBConfig.DB_TABLE_FAVORITE, DBConfig.FAVORITE_PROJECTION, where, whereArgs, orderby);
        if (cursor != null && cursor.moveToFirst()) {
            do {
                ScheduleModel info = new ScheduleModel();
                info.setStartDate(cursor.getString(cursor.getColumnIndex(DBConfig.startDate)));
                info.setNationalTwoName(cursor.getString(cursor.getColumnIndex(DBConfig.nationalTwoName)));
                info.setHasCHN(cursor.getString(cursor.getColumnIndex(DBConfig.hasCHN)));
                info.setStatus(cursor.getString(cursor.getColumnIndex(DBConfig.status)));
                info.setScheduleCode(cursor.getString(cursor.getColumnIndex(DBConfig.scheduleCode)));
                info.setPic(cursor.getString(cursor.getColumnIndex(DBConfig.pic)));
                info.setGameName(cursor.getString(cursor.getColumnIndex(DBConfig.gameName)));
                info.setNationalOneCode(cursor.getString(cursor.getColumnIndex(DBConfig.nationalOneCode)));
                info.setStartTime(cursor.getString(cursor.getColumnIndex(DBConfig.startTime)));
                info.setUnitStartDate(cursor.getString(cursor.getColumnIndex(DBConfig.unitStartDate)));
                info.setNationalTwoCode(cursor.getString(cursor.getColumnIndex(DBConfig.nationalTwoCode)));
                info.setDisciplineCode(cursor.getString(cursor.getColumnIndex(DBConfig.disciplineCode)));
                info.setDisciplineName(cursor.getString(cursor.getColumnIndex(DBConfig.disciplineName)));
                info.setUnitVenue(cursor.getString(cursor.getColumnIndex(DBConfig.unitVenue)));
                info.setNationalOneName(cursor.getString(cursor.getColumnIndex(DBConfig.nationalOneName)));

                info.setEventCode(cursor.getString(cursor.getColumnIndex(DBConfig.eventCode)));
                info.setEventName(cursor.getString(cursor.getColumnIndex(DBConfig.eventName)));
                info.setFocus(cursor.getString(cursor.getColumnIndex(DBConfig.focus)));

                info.setVenueName(cursor.getString(cursor.getColumnIndex(DBConfig.venueName)));
                info.setGenderCode(cursor.getString(cursor.getColumnIndex(DBConfig.genderCode)));
                info.setMedal(cursor.getString(cursor.getColumnIndex(DBConfig.medalValue)));

                // Flags every loaded model as already stored. _id is in the projection but is not
                // copied to the model.
                info.setHasStored(true);
                beanList.add(info);
            } while (cursor.moveToNext());
        }
        // The cursor is closed on both the empty and the filled path before returning.
        if (cursor != null)
            cursor.close();
        return beanList;
    }

    @Override
    public boolean JudgeVenueCheckIn(String nationalOneName) {
        // Matches venue rows whose venueName equals the argument exactly. Any match counts as
        // checked in, whatever its venueCheckIn value.
        String where = DBConfig.venueName + "=?";
        String[] whereArgs = new String[]{nationalOneName};
        Cursor cursor = mDb.query(DBConfig.DB_TABLE_VENUE, DBConfig.VENUECHECKIN_PROJECTION, where, whereArgs, null);
        if (cursor != null && cursor.moveToFirst()) {
            cursor.close();
            return true;
        } else {
            if (cursor != null)
                cursor.close();
            return false;
        }
    }

    @Override
    public void saveFavoriteEntity(ScheduleModel entity) {
        // A favorite whose scheduleCode is already stored is left as it is: the existing row is
        // not updated with the new entity's fields.
        if (JudgeExistOrNot(entity.getScheduleCode())) {

        } else {
            // _id is not put, so the INTEGER PRIMARY KEY column gets a fresh value on insert. A
            // null getter result is stored as NULL.
            ContentValues values = new ContentValues();
            values.put(DBConfig.startDate, entity.getStartDate());
            values.put(DBConfig.nationalTwoName, entity.getNationalTwoName());
            values.put(DBConfig.hasCHN, entity.getHasCHN());
            values.put(DBConfig.status, entity.getStatus());
            values.put(DBConfig.scheduleCode, entity.getScheduleCode());
            values.put(DBConfig.pic, entity.getPic());
            values.put(DBConfig.gameName, entity.getGameName());
            values.put(DBConfig.nationalOneCode, entity.getNationalOneCode());

            values.put(DBConfig.startTime, entity.getStartTime());
            values.put(DBConfig.unitStartDate, entity.getUnitStartDate());
            values.put(DBConfig.nationalTwoCode, entity.getNationalTwoCode());
            values.put(DBConfig.disciplineCode, entity.getDisciplineCode());
            values.put(DBConfig.disciplineName, entity.getDisciplineName());
            values.put(DBConfig.unitVenue, entity.getUnitVenue());
            values.put(DBConfig.nationalOneName, entity.getNationalOneName());

            values.put(DBConfig.eventCode, entity.getEventCode());
            values.put(DBConfig.eventName, entity.getEventName());
            values.put(DBConfig.focus, entity.getFocus());

            values.put(DBConfig.venueName, entity.getVenueName());
            values.put(DBConfig.genderCode, entity.getGenderCode());
            values.put(DBConfig.medalValue, entity.getMedal());

            mDb.insert(DBConfig.DB_TABLE_FAVORITE, values);
        }
    }

    @Override
    public void saveVenueCheckIn(String nationalOneName) {

        // A second check-in for the same name adds nothing; only the first one inserts a row.
        if (JudgeVenueCheckIn(nationalOneName)) {

        } else {
            ContentValues values = new ContentValues();

            values.put(DBConfig.venueName, nationalOneName);
            // The flag column always receives the literal string in trueValue; this class never
            // writes any other value there.
            values.put(DBConfig.venueCheckIn, trueValue);

            mDb.insert(DBConfig.DB_TABLE_VENUE, values);
        }

    }

    @Override
    public void UpdateFavoriteEntity(String scheduleCode) {
        // Removes every favorite row whose scheduleCode equals the argument. Since
        // saveFavoriteEntity inserts only when no such row exists, this is normally at most one
        // row.
        String where = DBConfig.scheduleCode + "=?";
        String[] whereValue = {scheduleCode};
        mDb.deleteValue(DBConfig.DB_TABLE_FAVORITE, where, whereValue);
    }

    @Override
    public boolean JudgeExistOrNot(String scheduleCode) {
        // Returns true as soon as the query yields a first row, so it reports presence only and
        // does not count matches.
        String where = DBConfig.scheduleCode + "=?";
        String[] whereValue = {scheduleCode};
        Cursor cursor = mDb.query(DBConfig.DB_TABLE_FAVORITE, DBConfig.FAVORITE_PROJECTION, where, whereValue, null);
        if (cursor != null && cursor.moveToFirst()) {
            cursor.close();
            return true;
        } else {
            if (cursor != null)
                cursor.close();
            return false;
        }
    }
}
