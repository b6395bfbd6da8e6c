/*
 * Checked exception with four constructors covering an optional message and an optional cause.
 * Whenever no message is passed, defaultMessage is used; it is computed once at class load by
 * toChars followed by decode.
 */
package com.valtarex.lib.exceptions;

public class ExceptionInvalidArgument extends Exception {
    /** Constructor with message. */
    public ExceptionInvalidArgument(String msg) {
        super(msg);
    }

    /** Constructor. */
    public ExceptionInvalidArgument() {
        super(defaultMessage);
    }

    /** Constructor with message and underlying exception. */
    public ExceptionInvalidArgument(String msg, Throwable t) {
        super(msg, t);
    }

    /** Constructor with underlying exception. */
    public ExceptionInvalidArgument(Throwable t) {
        super(defaultMessage, t);
    }

    /**
     * Static initialization completes before any instance exists, so this value is ready for the
     * no-message constructors.
     */
    private static final String defaultMessage = decode(toChars(""));

    private static char[] toChars(final String str) {
        char[] chars = str.toCharArray();

        if (chars.length == 1) {
            // Only single-character input is XORed with 57 here; decode then applies 36 to that
            // same character.
            chars[0] = (char)(chars[0] ^ 57);
        }

        return chars;
    }

    // XORs each character with a five-value repeating key.
    private static String decode(final char[] chars) {
        int i = 0;
        int length = chars.length;

        while (i < length) {
            // The key repeats as 36, 8, 79, 8, 57 by i % 5, so positions 1 and 3 share the value
            // 8; index 6 (6 % 5 = 1) also uses 8.
            chars[i] = (char)(chars[i] ^ (i % 5 == 0 ? 36 :
                                          i % 5 == 1 ? 8 :
                                          i % 5 == 2 ? 79 :
                                          i % 5 == 3 ? 8 :
                                          /*        4*/ 57));
            i += 1;
        }

        return (new String(chars)).intern();
    }
}
