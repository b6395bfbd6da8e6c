/*
 * Checked exception with four constructors that combine an optional message with an optional
 * cause. The two constructors that take no message use defaultMessage, a string built once at
 * class load by toChars and then decode.
 */
package com.valtarex.lib.exceptions;

public class ExceptionAlreadyExists extends Exception {
    /** Constructor with message. */
    public ExceptionAlreadyExists(String msg) {
        super(msg);
    }

    /** Constructor. */
    public ExceptionAlreadyExists() {
        super(defaultMessage);
    }

    /** Constructor with message and underlying exception. */
    public ExceptionAlreadyExists(String msg, Throwable t) {
        super(msg, t);
    }

    /** Constructor with underlying exception. */
    public ExceptionAlreadyExists(Throwable t) {
        super(defaultMessage, t);
    }

    /**
     * Although declared after the constructors, this static field is initialized during class
     * initialization, which finishes before any constructor can run.
     */
    private static final String defaultMessage = decode(toChars(""));

    private static char[] toChars(final String str) {
        char[] chars = str.toCharArray();

        // Only single-character input gets this extra XOR with 11 before decode; any other length
        // is returned unchanged.
        if (chars.length == 1) {
            chars[0] = (char)(chars[0] ^ 11);
        }

        return chars;
    }

    // XORs each character with a five-value repeating key.
    private static String decode(final char[] chars) {
        int i = 0;
        int j = chars.length;

        while (i < j) {
            // Indices cycle through 25, 70, 69, 31, 11 by i % 5; for example index 7 gives 7 % 5 =
            // 2 and is XORed with 69.
            chars[i] = (char)(chars[i] ^ (i % 5 == 0 ? 25 :
                                          i % 5 == 1 ? 70 :
                                          i % 5 == 2 ? 69 :
                                          i % 5 == 3 ? 31 :
                                          /*        4*/ 11));
            i += 1;
        }

        return (new String(chars)).intern();
    }
}
