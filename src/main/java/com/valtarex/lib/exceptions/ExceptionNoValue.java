/*
 * Checked exception built from an optional message and an optional cause. The two constructors
 * that take no message use defaultMessage, a string decoded once at class load by toChars and
 * decode.
 */
package com.valtarex.lib.exceptions;

public class ExceptionNoValue extends Exception {
    /** Constructor with message. */
    public ExceptionNoValue(String msg) {
        super(msg);
    }

    /** Constructor. */
    public ExceptionNoValue() {
        super(defaultMessage);
    }

    /** Constructor with message and underlying exception. */
    public ExceptionNoValue(String msg, Throwable t) {
        super(msg, t);
    }

    /** Constructor with underlying exception. */
    public ExceptionNoValue(Throwable t) {
        super(defaultMessage, t);
    }

    /**
     * Computed during class initialization, which finishes before any constructor can reference
     * it.
     */
    private static final String defaultMessage = decode(toChars(""));

    private static char[] toChars(final String str) {
        char[] chars = str.toCharArray();

        if (chars.length == 1) {
            // A one-character array is XORed with 60 first, then decode XORs it with 111 at index
            // 0; other lengths skip this step.
            chars[0] = (char)(chars[0] ^ 60);
        }

        return chars;
    }

    // XORs each character with a five-value repeating key.
    private static String decode(final char[] chars) {
        int i = 0;
        int l = chars.length;

        while (i < l) {
            // Values cycle through 111, 126, 57, 121, 60 by i % 5; for example index 4 uses 60 and
            // index 5 returns to 111.
            chars[i] = (char)(chars[i] ^ (i % 5 == 0 ? 111 :
                                          i % 5 == 1 ? 126 :
                                          i % 5 == 2 ? 57 :
                                          i % 5 == 3 ? 121 :
                                          /*        4*/ 60));
            i += 1;
        }

        return (new String(chars)).intern();
    }
}
