/*
 * Stores SessionBean rows through ORMLite behind a lazily created shared instance. Listing reads
 * only the logged-in owner's rows, and saving stamps the owner and notifies observers with INSERT
 * or UPDATE. Deleting matches on section_id and lesson_id and sends no event. SQLExceptions are
 * printed and turned into null, 0 or no effect.
 */
package com.torvavel.cdservice.db.dao;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.Where;
import com.torvavel.cdservice.ZJHPropertyApplication;
import com.torvavel.cdservice.db.DatabaseHelper;
import com.torvavel.cdservice.db.bean.SessionBean;
import com.torvavel.cdservice.entity.bridge.LoginJsonBean;

import java.sql.SQLException;
import java.util.List;

public class LessonSessionDao extends Observerable {
    private Dao<SessionBean, Long> dao;
    private DatabaseHelper databaseHelper;
    private static LessonSessionDao instance;
    private LessonSessionDao(){
        try {
            databaseHelper = DatabaseHelper.getInstance();
            dao = databaseHelper.getDao(SessionBean.class);
        }catch (SQLException e){
            e.printStackTrace();
        }
    }
    public static LessonSessionDao getInstance(){
        if(instance == null){
            instance = new LessonSessionDao();
        }
        return instance;
    }

    /**
     * where.and(a, b) joins the two equality clauses, so a session with section 2 and lesson 5
     * deletes every row where section_id = 2 AND lesson_id = 5. No ownerID filter is applied, so
     * rows of all owners with that pair go. Returns the number of rows removed, or 0 when the
     * delete throws.
     */
    public int deleteSession(SessionBean session){
        int rows = 0;
        try {
            DeleteBuilder<SessionBean, Long> builder = dao.deleteBuilder();
            Where<SessionBean, Long> where = builder.where();
            where.and(where.eq("section_id", session.getSection_id()),
                    where.eq("lesson_id", session.getLesson_id()));
            rows = builder.delete();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return rows;


    }

    /**
     * Returns null when nobody is logged in or the query throws.
     */
    public List<SessionBean> getSessions() {
        List<SessionBean> list = null;
        try {
            LoginJsonBean bean = ZJHPropertyApplication.getInstance().getLoginInfo();
            Where<SessionBean, Long> builder = dao.queryBuilder().where();
            if(bean!=null) {
                builder.eq("ownerID", bean.userID);
                list = builder.query();
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return list;
    }
    public synchronized void saveSession(SessionBean bean){
        try {
            LoginJsonBean login = ZJHPropertyApplication.getInstance().getLoginInfo();
            // Without login info the bean keeps whatever owner id it already had.
            if(login!=null) bean.setOwnerId(login.userID);
            Dao.CreateOrUpdateStatus status = dao.createOrUpdate(bean);
            DataObserver.IDOperation operation = new DataObserver.IDOperation();
            operation.operation = status.isCreated()? DataObserver.DataOperation.INSERT :DataObserver.DataOperation.UPDATE;
            // An id of 0 is treated as unset, so the event then goes out without an id.
            if(bean.getId()!=0) operation.id = bean.getId();
            notifyObservers(operation);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
}
