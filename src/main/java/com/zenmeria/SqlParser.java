/*
 * Splits a text asset into statement strings. The whole asset is first buffered into memory. It is
 * then scanned one character at a time, with a single flag tracking whether the scan is inside a
 * single-quoted literal. For example, a;'b;c';d yields "a", "'b;c'" and "d".
 */
package com.zenmeria;

import android.content.res.AssetManager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class SqlParser {

    /**
     * Reads an asset as UTF-8 and splits it into entries at each ";" outside a single-quoted
     * literal; entries are trimmed and blank ones dropped. A missing asset throws IOException.
     */
    public static List<String> parseSqlFile(String path, AssetManager assetManager) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (InputStream in = assetManager.open(path)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                bytes.write(buffer, 0, n);
            }
        }
        String text = bytes.toString("UTF-8");
        List<String> statements = new ArrayList<String>();
        StringBuilder current = new StringBuilder();
        boolean quoted = false;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            // A quote escaped by doubling flips the flag twice, so it leaves the state unchanged.
            // An unbalanced quote keeps every later semicolon inside the current entry.
            if (c == '\'') {
                quoted = !quoted;
            }
            if (c == ';' && !quoted) {
                addStatement(statements, current);
            } else {
                current.append(c);
            }
        }
        // Flushes the text after the last semicolon, so a file that does not end in a semicolon
        // keeps its final entry.
        addStatement(statements, current);
        return statements;
    }

    private static void addStatement(List<String> statements, StringBuilder current) {
        String statement = current.toString().trim();
        if (statement.length() > 0) {
            statements.add(statement);
        }
        // Clearing the builder lets the same instance collect the next entry.
        current.setLength(0);
    }
}
