/*
 * Checks StringUtilities. The hex converters turn each byte into two uppercase hex digits and
 * back, and reject input that is empty, null, of odd length, holding non-hex characters or in
 * lowercase. It also covers null-safe string equality, array formatting, finding the first match
 * in an array, a blank check that ignores whitespace, and the short class-name plus hash form used
 * by toSystemString.
 */
package com.valtarex.lib.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.valtarex.lib.exceptions.ExceptionInvalidArgument;

import org.junit.jupiter.api.Test;

class StringUtilitiesTest {

    @Test
    void twoByteAsciiHexBothWays() throws Exception {
        // 0xff gives FF and not a sign-extended value, and zero keeps its leading digit as 00.
        assertEquals("4A7E00FF", StringUtilities.toTwoByteAsciiHex(new byte[] { 0x4a, 0x7e, 0, (byte) 0xff }));
        assertEquals("Hi!", StringUtilities.fromTwoByteAsciiHex(StringUtilities.toTwoByteAsciiHex("Hi!")));
    }

    @Test
    void invalidHexIsRejected() {
        for (String bad : new String[] { "4A7", "4G", "4a", "", null }) {
            // String.valueOf turns the null case into the text null, so the failure message stays
            // readable.
            assertThrows(ExceptionInvalidArgument.class, () -> StringUtilities.fromTwoByteAsciiHex(bad), String.valueOf(bad));
        }
        assertThrows(ExceptionInvalidArgument.class, () -> StringUtilities.toTwoByteAsciiHex(""));
        assertThrows(ExceptionInvalidArgument.class, () -> StringUtilities.toTwoByteAsciiHex(new byte[0]));
    }

    @Test
    void stringHelpers() {
        assertTrue(StringUtilities.stringsEqual(null, null));
        assertFalse(StringUtilities.stringsEqual(null, "a"));
        assertFalse(StringUtilities.stringsEqual("a", null));
        assertTrue(StringUtilities.stringsEqual("a", "a"));

        assertEquals("[]", StringUtilities.arrayToString(new Object[0]));
        // Elements are joined by commas with no spaces, and a null element prints as null.
        assertEquals("[1,b,null]", StringUtilities.arrayToString(new Object[] { 1, "b", null }));

        String[] names = { "x", "y", "x" };
        // x appears at 0 and 2; the first index is returned.
        assertEquals(0, StringUtilities.findStringInArray("x", names));
        assertEquals(1, StringUtilities.findStringInArray("y", names));
        assertEquals(-1, StringUtilities.findStringInArray("z", names));

        assertFalse(StringUtilities.isNotEmpty(null));
        assertFalse(StringUtilities.isNotEmpty(" \t"));
        assertTrue(StringUtilities.isNotEmpty(" a "));

        Object o = new Object();
        // The expected form is the simple class name followed by the hash code in hex.
        assertEquals("Object" + Integer.toHexString(o.hashCode()), StringUtilities.toSystemString(o));
        assertEquals("null", StringUtilities.toSystemString(null));
    }
}
