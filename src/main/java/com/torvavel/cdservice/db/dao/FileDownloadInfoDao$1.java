/*
 * A package-level Callable with an empty call that only returns null.
 */
package com.torvavel.cdservice.db.dao;

import java.util.concurrent.Callable;

class FileDownloadInfoDao$1 implements Callable<Void> {

    FileDownloadInfoDao$1() {
    }

    public Void call() {
        return null;
    }
}
