/*
 * Keeps one AreaInspectBean row per area id through an ORMLite Dao, with the equipment list stored
 * as a JSON string column. save drops null beans and area id 0, then saveOrUpdate writes that list
 * into the JSON field, looks up the existing row by area id, and either creates a row or
 * overwrites the stored one. findByAreaId reads the first row for an area and parses the JSON back
 * into a list. Unless isSimple is true, it also swaps each entry for the normal-check row held by
 * AreaInspectEquipmentDao. SQL errors are printed and swallowed, so callers see null or no change.
 */
package com.torvavel.cdservice.db.dao.area_inspect;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.j256.ormlite.dao.Dao;
import com.torvavel.cdservice.db.DatabaseHelper;
import com.torvavel.cdservice.db.bean.AreaInspectBean;
import com.torvavel.cdservice.db.bean.AreaInspectEquipmentBean;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AreaInspectDao {

    /**
     * Raw ORMLite Dao set once in the constructor; it stays null if getDao throws SQLException.
     */
    private Dao dao;

    /**
     * Created eagerly when the class loads, so DatabaseHelper.getInstance() must already work at
     * that point.
     */
    private static AreaInspectDao instance = new AreaInspectDao();

    private AreaInspectDao() {
        try {
            dao = DatabaseHelper.getInstance().getDao(AreaInspectBean.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public static AreaInspectDao getInstance() {
        return instance;
    }

    private synchronized void saveOrUpdate(AreaInspectBean areaInspectBean) {
        if (areaInspectBean == null) return;
        try {

            // findByAreaId rebuilds the list only from this JSON string, so it must be refreshed
            // before every write.
            areaInspectBean.setEquipmentsJsonStr(areaInspectBean.getEquipments());

            // isSimple true skips the per-equipment lookups, since only the stored primary key is
            // needed here.
            AreaInspectBean storedBean = findByAreaId(areaInspectBean.getArea_id(), true);
            if (storedBean == null) {
                dao.createIfNotExists(areaInspectBean);
            } else {
                // Reusing the stored primary key makes update overwrite the existing row instead
                // of adding a second row for the same area.
                areaInspectBean.setId(storedBean.getId());
                dao.update(areaInspectBean);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public AreaInspectBean findByAreaId(int areaId, boolean isSimple) {
        Map<String, Object> queryField = new HashMap<>();
        queryField.put("area_id", areaId);
        try {
            List<AreaInspectBean> records = dao.queryForFieldValues(queryField);
            // Only the first match is used; any further rows with the same area id are ignored.
            if (records != null && records.size() != 0 && records.get(0) != null) {
                AreaInspectBean areaInspectBean = records.get(0);

                // Gson returns null for a null or empty JSON string, and that null list is set on
                // the bean unchanged.
                List<AreaInspectEquipmentBean> equipments = new Gson().fromJson(areaInspectBean.getEquipmentsJsonStr(),
                        new TypeToken<List<AreaInspectEquipmentBean>>() {
                        }.getType());

                if (!isSimple && equipments != null) {
                    for (int i = 0; i < equipments.size(); i++) {
                        AreaInspectEquipmentBean equipment = equipments.get(i);
                        // Example: with equipment ids 3 and 5, where only 3 has a normal-check
                        // row, the list ends up holding the stored row for 3 and the JSON-parsed
                        // entry for 5.
                        AreaInspectEquipmentBean storedEquipment = AreaInspectEquipmentDao.getInstance().findByEquipmentId(equipment.getEquipment_id());
                        if (storedEquipment != null) {
                            equipments.set(i, storedEquipment);
                        }
                    }
                }

                areaInspectBean.setEquipments(equipments);
                return areaInspectBean;
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return null;
    }

    public void save(AreaInspectBean areaInspectBean) {
        // Area id 0 counts as unset, so such beans are never written.
        if (areaInspectBean == null || areaInspectBean.getArea_id() == 0) return;

        saveOrUpdate(areaInspectBean);
    }

}
