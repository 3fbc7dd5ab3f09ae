/*
 * Keeps the signed-in user's invite messages in an ORMLite table, scoping every query and delete
 * by ownerID when login info is present. Each method reads the login info from the application
 * object at call time. Writes stamp the row with that owner, and then broadcast a
 * DataObserver.IDOperation through the inherited observer list. Deletes match on fromUserID rather
 * than the primary key. Every SQLException is printed and swallowed, so callers see null, no
 * change or no notification instead of an error.
 */
package com.torvavel.cdservice.db.dao;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.Where;
import com.torvavel.cdservice.ZJHPropertyApplication;
import com.torvavel.cdservice.db.DatabaseHelper;
import com.torvavel.cdservice.db.bean.BaseBean;
import com.torvavel.cdservice.db.bean.InviteMessage;
import com.torvavel.cdservice.entity.bridge.LoginJsonBean;

import java.sql.SQLException;
import java.util.List;
import java.util.concurrent.Callable;

public class InviteMessageDao extends Observerable {
    /**
     * Stays null if getDao throws in the constructor.
     */
    private Dao<InviteMessage,Long> dao;
    private static InviteMessageDao instance;
    private InviteMessageDao() {
        try {
            dao = DatabaseHelper.getInstance().getDao(InviteMessage.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
    /**
     * Creates the shared instance lazily on the first call; later calls return that same object.
     */
    public static InviteMessageDao getInstance(){
        if(instance == null) {
            instance = new InviteMessageDao();
        }
        return instance;
    }

    /**
     * Returns null, not an empty list, when nobody is logged in; it also returns null when the
     * query throws.
     */
    public List<InviteMessage> getMessages() {
        List<InviteMessage> list = null;
        try {
            LoginJsonBean bean = ZJHPropertyApplication.getInstance().getLoginInfo();
            Where<InviteMessage, Long> where = dao.queryBuilder().where();
            if(bean!=null) {
                where.eq("ownerID", bean.userID);
                list = where.query();
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * createOrUpdate inserts when the id is not yet in the table and updates otherwise. The status
     * it returns picks the event, so a message with a fresh id produces INSERT and a message whose
     * id already exists produces UPDATE.
     */
    public synchronized void save(InviteMessage message){
        try {
            LoginJsonBean bean = ZJHPropertyApplication.getInstance().getLoginInfo();
            if(bean!=null) message.ownerID = bean.userID;
            Dao.CreateOrUpdateStatus status = dao.createOrUpdate(message);
            DataObserver.IDOperation operation = new DataObserver.IDOperation();
            operation.operation = status.isCreated()? DataObserver.DataOperation.INSERT :DataObserver.DataOperation.UPDATE;
            // The event carries an id only when message.id is non-null after the write; otherwise
            // the field is left unset.
            if(message.id!=null) operation.id = message.id;
            notifyObservers(operation);
        } catch (SQLException e) {
            e.printStackTrace();
        }

    }

    /**
     * Same as the two-argument form with notification always on.
     */
    public void deleteByFromUserId(Long fromUserId){
        deleteByFromUserId(fromUserId,true);
    }
    public void deleteByFromUserId(Long fromUserId, boolean isNotify){
        try {
            // The row is fetched before deleting so its primary id can still be reported in the
            // DELETE event; after the delete the lookup would find nothing.
            BaseBean bean = findByFromUserId(fromUserId);
            DeleteBuilder<InviteMessage,Long> builder = dao.deleteBuilder();
            Where<InviteMessage,Long> where = builder.where();
            where.eq("fromUserID",fromUserId);
            LoginJsonBean login = ZJHPropertyApplication.getInstance().getLoginInfo();
            // Without login info the filter is fromUserID alone, so matching rows of every owner
            // are removed.
            if(login!=null) {
                where.and();
                where.eq("ownerID", login.userID);
            }
            builder.delete();
            if(isNotify) {
                DataObserver.IDOperation operation = new DataObserver.IDOperation();
                // When no row matched, the DELETE event is still sent, with its id left unset.
                if (bean != null) operation.id = bean.id;
                operation.operation = DataObserver.DataOperation.DELETE;
                notifyObservers(operation);
            }
        }catch (SQLException e){
            e.printStackTrace();
        }
    }

    /**
     * All deletes run inside one callBatchTasks call, and observers get a single DELETE event with
     * no id after the loop. Null entries are skipped. A null list deletes nothing and sends no
     * event. Any exception, including SQLException from inside the callable, is printed and
     * dropped.
     */
    public synchronized void deleteBatch(final List<Long> ids){
        try {
            dao.callBatchTasks(new Callable<Void>() {
                @Override
                public Void call() throws SQLException {
                    if(ids!=null){
                        for (Long id : ids) {
                            if (id == null) continue;
                            findByFromUserId(id);
                                DeleteBuilder<InviteMessage,Long> builder = dao.deleteBuilder();
                                Where<InviteMessage,Long> where = builder.where();
                                where.eq("fromUserID",id);
                                LoginJsonBean login = ZJHPropertyApplication.getInstance().getLoginInfo();
                                if(login!=null) {
                                    where.and();
                                    where.eq("ownerID", login.userID);
                                }
                                builder.delete();
                        }
                        DataObserver.IDOperation operation = new DataObserver.IDOperation();
                        operation.operation = DataObserver.DataOperation.DELETE;
                        notifyObservers(operation);
                    }
                    return null;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the first row with this fromUserID for the current owner, or null when none matches
     * or the query throws.
     */
    public InviteMessage findByFromUserId(Long fromUserId) {
        try {
            Where<InviteMessage,Long> where = dao.queryBuilder().where();
            where.eq("fromUserID",fromUserId);
            LoginJsonBean login = ZJHPropertyApplication.getInstance().getLoginInfo();
            if(login!=null) {
                where.and();
                where.eq("ownerID", login.userID);
            }
            return where.queryForFirst();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }
}
