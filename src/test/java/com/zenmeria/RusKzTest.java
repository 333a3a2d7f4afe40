/*
 * Robolectric tests that drive the app through its launcher intent and then check what the user
 * would see. The application object, cast to GlobalVar, holds the database helper that every check
 * reads. Each test launches first and then calls waitForDictionary before it reads the table or
 * the list, because rows arrive on a background loader thread. The static helpers launch,
 * waitForDictionary and text are package-visible, so StartApp reuses them.
 */
package com.zenmeria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.view.Menu;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class RusKzTest {

    /** Rows in the shipped sample, sql/ddkr1.dic and sql/ddkr2.dic. */
    private static final long SAMPLE_ROWS = 34;

    /** Starts the activity that the manifest's launcher entry names, as Android would. */
    static ActivityController<? extends Activity> launch() throws ClassNotFoundException {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage("com.zenmeria");
        // The main class is resolved by name from the launch intent rather than hard-coded;
        // setup() then takes it through create, start and resume.
        Class<? extends Activity> main = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(main, intent).setup();
    }

    /** Waits for the loader thread by polling the row count until it stops changing. */
    static long waitForDictionary() throws InterruptedException {
        GlobalVar global = (GlobalVar) RuntimeEnvironment.getApplication();
        SQLiteDatabase db = global.getDB().getReadableDatabase();
        // Starting at -1 means the first poll can never look stable. For example, polls of 0, 16,
        // 34 and 34 break after the fourth sleep and return 34. After 100 polls (about ten
        // seconds) the last count is returned even if it is still changing.
        long count = -1;
        for (int i = 0; i < 100; i++) {
            Thread.sleep(100);
            long next = DatabaseUtils.queryNumEntries(db, DictonaryDB.TABLE_NAME);
            // A zero count is never taken as done, so an empty table that has not started filling
            // does not end the wait.
            if (next > 0 && next == count) break;
            count = next;
        }
        return count;
    }

    static String text(ListAdapter adapter, int position, int id, ListView list) {
        // Passing null as the recycled view makes the adapter build a fresh row, whose TextView
        // with the given id is then read.
        return ((TextView) adapter.getView(position, null, list).findViewById(id)).getText().toString();
    }

    @Test
    public void launcherOpensSearchScreenWithMenu() throws Exception {
        Activity activity = launch().get();
        waitForDictionary();
        assertTrue(activity instanceof Rus_Kz);
        assertTrue(activity.findViewById(R.id.editText1) instanceof EditText);
        assertTrue(activity.findViewById(R.id.listView1) instanceof ListView);
        Menu menu = new RoboMenu(activity);
        // The options menu only shows if onCreateOptionsMenu returns true, and the settings item
        // must have been inflated into it.
        assertTrue(activity.onCreateOptionsMenu(menu));
        assertEquals("Settings", menu.findItem(R.id.action_settings).getTitle());
    }

    @Test
    public void firstStartLoadsSampleAndShowsProgress() throws Exception {
        launch();
        // Checked straight after launch, before any waiting, so the dialog is seen while the
        // first-start load is still running.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(SAMPLE_ROWS, waitForDictionary());
    }

    @Test
    public void upgradeDropsOldTableAndReloads() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Builds a database file as an earlier install might leave it: a table holding one stale
        // row, with user version 10.
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(context.getDatabasePath("dic_smallruskz.db"), null);
        old.execSQL("CREATE TABLE smallruskz_table_kz_rus (_id INTEGER PRIMARY KEY AUTOINCREMENT, word_rus VARCHAR(255), memo_kz text, label_kz VARCHAR(255), unique(word_rus))");
        old.execSQL("INSERT INTO smallruskz_table_kz_rus (word_rus, memo_kz, label_kz) VALUES(?, ?, ?)", new Object[] {"stale", "stale", "stale"});
        old.setVersion(10);
        old.close();

        launch();
        assertEquals(SAMPLE_ROWS, waitForDictionary());
        SQLiteDatabase db = ((GlobalVar) context).getDB().getReadableDatabase();
        // The upgrade must replace the old contents rather than add to them, so no stale row may
        // survive next to the sample rows.
        assertEquals(0, DatabaseUtils.queryNumEntries(db, DictonaryDB.TABLE_NAME, "word_rus = ?", new String[] {"stale"}));
    }

    @Test
    public void loadCutShortIsRedoneAtNextStart() throws Exception {
        // The loader thread stops at the first file, which the system assets lack, as if the app
        // had been killed while it was inserting rows.
        Context app = RuntimeEnvironment.getApplication();
        DictonaryDB cut = new DictonaryDB(app);
        // Gives this helper the system assets, which lack the dictionary files, while everything
        // else comes from the application.
        cut.SetContext(new ContextWrapper(app) {
            @Override
            public AssetManager getAssets() {
                return Resources.getSystem().getAssets();
            }
        });
        // Opening the database for writing sets the loader going here; every LoadRowDictonary
        // thread is joined so the cut load has ended before close and relaunch.
        cut.getWritableDatabase();
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread instanceof LoadRowDictonary) thread.join();
        }
        cut.close();

        launch();
        assertEquals(SAMPLE_ROWS, waitForDictionary());
    }

    @Test
    public void typingListsMatchingWordsWithLabels() throws Exception {
        Activity activity = launch().get();
        waitForDictionary();
        EditText box = activity.findViewById(R.id.editText1);
        ListView list = activity.findViewById(R.id.listView1);

        box.setText("во");
        ListAdapter adapter = list.getAdapter();
        // Only these five sample words start with "во", and the list must show them in this order.
        String[] words = {"вода", "водитель", "воздух", "война", "вокзал"};
        assertEquals(words.length, adapter.getCount());
        for (int i = 0; i < words.length; i++) {
            assertEquals(words[i], text(adapter, i, android.R.id.text1, list));
        }
        // The second line of the first row carries the label of "вода".
        assertEquals("су", text(adapter, 0, android.R.id.text2, list));

        box.setText("щу");
        // The adapter is read fresh from the list after the new text. No sample word starts with
        // "щу".
        assertEquals(0, list.getAdapter().getCount());
    }

    @Test
    public void tappingRowOpensItsArticle() throws Exception {
        Activity activity = launch().get();
        waitForDictionary();
        ((EditText) activity.findViewById(R.id.editText1)).setText("дом");
        ListView list = activity.findViewById(R.id.listView1);
        // The list has to build its child rows before performItemClick can find position 0.
        shadowOf(list).populateItems();
        shadowOf(list).performItemClick(0);

        // The shadow records the intent instead of starting the activity. The test then builds
        // AboutActivity from that intent, so the article text travels exactly as the click sent
        // it.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(AboutActivity.class.getName(), started.getComponent().getClassName());
        Activity about = Robolectric.buildActivity(AboutActivity.class, started).setup().get();
        assertEquals("дом м. үй; родной дом — туған үй", ((TextView) about.findViewById(R.id.textView1)).getText().toString());
    }

    @Test
    public void searchBoxLosingFocusHidesKeyboard() throws Exception {
        Activity activity = launch().get();
        waitForDictionary();
        EditText box = activity.findViewById(R.id.editText1);
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        box.requestFocus();
        imm.showSoftInput(box, 0);
        assertTrue(shadowOf(imm).isSoftInputVisible());

        box.clearFocus();
        // Losing focus alone must close the keyboard; the test calls nothing on the input method
        // manager to hide it.
        assertFalse(shadowOf(imm).isSoftInputVisible());
    }

    @Test
    public void leavingScreenDismissesProgressDialog() throws Exception {
        ActivityController<? extends Activity> controller = launch();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Waiting lets the load finish first, so the check below is about teardown and not about
        // the load ending.
        waitForDictionary();

        // After the activity has been paused, stopped and destroyed, the dialog it showed must no
        // longer be open.
        controller.pause().stop().destroy();
        assertFalse(dialog.isShowing());
    }
}
