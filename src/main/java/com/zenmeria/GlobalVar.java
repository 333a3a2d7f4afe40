/*
 * Application-wide holder that lets activities share one DictonaryDB, one progress dialog and an
 * install flag. full_install starts at 0, and setInstall can only set it to 1.
 */
package com.zenmeria;

import android.app.Application;
import android.app.ProgressDialog;

public class GlobalVar extends Application {
    ProgressDialog mProgressDialog;
    DictonaryDB mDB = new DictonaryDB(this);
    int full_install=0;

    public ProgressDialog getPB() {
        return mProgressDialog;
    }
    public void setPB(ProgressDialog n_pb) {
        this.mProgressDialog = n_pb;
    }

    public DictonaryDB getDB() {
        return mDB;
    }
    public void setDB(DictonaryDB n_db) {
        this.mDB = n_db;
    }
    public int getInstall() {
        return this.full_install;
    }
    public void setInstall() {
        this.full_install = 1;
    }

}
