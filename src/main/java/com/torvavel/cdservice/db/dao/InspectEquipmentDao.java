/*
 * Stores inspection records per piece of equipment and per logged-in user, and tells the observers
 * registered with the Observerable base when records change. Queries and deletes add a user_id
 * condition only when a user is logged in, so with user id 0 they match rows of every user. save
 * stamps the user and the current time before createOrUpdate and can announce an INSERT or UPDATE;
 * notifyChange sends NOTIFY_CHANGE without touching the table. The synchronized methods share the
 * singleton's lock, so they run one at a time.
 */
package com.torvavel.cdservice.db.dao;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.Where;
import com.torvavel.cdservice.ZJHPropertyApplication;
import com.torvavel.cdservice.db.DatabaseHelper;
import com.torvavel.cdservice.db.bean.InspectEquipmentBean;
import com.torvavel.cdservice.entity.bridge.LoginJsonBean;
import com.torvavel.cdservice.ui.activity.inspection.CheckStatus;

import java.sql.SQLException;
import java.util.List;

public class InspectEquipmentDao extends Observerable {
    private Dao<InspectEquipmentBean, Long> dao;

    private InspectEquipmentDao() {
        DatabaseHelper databaseHelper = DatabaseHelper.getInstance();
        try {
            dao = databaseHelper.getDao(InspectEquipmentBean.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public static InspectEquipmentDao getInstance() {
        return SingletonFactory.instance;
    }

    public long getCurrentUserId() {
        LoginJsonBean loginJsonBean = ZJHPropertyApplication.getInstance().getLoginInfo();
        if (loginJsonBean != null) {
            return loginJsonBean.getUserID();
        }
        return 0;
    }

    /**
     * Returns the rows with the given check status, for example
     * CheckStatus.NEED_UPLOAD.getValue(), or null if the query throws.
     */
    public synchronized List<InspectEquipmentBean> queryByCheckStatus(int status) {
        List<InspectEquipmentBean> list = null;
        try {
            Where<InspectEquipmentBean, Long> where = dao.queryBuilder().where();
            where.eq("equipment_check_status", status);
            if (getCurrentUserId() > 0) {
                where.and();
                where.eq("user_id", getCurrentUserId());
            }
            list = where.query();
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return list;
    }

    /**
     * Removes every record of the equipment for the current user, or for all users when nobody is
     * logged in; observers are not notified.
     */
    public synchronized void deleteByEquipmentId(long equipmentId) {
        try {
            DeleteBuilder<InspectEquipmentBean, Long> builder = dao.deleteBuilder();
            Where<InspectEquipmentBean, Long> where = builder.where();
            where.eq("equipment_id", equipmentId);
            if (getCurrentUserId() > 0) {
                where.and();
                where.eq("user_id", getCurrentUserId());
            }
            builder.delete();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * The check time is reset to now on every save, including updates. The status from
     * createOrUpdate decides between INSERT and UPDATE, and the event carries the equipment id
     * rather than the row's primary key; with isNotify false, observers hear nothing.
     */
    public synchronized void save(InspectEquipmentBean bean, boolean isNotify) {
        if (bean == null) {
            return;
        }
        try {
            bean.setUser_id(getCurrentUserId());
            bean.setEquipment_check_time(System.currentTimeMillis());
            Dao.CreateOrUpdateStatus status = dao.createOrUpdate(bean);

            if (isNotify) {
                DataObserver.IDOperation idOperation = new DataObserver.IDOperation();
                idOperation.operation = (status.isCreated() ? DataObserver.DataOperation.INSERT : DataObserver.DataOperation.UPDATE);
                if (bean.getEquipment_id() != null)
                    idOperation.id = bean.getEquipment_id();
                notifyObservers(idOperation);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes by primary key, with no user filter and no notification.
     */
    public synchronized void deleteById(long id) {
        try {
            dao.deleteById(id);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Lists the records of one piece of equipment that are still waiting for upload, scoped to the
     * current user when one is logged in; returns null if the query fails.
     */
    public synchronized List<InspectEquipmentBean> queryNeedUpload(long equipmentId) {
        try {
            Where<InspectEquipmentBean, Long> where = dao.queryBuilder().where();
            where.eq("equipment_id", equipmentId);
            where.and();
            where.eq("equipment_check_status", CheckStatus.NEED_UPLOAD.getValue());
            if (getCurrentUserId() > 0) {
                where.and();
                where.eq("user_id", getCurrentUserId());
            }
            return where.query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Not synchronized and does not touch the database; an id of 0 or below leaves the event id
     * null, so notifyChange(0) announces a change without naming any equipment.
     */
    public void notifyChange(long id) {
        DataObserver.IDOperation idOperation = new DataObserver.IDOperation();
        idOperation.operation = DataObserver.DataOperation.NOTIFY_CHANGE;
        if (id > 0)
            idOperation.id = id;
        notifyObservers(idOperation);
    }

    private static class SingletonFactory {
        private static InspectEquipmentDao instance = new InspectEquipmentDao();
    }
}
