/*
 * Builds and fills the SQLite dictionary table behind this helper, showing a progress dialog while
 * the rows load. onCreate creates the table and then hands the same database object and the app's
 * assets to a LoadRowDictonary thread. That thread reports row counts back through a Handler,
 * which moves the dialog and marks the load done. onCreate returns before any rows are inserted,
 * so ACount is the way to tell whether the load is still running. Any version change drops the
 * table and reloads it from scratch.
 */
package com.zenmeria;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Handler;
import android.os.Message;

import java.io.IOException;

public class DictonaryDB extends SQLiteOpenHelper {

    public static final String TABLE_NAME = "smallruskz_table_kz_rus";
    public static final String UID = "_id";
    public static final String WNAME = "word_rus";

    public static final String MNAME = "memo_kz";
    public static final String LNAME = "label_kz";

    private static final String DATABASE_NAME = "dic_smallruskz.db";
    static final int DATABASE_VERSION = 11;

    private static final String SQL_CREATE_ENTRIES =
            "CREATE TABLE "+TABLE_NAME+" ("+
                    UID+" INTEGER PRIMARY KEY AUTOINCREMENT,"+
                    WNAME+" VARCHAR(255),"+
                    MNAME+" text,"+
                    LNAME+" VARCHAR(255), "+
                    "unique(" + WNAME + "))";

    private static final String SQL_DELETE_ENTRIES =
            "DROP TABLE IF EXISTS "+TABLE_NAME;

    private Context context;
    /**
     * Holds STATE_RUNNING from the moment the loader starts until the handler receives a count of
     * at least 39442; otherwise it holds STATE_DONE.
     */
    private int Run_T = LoadRowDictonary.STATE_DONE;
    public ProgressDialog mProgressDialog;

    public DictonaryDB(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.context = context;
    }

    public void LoadPB(ProgressDialog pb){
        this.mProgressDialog = pb;
    }

    /**
     * Replaces any dialog set through LoadPB with a new one bound to the given context. Its max is
     * 39442, the same count at which the handler ends the load, so the bar is full exactly when
     * the dialog closes.
     */
    public void SetContext(Context new_context){
        this.context=new_context;
        this.mProgressDialog = null;
        this.mProgressDialog = new ProgressDialog(context);
        this.mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        this.mProgressDialog.setMessage("Идет создание индекса. Подождите, не закрывайте приложение...");
        this.mProgressDialog.setProgress(0);
        this.mProgressDialog.setMax(39442);
        this.mProgressDialog.setCancelable(false);
    }

    public int ACount(){
        return this.Run_T;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(SQL_CREATE_ENTRIES);
        try {
            execSqlFile(db);
        } catch (IOException exception) {
            throw new RuntimeException("Database creation failed", exception);
        }
    }

    /**
     * Drops and rebuilds on every version change, whether the stored version is older or newer, so
     * each upgrade reloads the whole dictionary.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion,
                          int newVersion) {
        db.execSQL(SQL_DELETE_ENTRIES);
        onCreate(db);
    }

    @SuppressLint("HandlerLeak")
    protected void execSqlFile(final SQLiteDatabase db)
            throws SQLException, IOException {
        // Receives row counts from the loader thread and updates the progress dialog
        Handler mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                int total = msg.arg1;
                if (mProgressDialog != null ) {
                    mProgressDialog.setProgress(total);
                    if(!mProgressDialog.isShowing())
                        mProgressDialog.show();
                }
                // Counts below 39442 only move the bar; the first count at or above it marks the
                // load done, both here and in the loader's static state.
                if(total >= 39442) {
                    Run_T = LoadRowDictonary.STATE_DONE;
                    LoadRowDictonary.setState(LoadRowDictonary.STATE_DONE);
                    if (mProgressDialog != null)
                        mProgressDialog.cancel();
                }
            }
        };
        LoadRowDictonary progressThread = new LoadRowDictonary(mHandler);
        progressThread.Load_AM(context.getAssets());
        progressThread.Load_pSQL(db);
        Run_T = LoadRowDictonary.STATE_RUNNING;
        if(!mProgressDialog.isShowing())
            mProgressDialog.show();
        // Starts the loader and returns at once; the inserts then run on that thread against the
        // same db handle that onCreate received.
        progressThread.start();
    }
}
