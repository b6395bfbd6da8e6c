/*
 * Checks that ThreadLocalization keeps the locale list, the locale and the time zone separately
 * for each thread. Each single-thread executor always runs its tasks on the same worker thread, so
 * values set in one task on the first executor are seen by later tasks there, while the second
 * executor's thread sees only the JVM defaults. The bundle test sets German on the test thread and
 * expects lookups to fall through from the German bundle to the base bundle.
 */
package com.valtarex.lib.util;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Collections;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.TimeZone;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.junit.jupiter.api.Test;

class ThreadLocalizationTest {

    private static final Locale GERMAN = new Locale("de", "DE");
    private static final Locale FRENCH = new Locale("fr", "FR");

    private static TimeZone otherZone() {
        // Picks a zone that differs from the default, so a value read from the wrong thread cannot
        // match by chance.
        return TimeZone.getTimeZone(TimeZone.getDefault().getID().equals("Asia/Tokyo") ? "Europe/Paris" : "Asia/Tokyo");
    }

    @Test
    void settingsStayOnTheirThread() throws Exception {
        ExecutorService first = Executors.newSingleThreadExecutor();
        ExecutorService second = Executors.newSingleThreadExecutor();
        try {
            TimeZone zone = otherZone();
            // get() waits until the setting has been applied and rethrows any failure from the
            // task as ExecutionException.
            first.submit(() -> {
                ThreadLocalization.setLocales(new Locale[] { GERMAN, FRENCH });
                ThreadLocalization.setTimeZone(zone);
            }).get();

            assertArrayEquals(new Locale[] { GERMAN, FRENCH }, first.submit(ThreadLocalization::getLocales).get());
            // With two locales set, getLocale must return the first one.
            assertEquals(GERMAN, first.submit(ThreadLocalization::getLocale).get());
            assertEquals(zone, first.submit(ThreadLocalization::getTimeZone).get());

            assertEquals(Locale.getDefault(), second.submit(ThreadLocalization::getLocale).get());
            assertEquals(TimeZone.getDefault(), second.submit(ThreadLocalization::getTimeZone).get());

            Future<Locale> cleared = first.submit(() -> {
                ThreadLocalization.setLocale(Locale.getDefault());
                return ThreadLocalization.getLocale();
            });
            assertEquals(Locale.getDefault(), cleared.get());
        } finally {
            first.shutdown();
            second.shutdown();
        }
    }

    @Test
    void bundleChainsLanguageThenBase() throws Exception {
        ThreadLocalization.setLocale(GERMAN);
        try {
            ResourceBundle bundle = ThreadLocalization.getBundle("tlmsgs");
            assertEquals("Hallo", bundle.getString("greeting"));
            assertEquals("base", bundle.getString("onlyBase"));
            // The keys of the chained bundles can repeat, so they are made distinct before
            // counting; the two are greeting and onlyBase.
            assertEquals(2, Collections.list(bundle.getKeys()).stream().distinct().count());
        } finally {
            // Passes null so that German is not left set on the test runner's thread, where other
            // tests would see it.
            ThreadLocalization.setLocale(null);
        }
    }
}
