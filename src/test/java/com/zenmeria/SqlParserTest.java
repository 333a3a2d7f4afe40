/*
 * Checks SqlParser against the app's own assets. The first sample file must yield 16 entries, with
 * a semicolon inside a quoted article kept in its entry, and an absent asset name must raise
 * IOException.
 */
package com.zenmeria;

import static org.junit.Assert.assertEquals;

import android.content.res.AssetManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SqlParserTest {

    /**
     * The application's asset manager, so the shipped sql files are read.
     */
    private final AssetManager assets = RuntimeEnvironment.getApplication().getAssets();

    @Test
    public void semicolonInsideQuotedTextStaysInItsEntry() throws IOException {
        List<String> entries = SqlParser.parseSqlFile("sql/ddkr1.dic", assets);
        assertEquals(16, entries.size());
        assertEquals("('вода','вода ж. су; питьевая вода — ауыз су','су')", entries.get(0));
    }

    @Test(expected = IOException.class)
    public void missingAssetThrows() throws IOException {
        SqlParser.parseSqlFile("sql/ddkr22.dic", assets);
    }
}
