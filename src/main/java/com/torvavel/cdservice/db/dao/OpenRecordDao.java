/*
 * Inserts or updates OpenDoorRecordBean rows through a lazily created shared instance. It has no
 * observers. Unlike the other DAOs, it lets SQLException reach the caller from save.
 */
package com.torvavel.cdservice.db.dao;

import com.j256.ormlite.dao.Dao;
import com.torvavel.cdservice.db.DatabaseHelper;
import com.torvavel.cdservice.db.bean.OpenDoorRecordBean;

import java.sql.SQLException;

public class OpenRecordDao {
    private Dao<OpenDoorRecordBean,Long> dao;
    private static OpenRecordDao instance;
    private OpenRecordDao(){
        try {
            dao = DatabaseHelper.getInstance().getDao(OpenDoorRecordBean.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public static OpenRecordDao getInstance(){
        if(instance == null){
            instance = new OpenRecordDao();
        }
        return instance;
    }

    /**
     * A null bean is ignored silently; otherwise createOrUpdate inserts a new row or updates the
     * one with the same id.
     */
    public void save(OpenDoorRecordBean bean) throws SQLException {
        if(bean ==  null){
            return;
        }
        dao.createOrUpdate(bean);
    }
}
