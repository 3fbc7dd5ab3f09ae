/*
 * Stores operating records with their equipment rows, and groups stored records into
 * AreaInspectBean summaries per village. Writes go through save, which drops null beans and area
 * id 0, then saveOrUpdate. A normal record (is_temp_check 0) is created once per
 * operating_record_id, with its equipment saved first; an existing one is passed to update. A
 * temporary record (1) has its equipment and itself written without any lookup. Every read through
 * queryByFields attaches the equipment rows that share the record's operating_record_id.
 * findInspectsByVillage then groups those records by area id for normal checks or by inspect id
 * for temporary ones. SQL errors are printed and swallowed.
 */
package com.torvavel.cdservice.db.dao.area_inspect;

import com.j256.ormlite.dao.Dao;
import com.torvavel.cdservice.db.DatabaseHelper;
import com.torvavel.cdservice.db.bean.AreaInspectBean;
import com.torvavel.cdservice.db.bean.AreaInspectEquipmentBean;
import com.torvavel.cdservice.db.bean.OperatingRecordBean;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OperatingRecordDao {

    private Dao dao;

    private static OperatingRecordDao instance = new OperatingRecordDao();

    public static OperatingRecordDao getInstance() {
        return instance;
    }

    private OperatingRecordDao() {
        try {
            dao = DatabaseHelper.getInstance().getDao(OperatingRecordBean.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Groups by a linear scan, keeping groups in first-seen order and keying on inspect_id when
     * isTempCheck is true, else area_id. Example: records with area ids 4, 7, 4 give two beans:
     * area 4 with two records and two image paths, area 7 with one of each.
     */
    private List<AreaInspectBean> groupRecords(long villageId, List<OperatingRecordBean> records, boolean isTempCheck) {
        List<AreaInspectBean> inspectBeanList = new ArrayList<>();
        for (int i = 0; i < records.size(); i++) {
            OperatingRecordBean recordBean = records.get(i);
            // An empty list gives the same result the general branch would, since the first record
            // simply opens the first group.
            if (inspectBeanList.size() == 0) {
                inspectBeanList.add(toAreaInspect(recordBean, villageId));
            } else {
                // Stays false when no group matches, and the record then opens a new group.
                boolean isExit = false;
                for (int j = 0; j < inspectBeanList.size(); j++) {
                    AreaInspectBean inspectBean = inspectBeanList.get(j);

                    if (isTempCheck) {
                        long inspectId = recordBean.getInspect_id();
                        if (inspectBean.getInspect_id() == inspectId) {
                            isExit = true;

                            inspectBeanList.get(j).getRecordsList().add(recordBean);
                            inspectBeanList.get(j).getImagePaths().add(recordBean.getImages_path());
                            break;
                        }
                    } else {
                        int areaId = recordBean.getArea_id();

                        if (inspectBean.getArea_id() == areaId) {
                            isExit = true;

                            inspectBeanList.get(j).getRecordsList().add(recordBean);
                            inspectBeanList.get(j).getImagePaths().add(recordBean.getImages_path());
                            break;
                        }
                    }
                }

                if (!isExit) {
                    inspectBeanList.add(toAreaInspect(recordBean, villageId));
                }
            }
        }

        return inspectBeanList;
    }

    /**
     * The group's ids come from its first record, while the village id comes from the caller. The
     * lists are fresh ArrayLists, so groupRecords can append later records to them.
     */
    private AreaInspectBean toAreaInspect(OperatingRecordBean recordBean, long villageId) {
        AreaInspectBean inspectBean = new AreaInspectBean();
        inspectBean.setFlag(true);
        inspectBean.setInspect_id(recordBean.getInspect_id());
        inspectBean.setArea_id(recordBean.getArea_id());
        inspectBean.setUser_id(recordBean.getUser_id());
        inspectBean.setIs_temp_check(recordBean.getIs_temp_check());
        inspectBean.setVillage_id(villageId);
        //records
        List<OperatingRecordBean> recordBeanList = new ArrayList<>();
        recordBeanList.add(recordBean);
        inspectBean.setRecordsList(recordBeanList);
        //imagePaths
        List<String> imagePaths = new ArrayList<>();
        imagePaths.add(recordBean.getImages_path());
        inspectBean.setImagePaths(imagePaths);
        return inspectBean;
    }

    /**
     * Returns the first record with this operating_record_id, with its equipment attached by
     * queryByFields, or null when none is found or the query fails.
     */
    private OperatingRecordBean findById(long record_id) {
        Map<String, Object> queryField = new HashMap<>();
        queryField.put("operating_record_id", record_id);

        List<OperatingRecordBean> records = queryByFields(queryField);
        if (records != null && records.size() != 0) {
            OperatingRecordBean record = records.get(0);
            return record;
        }

        return null;
    }

    /**
     * Synchronized so the existence check and create for one record cannot interleave with another
     * save on this instance. is_temp_check values other than 0 and 1 fall through without any
     * write.
     */
    private synchronized void saveOrUpdate(OperatingRecordBean recordBean) {
        if (recordBean == null) return;

        try {
            if (recordBean.getIs_temp_check() == 0) {

                if (findById(recordBean.getOperating_record_id()) == null) {
                    // Equipment is saved before the record row. Each item goes through
                    // AreaInspectEquipmentDao.save, which skips items whose area id is 0.
                    List<AreaInspectEquipmentBean> equipmentBeanList = recordBean.getEquipmentBeanList();
                    for (int i = 0; i < equipmentBeanList.size(); i++) {
                        AreaInspectEquipmentDao.getInstance().save(equipmentBeanList.get(i), false);
                    }
                    dao.createIfNotExists(recordBean);
                } else {
                    // For a record that already exists, update rewrites the equipment and the
                    // record under the stored primary key.
                    update(recordBean);
                }
            } else if (recordBean.getIs_temp_check() == 1) {
                // Temporary records are never looked up, so each call writes new equipment rows
                // and a new record.
                List<AreaInspectEquipmentBean> equipmentBeanList = recordBean.getEquipmentBeanList();
                for (int i = 0; i < equipmentBeanList.size(); i++) {
                    AreaInspectEquipmentDao.getInstance().save(equipmentBeanList.get(i), true);
                }
                dao.createIfNotExists(recordBean);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public int countInspectsByVillage(long villageId) {
        try {
            // Selects only the inspect_id column with DISTINCT, so rows with inspect ids 1, 1, 2
            // count as 2. Normal and temporary records are both counted.
            List<OperatingRecordBean> mRecordBeanList = dao.queryBuilder().selectColumns("inspect_id").distinct().where().eq("village_id", villageId).query();
            return mRecordBeanList != null ? mRecordBeanList.size() : 0;
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return 0;
    }


    public long countNormalChecksByArea(int areaId) {
        try {
            // Counts record rows rather than distinct inspections, and only normal checks for this
            // area.
            List<OperatingRecordBean> recordBeanList = dao.queryBuilder().where().eq("is_temp_check", 0).and().eq("area_id", areaId).query();
            return recordBeanList != null ? recordBeanList.size() : 0;
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return 0;
    }

    public List<AreaInspectBean> findInspectsByVillage(long villageId, boolean is_temp_check) {
        Map<String, Object> queryMap = new HashMap<>();
        queryMap.put("village_id", villageId);
        queryMap.put("is_temp_check", is_temp_check ? 1 : 0);
        List<OperatingRecordBean> recordBeanList = queryByFields(queryMap);
        // Returns null rather than an empty list when nothing matches, so callers must check for
        // null.
        return recordBeanList == null || recordBeanList.size() == 0 ? null : groupRecords(villageId, recordBeanList, is_temp_check);
    }

    public List<OperatingRecordBean> queryByFields(Map<String, Object> map) {
        // A null or empty filter returns null instead of querying every row.
        if (map == null || map.entrySet().size() == 0) return null;
        try {
            List<OperatingRecordBean> records = dao.queryForFieldValues(map);

            // Each record costs one extra query for its equipment, and the attached list is null
            // if that query failed.
            for (int i = 0; i < records.size(); i++) {
                OperatingRecordBean record = records.get(i);
                Map<String, Object> queryMap = new HashMap<>();
                queryMap.put("operating_record_id", record.getOperating_record_id());

                List<AreaInspectEquipmentBean> equipmentBeanList = AreaInspectEquipmentDao.getInstance().queryByFields(queryMap);
                record.setEquipmentBeanList(equipmentBeanList);
            }
            return records;
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return null;
    }

    public void delete(OperatingRecordBean recordBean) {

        if (recordBean == null) return;

        try {
            // The stored record must exist before anything is removed; otherwise nothing is
            // deleted.
            OperatingRecordBean storedRecord = findById(recordBean.getOperating_record_id());
            if (storedRecord != null) {

                // Iterates the caller's equipment list, not the stored one. Each pass removes the
                // first equipment row matching that item's operating_record_id, so n items remove
                // up to n rows that share the id.
                for (int i = 0; i < recordBean.getEquipmentBeanList().size(); i++) {
                    AreaInspectEquipmentBean equipmentBean = recordBean.getEquipmentBeanList().get(i);
                    AreaInspectEquipmentDao.getInstance().deleteByOperatingRecordId(equipmentBean);
                }

                dao.delete(storedRecord);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void save(OperatingRecordBean areaRecordBean) {
        // Area id 0 is treated as unset and the record is ignored.
        if (areaRecordBean == null || areaRecordBean.getArea_id() == 0) return;

        saveOrUpdate(areaRecordBean);
    }

    public void update(OperatingRecordBean recordBean) {
        if (recordBean == null) return;

        try {
            OperatingRecordBean storedRecord = findById(recordBean.getOperating_record_id());

            // update never inserts a record; with no stored match it returns without touching
            // equipment.
            if (storedRecord == null) return;

            for (int i = 0; i < recordBean.getEquipmentBeanList().size(); i++) {
                AreaInspectEquipmentBean equipmentBean = recordBean.getEquipmentBeanList().get(i);
                // Each item's own is_temp_check picks the path. AreaInspectEquipmentDao.update
                // skips temporary items and updates or inserts normal ones.
                AreaInspectEquipmentDao.getInstance().update(equipmentBean, equipmentBean.getIs_temp_check() == 1);
            }

            // Copying the stored primary key makes dao.update overwrite the existing row rather
            // than miss it.
            recordBean.setId(storedRecord.getId());
            dao.update(recordBean);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
}
