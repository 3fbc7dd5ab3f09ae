/*
 * Opens the app's SQLite database through ORMLite, builds its tables and migrates them when the
 * schema version rises. One process-wide instance comes from getInstance(), bound to the
 * application object, and getDao() hands out DAOs from a cache held on that instance. On first
 * install onCreate() creates every table. On an install with a higher DATABASE_VERSION,
 * onUpgrade() runs each step whose threshold the old version is below, in ascending order, so a
 * device several versions behind gets every step it missed.
 */
package com.torvavel.cdservice.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.torvavel.cdservice.ZJHPropertyApplication;
import com.torvavel.cdservice.db.bean.AreaInspectBean;
import com.torvavel.cdservice.db.bean.AreaInspectEquipmentBean;
import com.torvavel.cdservice.db.bean.FileDownLoadInfoBean;
import com.torvavel.cdservice.db.bean.InspectEquipmentBean;
import com.torvavel.cdservice.db.bean.InviteMessage;
import com.torvavel.cdservice.db.bean.OpenDoorRecordBean;
import com.torvavel.cdservice.db.bean.OperatingRecordBean;
import com.torvavel.cdservice.db.bean.SessionBean;
import com.torvavel.cdservice.db.bean.User;
import com.torvavel.cdservice.db.bean.VillageEquipmentGroupBean;
import com.torvavel.cdservice.entity.bridge.BluetoothKeyBean;
import com.torvavel.cdservice.entity.bridge.TaskDetailBean;
import com.torvavel.cdservice.utils.LogUtils;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

public class DatabaseHelper extends OrmLiteSqliteOpenHelper {
    // name of the database file
    private static final String DATABASE_NAME = "zjh-sqlite.db";
    // any time you make changes to your database objects, you may have to increase the database version
    private static final int DATABASE_VERSION = 9;

    private static DatabaseHelper      instance;

    /**
     * DAOs created by getDao(), keyed by the entity's simple class name rather than its fully
     * qualified name.
     */
    private Map<String, Dao> daoCache = new HashMap<String, Dao>();

    /**
     * The method is already synchronized on the class, so the inner lock and second check run
     * under the same lock; every caller gets the one instance created on the first call.
     */
    public static synchronized DatabaseHelper getInstance() {
        if (instance == null) {
            synchronized (DatabaseHelper.class) {
                if (instance == null)
                    instance = new DatabaseHelper(ZJHPropertyApplication
                            .getInstance());
            }
        }

        return instance;
    }

    private DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void close() {
        super.close();

        for (String key : daoCache.keySet()) {
            Dao dao = daoCache.get(key);
        }
    }

    /**
     * Returns the cached DAO for the class's simple name, or asks ORMLite for one and stores it,
     * so repeated calls return the same object; synchronized so two threads cannot both create and
     * store one at once.
     */
    @Override
    public synchronized Dao getDao(Class clazz) throws SQLException {
        Dao dao = null;
        String   className = clazz.getSimpleName();

        if (daoCache.containsKey(className)) {
            dao = daoCache.get(className);
        }
        if (dao == null) {
            dao = super.getDao(clazz);
            daoCache.put(className, dao);
        }

        return dao;
    }

    /**
     * This is called when the database is first created. Usually you should call createTable statements here to create
     * the tables that will store your data.
     */
    @Override
    public void onCreate(SQLiteDatabase db, ConnectionSource connectionSource) {
        // All creations share one try, so a SQLException skips the remaining tables and is only
        // printed, never thrown; each call is if-not-exists, so running this over existing tables,
        // as dropAndRecreateTables() does, leaves them and their rows alone.
        try {
            //创建数据库表
            TableUtils.createTableIfNotExists(connectionSource, User.class);
            TableUtils.createTableIfNotExists(connectionSource, InviteMessage.class);
            TableUtils.createTableIfNotExists(connectionSource,OpenDoorRecordBean.class);
            TableUtils.createTableIfNotExists(connectionSource, SessionBean.class);
            TableUtils.createTableIfNotExists(connectionSource, InspectEquipmentBean.class);
			TableUtils.createTableIfNotExists(connectionSource, FileDownLoadInfoBean.class);
            TableUtils.createTableIfNotExists(connectionSource, VillageEquipmentGroupBean.class);
            TableUtils.createTableIfNotExists(connectionSource, TaskDetailBean.class);
            TableUtils.createTableIfNotExists(connectionSource, BluetoothKeyBean.class);

            TableUtils.createTableIfNotExists(connectionSource, AreaInspectBean.class);
            TableUtils.createTableIfNotExists(connectionSource, AreaInspectEquipmentBean.class);
            TableUtils.createTableIfNotExists(connectionSource, OperatingRecordBean.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * This is called when your application is upgraded and it has a higher version number. This allows you to adjust
     * the various data to match the new version number.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        LogUtils.log( "DatabaseHelper", "oldVersion: " + oldVersion + "    newVersion: " + newVersion);
        // The steps are separate ifs, so they stack: from version 5 the drop-and-recreate runs
        // onCreate(), which already builds the task, Bluetooth key and area tables, and the three
        // later steps find them present and do nothing; from version 7 only the Bluetooth key and
        // area steps run.
        if (oldVersion < 6) {
            dropAndRecreateTables(db, connectionSource);
        }

        if (oldVersion < 7) {
            createTaskTable(connectionSource);
        }

        if (oldVersion < 8) {
            createBluetoothKeyTable(connectionSource);
        }

        if (oldVersion < 9) {
            createAreaInspectTables(connectionSource);
        }
    }

    /**
     * Drops eight tables with ignoreErrors true, so a missing table is skipped instead of
     * throwing, then rebuilds through onCreate(); tables not listed here, such as the task and
     * area inspection tables, are not dropped and keep their rows.
     */
    private void dropAndRecreateTables(SQLiteDatabase db,
                                       ConnectionSource connectionSource) {
        try {
            TableUtils.dropTable(connectionSource, User.class, true);
            TableUtils.dropTable(connectionSource, InviteMessage.class, true);
            TableUtils.dropTable(connectionSource, OpenDoorRecordBean.class, true);
            TableUtils.dropTable(connectionSource, SessionBean.class, true);
            TableUtils.dropTable(connectionSource, InspectEquipmentBean.class, true);
			TableUtils.dropTable(connectionSource, FileDownLoadInfoBean.class, true);
            TableUtils.dropTable(connectionSource, VillageEquipmentGroupBean.class, true);

            TableUtils.dropTable(connectionSource, BluetoothKeyBean.class, true);

            onCreate(db, connectionSource);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds the three tables used from version 9; each call does nothing if the table exists.
     */
    private void createAreaInspectTables(ConnectionSource connectionSource) {
        try {
            TableUtils.createTableIfNotExists(connectionSource,
                    AreaInspectBean.class);
            TableUtils.createTableIfNotExists(connectionSource,
                    AreaInspectEquipmentBean.class);
            TableUtils.createTableIfNotExists(connectionSource,
                    OperatingRecordBean.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * A failure is printed and onUpgrade() still goes on to its later steps.
     */
    private void createTaskTable(ConnectionSource connectionSource) {
        try {
            TableUtils.createTableIfNotExists(connectionSource,
                    TaskDetailBean.class);
            LogUtils.log(("DatabaseHelper"), "table task create success!");
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    private void createBluetoothKeyTable(ConnectionSource connectionSource) {
        try {
            TableUtils.createTableIfNotExists(connectionSource, BluetoothKeyBean.class);
            LogUtils.log(("DatabaseHelper"), "table task create success!");
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
}
