/*
 * Provides singleton access to the village equipment group table and looks up single pieces of
 * equipment inside the JSON stored in each group. Lookups load every group row and filter in
 * memory, reparsing each group's equipments JSON, so cost grows with the total number of stored
 * items. SQL errors are printed and turn into null results.
 */
package com.torvavel.cdservice.db.dao;

import com.j256.ormlite.dao.Dao;
import com.torvavel.cdservice.db.DatabaseHelper;
import com.torvavel.cdservice.db.bean.InspectEquipmentBean;
import com.torvavel.cdservice.db.bean.VillageEquipmentGroupBean;
import com.torvavel.cdservice.db.bean.VillageEquipmentItemBean;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class EquipmentDao {
    private Dao<VillageEquipmentGroupBean, Long> dao;

    private EquipmentDao() {
        DatabaseHelper databaseHelper = DatabaseHelper.getInstance();
        try {
            dao = databaseHelper.getDao(VillageEquipmentGroupBean.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public static EquipmentDao getInstance() {
        return SingletonFactory.instance;
    }

    /**
     * Scans groups in table order and items in list order, and returns the row of the first item
     * whose equipment_id equals equipmentId, after convertOption has been run on it. Returns null
     * when the table is empty, nothing matches or the query fails.
     */
    public InspectEquipmentBean findEquipmentById(long equipmentId) {
        try {
            List<VillageEquipmentGroupBean> allList = dao.queryForAll();
            if (allList == null || allList.size() == 0) {
                return null;
            }

            for (VillageEquipmentGroupBean groupBean : allList) {
                if (groupBean == null)
                    continue;
                // Each call parses the group's JSON afresh, so the bean returned is a new object
                // and changes made to it are not written back.
                List<VillageEquipmentItemBean> itemList = groupBean.getEquipment_rows();
                if (itemList != null && !itemList.isEmpty()) {
                    for (VillageEquipmentItemBean itemBean : itemList) {
                        if (itemBean == null)
                            continue;
                        if (itemBean.getEquipment_id() == equipmentId) {
                            InspectEquipmentBean inspectEquipmentBean = itemBean.getRow();
                            inspectEquipmentBean.convertOption();
                            return inspectEquipmentBean;
                        }
                    }
                }
            }

        } catch (SQLException e) {
            e.printStackTrace();
        }


        return null;
    }

    /**
     * Groups with village_id 0 are ignored. A bean with no existing row (id 0) is inserted,
     * otherwise its row is updated. The JSON is refreshed first so the stored column matches
     * equipment_rows.
     */
    public void save(VillageEquipmentGroupBean bean) {
        try {
            if (bean != null && bean.getVillage_id() != 0) {
                bean.convertEquipmentData();
                dao.createOrUpdate(bean);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns only the groups whose village_id equals villageId, filtered after loading all rows:
     * an empty list when none match, and null if the query fails.
     */
    public List<VillageEquipmentGroupBean> queryAllGroups(long villageId) {
        List<VillageEquipmentGroupBean> groupBeanList = null;
        try {
            dao.queryBuilder().where();
            List<VillageEquipmentGroupBean> allList = dao.queryForAll();
            if (allList != null) {
                groupBeanList = new ArrayList<VillageEquipmentGroupBean>();
                for (VillageEquipmentGroupBean groupBean : allList) {
                    if (groupBean != null && groupBean.getVillage_id() == villageId)
                        groupBeanList.add(groupBean);
                }
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return groupBeanList;
    }

    /**
     * Holder idiom: the instance is created when getInstance first touches this class, and class
     * initialization runs only once, so every caller gets the same DAO.
     */
    private static class SingletonFactory {
        private static EquipmentDao instance = new EquipmentDao();
    }
}
