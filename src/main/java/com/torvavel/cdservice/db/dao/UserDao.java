/*
 * Caches User rows per logged-in owner, matching them by the userID column and scoping by ownerID
 * when login info exists. Single deletes can notify observers themselves or leave that to the
 * caller. The batch methods run inside callBatchTasks and send one id-less event at the end.
 * saveBatch merges incoming users with existing local rows so that re-saving a list updates rows
 * rather than adding duplicates. SQLExceptions are printed and swallowed.
 */
package com.torvavel.cdservice.db.dao;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.Where;
import com.torvavel.cdservice.ZJHPropertyApplication;
import com.torvavel.cdservice.db.DatabaseHelper;
import com.torvavel.cdservice.db.bean.BaseBean;
import com.torvavel.cdservice.db.bean.User;
import com.torvavel.cdservice.entity.bridge.LoginJsonBean;

import java.sql.SQLException;
import java.util.List;
import java.util.concurrent.Callable;

public class UserDao extends Observerable {
    private static UserDao instance;

    private Dao<User,Long> dao;
    private UserDao(){
        try {
            dao = DatabaseHelper.getInstance().getDao(User.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public static UserDao getInstance(){
        if(instance == null) {
            instance = new UserDao();
        }
        return instance;
    }


    /**
     * Returns the first row with this userID for the current owner, or null when none matches or
     * the query throws.
     */
    public User findByUserId(Long userId) {
        try {
            Where<User, Long> where = dao.queryBuilder().where();
            where.eq("userID", userId);
            LoginJsonBean bean = ZJHPropertyApplication.getInstance().getLoginInfo();
            if (bean != null) {
                where.and();
                where.eq("ownerID", bean.userID);
            }
            return where.queryForFirst();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }


    //isNotify = false表示是调用者自己手动发通知
    public synchronized Long deleteByUserId(Long userId, boolean isNotify){
        try {
            // The lookup has to happen before the delete, both for the event id and for the return
            // value: the removed row's local primary id, or null when nothing matched or an error
            // occurred.
            BaseBean bean = findByUserId(userId);
            DeleteBuilder<User,Long> builder = dao.deleteBuilder();
            Where<User,Long> where = builder.where();
            where.eq("userID",userId);
            LoginJsonBean login = ZJHPropertyApplication.getInstance().getLoginInfo();
            if(login!=null) {
                where.and();
                where.eq("ownerID", login.userID);
            }
            builder.delete();
            if(isNotify) {
                DataObserver.IDOperation idOperation = new DataObserver.IDOperation();
                // When no row matched, observers still receive an IDOperation whose id and
                // operation were left unset.
                if (bean != null) {
                    idOperation.id = bean.id;
                    idOperation.operation = DataObserver.DataOperation.DELETE;
                }
                notifyObservers(idOperation);
            }
            return bean!=null?bean.id:null;
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Not logged in returns every stored user across all owners, unlike the other list methods,
     * which return null in that case.
     */
    public List<User> getUsers( ){
        try {
            Where<User,Long> where = dao.queryBuilder().where();
            LoginJsonBean bean = ZJHPropertyApplication.getInstance().getLoginInfo();
            if(bean!=null) {
                where.eq("ownerID", bean.userID);
                return where.query();
            }
            return dao.queryForAll();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Each id is deleted through deleteByUserId with notification off. A single DELETE event with
     * no id follows, and it is sent even when the list is null.
     */
    public synchronized void deleteBatch(final List<Long> ids){
        try {
            dao.callBatchTasks(new Callable<Void>() {
                @Override
                public Void call() {
                    if(ids!=null) {
                        for (Long id : ids) {
                            if (id == null) continue;
                            deleteByUserId(id, false);
                        }
                    }
                    DataObserver.IDOperation idOperation = new DataObserver.IDOperation();
                    idOperation.operation= DataObserver.DataOperation.DELETE;
                    notifyObservers(idOperation);
                    return null;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * For each non-null user, the existing local row with the same userID is looked up first.
     * Copying its id makes createOrUpdate update that row instead of inserting a second one.
     * Copying unReadMsgCount keeps the stored count instead of the incoming object's value. For
     * example, incoming userID 42 with a local row of id 7 and unread count 3 is saved as id 7
     * with unread count 3.
     */
    public synchronized void saveBatch(final List<User> users) {
        try {
            dao.callBatchTasks(new Callable<Void>() {
                @Override
                public Void call() throws SQLException {
                    if (users != null) {
                        for (User user : users) {
                            if (user == null) continue;
                            User local = findByUserId(user.userID);
                            if (local != null) {
                                user.id = local.id;
                                user.unReadMsgCount = local.unReadMsgCount;
                            }
                            LoginJsonBean bean = ZJHPropertyApplication.getInstance().getLoginInfo();
                            if (bean != null) user.ownerID = bean.userID;
                            dao.createOrUpdate(user);
                        }
                        // One INSERT event with no id is sent for the whole list, even if every
                        // row was an update; a null list sends nothing.
                        DataObserver.IDOperation operation = new DataObserver.IDOperation();
                        operation.operation = DataObserver.DataOperation.INSERT;
                        notifyObservers(operation);
                    }
                    return null;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
