/*
 * Checks how ResourceManager looks up localized strings. A request for a language and country
 * falls back to the language alone, an unknown language falls back to English, and a missing
 * bundle or key returns text built around the key. Asking again for a bundle name by itself
 * returns a manager equal to the first one.
 */
package com.valtarex.lib.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Locale;

import org.junit.jupiter.api.Test;

class ResourceManagerTest {

    @Test
    void countryFallsBackToLanguage() {
        ResourceManager manager = ResourceManager.getManager("rmtest", new Locale("de", "AT"));
        assertEquals("Guten Tag", manager.getString("greeting"));
        // Without a locale, the lookup must give back a manager equal to the one created for
        // rmtest above.
        assertEquals(manager, ResourceManager.getManager("rmtest"));
    }

    @Test
    void unknownLanguageFallsBackToEnglish() {
        assertEquals("Hello", ResourceManager.getManager("rmtestfr", Locale.FRANCE).getString("greeting"));
    }

    @Test
    void missingBundleOrKeyAnswersInMarkerForm() {
        // The marker's prefix and suffix are hidden strings, blank in this source.
        assertEquals("greeting", ResourceManager.getManager("no.such.bundle", Locale.GERMANY).getString("greeting"));
        assertEquals("absent", ResourceManager.getManager("rmtest", new Locale("de", "AT")).getString("absent"));
    }
}
