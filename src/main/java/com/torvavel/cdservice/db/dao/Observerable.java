/*
 * Holds a list of DataObserver listeners and pushes an IDOperation to each one in registration
 * order. The DAO classes extend it to broadcast their data changes.
 */
package com.torvavel.cdservice.db.dao;

import java.util.ArrayList;
import java.util.List;

/**
 * 可观察
 */
public class Observerable {
    /**
     * Duplicates are allowed, so an observer added twice receives each event twice.
     * ArrayList.remove drops only the first occurrence per call.
     */
    private List<DataObserver> observers = new ArrayList<>();

    /**
     * Each onChange call runs synchronously on the caller's thread, and null entries are passed
     * over.
     */
    public void notifyObservers(DataObserver.IDOperation idOperation){
        for (DataObserver observer : observers) {
            if(observer == null){
                continue;
            }
            observer.onChange(idOperation);
        }
    }

    public void addObserver(DataObserver observer){
        if(observer == null){
            return;
        }
        observers.add(observer);
    }

    public void removeObserver(DataObserver observer){
        if(observer == null){
            return;
        }
        observers.remove(observer);
    }
}
