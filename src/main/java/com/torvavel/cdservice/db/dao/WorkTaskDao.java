/*
 * Queries TaskDetailBean rows by finish_date, scoped to the current user id whenever it is
 * positive. Results can be narrowed by task_id and split on task_detail_type being equal or not
 * equal to 3. The count methods just size those query results. saveTask stamps user_id and can
 * notify observers. The single instance comes from a holder class, so it is built on the first
 * getInstance call.
 */
package com.torvavel.cdservice.db.dao;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.Where;
import com.torvavel.cdservice.ZJHPropertyApplication;
import com.torvavel.cdservice.db.DatabaseHelper;
import com.torvavel.cdservice.entity.bridge.TaskDetailBean;

import java.sql.SQLException;
import java.util.List;

public class WorkTaskDao extends Observerable {

    private Dao<TaskDetailBean, Long> dao;

    private WorkTaskDao() {
        try {
            dao = DatabaseHelper.getInstance().getDao(TaskDetailBean.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
    /**
     * Read afresh on every query, so a change of login between calls takes effect immediately; a
     * value of 0 or less disables the user filter.
     */
    private long getCurrentUserId(){
        return ZJHPropertyApplication.getInstance().getLoginUserId();
    }
    /**
     * -1 means no task_id filter.
     */
    public List<TaskDetailBean> getTasksByDate(String date) {
        return getTasksByDate(date, -1);
    }

    /**
     * Filters are chained with and(): for example, user 5 and taskId 9 give finish_date = date AND
     * user_id = 5 AND task_id = 9. A taskId of 0 or less drops the last clause. Returns null on
     * SQLException.
     */
    public List<TaskDetailBean> getTasksByDate(String date, long taskId) {
        try {
            Where<TaskDetailBean, Long> builder = dao.queryBuilder().where();
            builder.eq("finish_date", date);
            if (getCurrentUserId() > 0) {
                builder.and();
                builder.eq("user_id", getCurrentUserId());
            }
            if (taskId > 0) {
                builder.and();
                builder.eq("task_id", taskId);
            }
            return builder.query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Both an empty result and a failed query count as 0.
     */
    public int countTasks(String date, long taskId) {
        List<TaskDetailBean> list = getTasksByDate(date, taskId);
        return list == null ? 0 : list.size();
    }

    public int countTasksByDate(String date) {
        return countTasks(date, -1);
    }

    /**
     * Unlike getTasksByDate, task_id is always compared here, so passing -1 matches only rows
     * whose task_id is -1.
     */
    public List<TaskDetailBean> getPlanTasks(String date, long taskId) {
        try {
            Where<TaskDetailBean, Long> builder = dao.queryBuilder().where();
            builder.eq("finish_date", date);
            if (getCurrentUserId() > 0) {
                builder.and();
                builder.eq("user_id", getCurrentUserId());
            }
            builder.and();
            builder.eq("task_detail_type", 3);
            builder.and();
            builder.eq("task_id", taskId);
            return builder.query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }


    public int countPlanTasks(String date, long taskId) {
        List<TaskDetailBean> list = getPlanTasks(date, taskId);
        return list == null ? 0 : list.size();

    }

    /**
     * Uses ne on task_detail_type; in SQL, rows whose type is NULL satisfy neither this method nor
     * getPlanTasks.
     */
    public List<TaskDetailBean> getNonPlanTasks(String date, long taskId) {
        try {
            Where<TaskDetailBean, Long> builder = dao.queryBuilder().where();
            builder.eq("finish_date", date);
            if (getCurrentUserId() > 0) {
                builder.and();
                builder.eq("user_id", getCurrentUserId());
            }
            builder.and();
            builder.ne("task_detail_type", 3);
            builder.and();
            builder.eq("task_id", taskId);
            return builder.query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    public int countNonPlanTasks(String date, long taskId) {
        List<TaskDetailBean> list = getNonPlanTasks(date, taskId);
        return list == null ? 0 : list.size();

    }

    /**
     * Deletes by the bean's id and sends no event; a SQLException is printed and ignored.
     */
    public void deleteTask(TaskDetailBean bean) {
        try {
            dao.delete(bean);
        } catch (SQLException e) {
            e.printStackTrace();
        }

    }


    public synchronized void saveTask(TaskDetailBean bean, boolean isNofityImmediate) {
        if (bean == null) return;
        try {
            // user_id is overwritten with the current id even when it is 0 or less.
            bean.setUser_id(getCurrentUserId());
            Dao.CreateOrUpdateStatus status = dao.createOrUpdate(bean);
            // When the flag is false, the row is saved silently; when it is true, the event
            // carries INSERT or UPDATE but no id.
            if(isNofityImmediate) {
                DataObserver.IDOperation operation = new DataObserver.IDOperation();
                operation.operation = status.isCreated() ? DataObserver.DataOperation.INSERT : DataObserver.DataOperation.UPDATE;
                notifyObservers(operation);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }


    }

    /**
     * The JVM initialises this class, and so builds the instance exactly once, on the first access
     * from getInstance.
     */
    private static class SingletonFactory {
        private static WorkTaskDao instance = new WorkTaskDao();
    }

    public static WorkTaskDao getInstance() {
        return SingletonFactory.instance;
    }
}
