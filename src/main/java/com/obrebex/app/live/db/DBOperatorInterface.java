/*
 * Declares the database operations the app uses on top of BaseDBOperator: clearing a table,
 * listing, saving and deleting favorites by scheduleCode, and saving and testing venue check-ins
 * by name.
 */
package com.obrebex.app.live.db;

import com.obrebex.app.framework.database.BaseDBOperator;
import com.obrebex.app.live.model.ScheduleModel;

import java.util.List;

/**
 * 操作数据库的接口
 *
 */

public interface DBOperatorInterface extends BaseDBOperator
{
    public void deleteAll(String tableName);
    public List<ScheduleModel> getFavoriteList();
    public boolean JudgeVenueCheckIn(String nationalOneName);

    public void saveFavoriteEntity(ScheduleModel entity);
    public void saveVenueCheckIn(String nationalOneName);
    public void UpdateFavoriteEntity(String scheduleCode);
    public boolean JudgeExistOrNot(String scheduleCode);
}
