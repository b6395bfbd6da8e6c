/*
 * Runs PropertiesCompare.main on two small properties files and captures what it prints. The
 * report must name the key found only on the left, the key found only on the right, and the key
 * whose values differ, and must leave out the key that is equal on both sides.
 */
package com.valtarex.lib.util;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PropertiesCompareTest {

    @Test
    void mainReportsLeftOnlyRightOnlyAndDifferentKeys(@TempDir Path dir) throws Exception {
        Path left = dir.resolve("left.properties");
        Path right = dir.resolve("right.properties");
        Files.writeString(left, "same=1\nleftOnlyKey=L\nchangedKey=old\n");
        Files.writeString(right, "same=1\nrightOnlyKey=R\nchangedKey=new\n");

        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        PrintStream original = System.out;
        // main prints to System.out, so output is redirected to a buffer; autoflush is on so every
        // line is in the buffer before it is read.
        System.setOut(new PrintStream(buffer, true));
        try {
            PropertiesCompare.main(new String[] { left.toString(), right.toString(), "false" });
        } finally {
            // Restoring the original stream in finally keeps later tests printing to the console
            // even when main throws.
            System.setOut(original);
        }
        String report = buffer.toString();

        assertTrue(report.contains("leftOnlyKey"), report);
        assertTrue(report.contains("rightOnlyKey"), report);
        assertTrue(report.contains("changedKey"), report);
        // This check also fails if any other text in the report contains the substring same.
        assertFalse(report.contains("same"), report);
    }
}
