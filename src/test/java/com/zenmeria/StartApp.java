/*
 * Runs the app headless as a small command-line dictionary lookup. It reuses RusKzTest's launch
 * and wait helpers, types the "word" system property into the search box and prints each listed
 * word with its label. It then opens the first match's article and prints its text.
 */
package com.zenmeria;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts Rus_Kz with Robolectric as its host: mvn -q test -Dtest=StartApp -Dword=во
 * Types the word into the search box, prints the listed rows, then opens the first one.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void run() throws Exception {
        Activity activity = RusKzTest.launch().get();
        RusKzTest.waitForDictionary();
        ((EditText) activity.findViewById(R.id.editText1)).setText(System.getProperty("word", ""));
        ListView list = activity.findViewById(R.id.listView1);
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            System.out.println(RusKzTest.text(adapter, i, android.R.id.text1, list)
                    + " — " + RusKzTest.text(adapter, i, android.R.id.text2, list));
        }
        // With no matches there is no row to click, so the run ends after this notice.
        if (adapter.getCount() == 0) {
            System.out.println("(no words)");
            return;
        }
        // The rows must exist before position 0 can be clicked.
        shadowOf(list).populateItems();
        shadowOf(list).performItemClick(0);
        // The click only records the intent, so the article activity is built from it by hand.
        Intent about = shadowOf(activity).getNextStartedActivity();
        Activity article = Robolectric.buildActivity(AboutActivity.class, about).setup().get();
        System.out.println(((TextView) article.findViewById(R.id.textView1)).getText());
    }
}
