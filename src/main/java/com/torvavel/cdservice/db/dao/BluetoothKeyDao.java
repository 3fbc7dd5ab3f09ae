/*
 * Wraps the ORMLite DAO for BluetoothKeyBean rows in a process-wide singleton, with queries and
 * deletes keyed by the village_id column. The logged-in user's village comes from UserService, so
 * the current-village methods follow whichever village it reports at call time. replaceAll depends
 * on call order: the current village's rows are removed before the new list is saved. SQL errors
 * are printed and swallowed, so callers see null lists or writes that were silently skipped.
 */
package com.torvavel.cdservice.db.dao;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.Where;
import com.torvavel.cdservice.db.DatabaseHelper;
import com.torvavel.cdservice.entity.bridge.BluetoothKeyBean;
import com.torvavel.cdservice.http.service.UserService;

import java.sql.SQLException;
import java.util.List;
import java.util.concurrent.Callable;

public class BluetoothKeyDao {
    private Dao<BluetoothKeyBean, Long> dao;

    /**
     * The DAO is fetched once from the shared DatabaseHelper when the holder class is initialized.
     */
    private BluetoothKeyDao() {
        DatabaseHelper databaseHelper = DatabaseHelper.getInstance();
        try {
            dao = databaseHelper.getDao(BluetoothKeyBean.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public static BluetoothKeyDao getInstance() {
        return SingletonFactory.instance;
    }

    /**
     * Both conditions must hold; returns the matching rows (possibly an empty list), or null if
     * the query throws.
     */
    public List<BluetoothKeyBean> queryByVillageAndType(long village_id, int key_type) {
        List<BluetoothKeyBean> list = null;
        try {
            Where<BluetoothKeyBean, Long> where = dao.queryBuilder().where();
            where.eq("village_id", village_id).and().eq("device_type", key_type);
            list = where.query();
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return list;
    }

    public List<BluetoothKeyBean> queryByVillageId(Long villageId) {
        List<BluetoothKeyBean> list = null;
        try {
            list = dao.queryForEq("village_id", villageId);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return list;
    }

    public void deleteCurrentVillageKeys() {
        long villageId = UserService.getInstance().getVillageId();
        deleteByVillageId(villageId);
    }

    public void deleteByVillageId(long villageId) {
        try {
            DeleteBuilder<BluetoothKeyBean, Long> builder = dao.deleteBuilder();
            Where<BluetoothKeyBean, Long> where = builder.where();
            where.eq("village_id", villageId);
            builder.delete();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void save(BluetoothKeyBean bean) {
        if (bean == null) {
            return;
        }
        try {
            dao.createOrUpdate(bean);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs the per-bean saves inside one ORMLite batch task and skips null entries; each save
     * still uses createOrUpdate, so a bean whose id already has a row updates that row.
     */
    public void saveAll(final List<BluetoothKeyBean> beans) {
        if (beans == null) {
            return;
        }

        try {
            dao.callBatchTasks(new Callable<Void>() {

                @Override
                public Void call() {
                    for (BluetoothKeyBean bean : beans) {
                        if (bean == null) {
                            continue;
                        }
                        save(bean);
                    }
                    return null;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public List<BluetoothKeyBean> queryCurrentVillage() {
        return queryByVillageId(UserService.getInstance().getVillageId());
    }

    /**
     * Only the current village's keys are cleared; beans in the list are saved whatever their own
     * village_id, and a null or empty list leaves the village with no keys.
     */
    public void replaceAll(List<BluetoothKeyBean> list) {
        // 先删除现在的钥匙,再保存新钥匙
        deleteCurrentVillageKeys();
        saveAll(list);
    }

    private static class SingletonFactory {
        private static BluetoothKeyDao instance = new BluetoothKeyDao();
    }
}
