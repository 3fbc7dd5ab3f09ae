/*
 * Has no database access; it is only a shared observer list whose notifyChange sends an id-less
 * NOTIFY_CHANGE event to every registered observer.
 */
package com.torvavel.cdservice.db.dao;

public class WorksheetDao extends Observerable {

    private static class SingletonFactory {
        private static WorksheetDao instance = new WorksheetDao();
    }

    public static WorksheetDao getInstance() {
        return SingletonFactory.instance;
    }

    public void notifyChange() {
        DataObserver.IDOperation operation = new DataObserver.IDOperation();
        operation.operation = DataObserver.DataOperation.NOTIFY_CHANGE;
        notifyObservers(operation);
    }
}
