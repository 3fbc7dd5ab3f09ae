/*
 * Persists AreaInspectEquipmentBean rows and treats two kinds of check differently. Normal checks
 * keep one row per equipment id with is_temp_check 0, and temporary checks are written as new
 * rows. save drops null beans and area id 0, then insertOrUpdate either writes a temporary check
 * directly or, for a normal check, looks up the stored row with findByEquipmentId and routes to
 * update, which copies the stored primary key onto the bean before writing. OperatingRecordDao
 * reads equipment through queryByFields and AreaInspectDao through findByEquipmentId. SQL errors
 * are printed and yield null or no change.
 */
package com.torvavel.cdservice.db.dao.area_inspect;

import com.j256.ormlite.dao.Dao;
import com.torvavel.cdservice.db.DatabaseHelper;
import com.torvavel.cdservice.db.bean.AreaInspectEquipmentBean;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AreaInspectEquipmentDao {

    private Dao dao;

    private static AreaInspectEquipmentDao instance = new AreaInspectEquipmentDao();

    public static AreaInspectEquipmentDao getInstance() {
        return instance;
    }

    private AreaInspectEquipmentDao() {
        try {
            dao = DatabaseHelper.getInstance().getDao(AreaInspectEquipmentBean.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Synchronized on the singleton, so two saves through this method cannot interleave their
     * lookup and write.
     */
    private synchronized void insertOrUpdate(AreaInspectEquipmentBean equipment, boolean isTempCheck) {
        if (equipment == null) return;

        try {
            if (isTempCheck) {
                // Temporary checks are written without looking for an earlier row of the same
                // equipment.
                dao.createIfNotExists(equipment);
            } else {
                AreaInspectEquipmentBean storedEquipment = findByEquipmentId(equipment.getEquipment_id());
                if (storedEquipment == null) {
                    dao.createIfNotExists(equipment);
                } else {
                    // update repeats the lookup and copies the stored primary key before writing.
                    update(equipment, isTempCheck);
                }
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public AreaInspectEquipmentBean findByEquipmentId(int equipmentId) {
        Map<String, Object> queryMap = new HashMap<>();
        queryMap.put("equipment_id", equipmentId);
        // Only normal-check rows match, so temporary rows for the same equipment are never
        // returned here.
        queryMap.put("is_temp_check", 0);

        List<AreaInspectEquipmentBean> records = queryByFields(queryMap);
        if (records != null && records.size() != 0) {
            AreaInspectEquipmentBean record = records.get(0);

            if (record != null) return record;
        }

        return null;
    }

    public List<AreaInspectEquipmentBean> queryByFields(Map<String, Object> queryMap) {
        try {
            return dao.queryForFieldValues(queryMap);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Deletes only the first row whose operating_record_id equals the given bean's; any other
     * matching rows remain.
     */
    public void deleteByOperatingRecordId(AreaInspectEquipmentBean equipmentBean) {
        try {

            Map<String, Object> queryField = new HashMap<>();
            queryField.put("operating_record_id", equipmentBean.getOperating_record_id());

            List<AreaInspectEquipmentBean> records = queryByFields(queryField);

            if (records != null && records.size() != 0 && records.get(0) != null) {
                dao.delete(records.get(0));
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void save(AreaInspectEquipmentBean equipment, boolean isTempCheck) {
        if (equipment == null || equipment.getArea_id() == 0) return;

        insertOrUpdate(equipment, isTempCheck);
    }

    public void update(AreaInspectEquipmentBean equipment, boolean isTempCheck) {
        if (equipment == null) return;
        // Temporary checks are never updated; the call returns without writing.
        if (isTempCheck) return;

        try {
            AreaInspectEquipmentBean storedEquipment = findByEquipmentId(equipment.getEquipment_id());
            if (storedEquipment == null) {
                // With no normal row stored yet, the bean goes through the temporary branch, which
                // inserts it without another lookup.
                insertOrUpdate(equipment, true);
            } else {
                // Example: if the stored row for equipment 9 has primary key 12, the incoming bean
                // gets id 12, so dao.update overwrites row 12.
                equipment.setId(storedEquipment.getId());
                dao.update(equipment);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
}
