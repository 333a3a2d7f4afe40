/*
 * Background thread that fills the dictionary table from 22 asset files, which SqlParser parses
 * into entries. It runs one INSERT per entry on the database set by Load_pSQL and reports the
 * running row count to the handler. Load_AM and Load_pSQL must both be called before start. mState
 * is static, so every instance shares it.
 */
package com.zenmeria;

import android.content.res.AssetManager;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Message;

import java.io.IOException;
import java.util.List;

public class LoadRowDictonary extends Thread {

    private static final String CREATEFILE = "ddkr";
    private static final String SQL_DIR = "sql";

    AssetManager mAM;
    SQLiteDatabase pSQL;
    Handler mHandler;

    int total;

    static final int STATE_DONE = 0;
    static final int STATE_RUNNING = 1;
    static int mState;

    public LoadRowDictonary(Handler handler) {
        mHandler = handler;
    }
    
    public void Load_AM(AssetManager assetManager){

        mAM = assetManager;

    }
    
    public void Load_pSQL(SQLiteDatabase sqdb){

        pSQL = sqdb;

    }

    @Override
    public void run() {
        mState = STATE_RUNNING;
        total = 0;
        // Until the last file is read the stored version stays below the current one, so a load
        // cut short is dropped and redone by onUpgrade at the next start.
        pSQL.setVersion(DictonaryDB.DATABASE_VERSION - 1);
        List<String> mSqlStatements = null;
        // Files are numbered 1 through 22 inclusive; for example, num_f = 3 reads "sql/ddkr3.dic"
        // from the assets.
        for(int num_f = 1; num_f <= 22; num_f++) {
            try {
                if(mSqlStatements != null) mSqlStatements.clear();
                mSqlStatements = SqlParser.parseSqlFile(SQL_DIR + "/" + CREATEFILE + Integer.toString(num_f) + ".dic", mAM);
            } catch (IOException ignored) {
            }
            // Each parsed entry loses its first character and is appended as the VALUES tuple
            for (int i = 0; i < mSqlStatements.size(); i++) {
                String sql_str ="INSERT INTO " +
                        DictonaryDB.TABLE_NAME +" ("+
                        DictonaryDB.WNAME+", "+
                        DictonaryDB.MNAME+", "+
                        DictonaryDB.LNAME+") VALUES(" +
                        mSqlStatements.get(i).substring(1, mSqlStatements.get(i).length());
                // Only an entry whose text after its first character begins with " ('" produces
                // "VALUES( ('", and that prefix is collapsed to "VALUES('"; other entries pass
                // unchanged.
                pSQL.execSQL(sql_str.replace("VALUES( ('","VALUES('"));
                total += 1;
                // Sends counts 73, 146, 219 and so on, then every count from 39442 up, so the
                // dialog moves in steps and the handler's completion check always receives the
                // final count.
                if (total % 73 == 0 || total >= 39442) {
                    Message msg = mHandler.obtainMessage();
                    msg.arg1 = total;
                    mHandler.sendMessage(msg);
                }
            }
            mSqlStatements.clear();
            System.gc();
        }
        // Reached only when every file has been inserted without an exception, so the current
        // version is stored only after a full load.
        pSQL.setVersion(DictonaryDB.DATABASE_VERSION);
    }

    public static void setState(int state) {
        mState = state;
    }
}
