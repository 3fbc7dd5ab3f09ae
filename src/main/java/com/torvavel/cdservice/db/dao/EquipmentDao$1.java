/*
 * A package-level Callable whose call does no work and returns null.
 */
package com.torvavel.cdservice.db.dao;

import java.util.concurrent.Callable;

class EquipmentDao$1 implements Callable<Void> {

    EquipmentDao$1() {
    }

    public Void call() {
        return null;
    }
}
