/*
 * Keeps download records per logged-in user: save stamps the current user id onto each record, and
 * queryByTaskId looks a task up only within that user's rows.
 */
package com.torvavel.cdservice.db.dao;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.Where;
import com.torvavel.cdservice.ZJHPropertyApplication;
import com.torvavel.cdservice.db.DatabaseHelper;
import com.torvavel.cdservice.db.bean.FileDownLoadInfoBean;
import com.torvavel.cdservice.entity.bridge.LoginJsonBean;

import java.sql.SQLException;

public class FileDownloadInfoDao {
    private Dao<FileDownLoadInfoBean, Long> dao;

    private FileDownloadInfoDao() {
        DatabaseHelper databaseHelper = DatabaseHelper.getInstance();
        try {
            dao = databaseHelper.getDao(FileDownLoadInfoBean.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public static FileDownloadInfoDao getInstance() {
        return SingletonFactory.instance;
    }

    /**
     * Returns 0 when no login information is available; queryByTaskId then finds nothing, while
     * save stores the record with user id 0.
     */
    public long getCurrentUserId() {
        LoginJsonBean loginJsonBean = ZJHPropertyApplication.getInstance().getLoginInfo();
        if (loginJsonBean != null) {
            return loginJsonBean.getUserID();
        }
        return 0;
    }

    /**
     * Matches on both user_id and task_id and returns the first such row, or null when nobody is
     * logged in, no row matches or the query fails.
     */
    public FileDownLoadInfoBean queryByTaskId(long taskId) {
        Where<FileDownLoadInfoBean, Long> where = dao.queryBuilder().where();
        if (getCurrentUserId() > 0) {
            try {
                where.eq("user_id", getCurrentUserId()).and().eq("task_id", taskId);
                return where.queryForFirst();
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        return null;
    }


    /**
     * Synchronized on the singleton, so concurrent saves run one at a time; the user id is
     * overwritten on every call, whatever the bean held before.
     */
    public synchronized void save(final FileDownLoadInfoBean bean) {
        if (bean == null)
            return;

        try {
            bean.setUserID(getCurrentUserId());
            dao.createOrUpdate(bean);
        } catch (SQLException e) {
            e.printStackTrace();
        }

    }


    private static class SingletonFactory {
        private static FileDownloadInfoDao instance = new FileDownloadInfoDao();
    }
}
