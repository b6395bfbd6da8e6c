/*
 * Checked exception whose four constructors combine an optional message and an optional cause.
 * When no message is given it uses defaultMessage, which toChars and decode produce once at class
 * load.
 */
package com.valtarex.lib.exceptions;

public class ExceptionNotSupported extends Exception {
    /** Constructor with message. */
    public ExceptionNotSupported(String msg) {
        super(msg);
    }

    /** Constructor. */
    public ExceptionNotSupported() {
        super(defaultMessage);
    }

    /** Constructor with message and underlying exception. */
    public ExceptionNotSupported(String msg, Throwable t) {
        super(msg, t);
    }

    /** Constructor with underlying exception. */
    public ExceptionNotSupported(Throwable t) {
        super(defaultMessage, t);
    }

    /**
     * Initialized during class initialization, so it is set before either no-message constructor
     * reads it.
     */
    private static final String defaultMessage = decode(toChars(""));

    private static char[] toChars(final String str) {
        char[] chars = str.toCharArray();

        if (chars.length == 1) {
            // An extra XOR with 114 applies only to a one-character array; decode then XORs that
            // character with 29.
            chars[0] = (char)(chars[0] ^ 114);
        }

        return chars;
    }

    // XORs each character with a five-value repeating key.
    private static String decode(final char[] chars) {
        int i = 0;
        int length = chars.length;

        while (i < length) {
            // Key values follow i % 5 as 29, 69, 120, 43, 114, so a five-character array uses each
            // value once, in that order.
            chars[i] = (char)(chars[i] ^ (i % 5 == 0 ? 29 :
                                          i % 5 == 1 ? 69 :
                                          i % 5 == 2 ? 120 :
                                          i % 5 == 3 ? 43 :
                                          /*        4*/ 114));
            i += 1;
        }

        return (new String(chars)).intern();
    }
}
