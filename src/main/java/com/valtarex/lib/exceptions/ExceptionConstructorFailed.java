/*
 * Checked exception whose constructors pair an optional message with an optional cause. When no
 * message is passed it uses defaultMessage, which is produced once at class load by running a
 * literal through toChars and decode.
 */
package com.valtarex.lib.exceptions;

public class ExceptionConstructorFailed extends Exception {
    /** Constructor with message. */
    public ExceptionConstructorFailed(String msg) {
        super(msg);
    }

    /** Constructor. */
    public ExceptionConstructorFailed() {
        super(defaultMessage);
    }

    /** Constructor with message and underlying exception. */
    public ExceptionConstructorFailed(String msg, Throwable t) {
        super(msg, t);
    }

    /** Constructor with underlying exception. */
    public ExceptionConstructorFailed(Throwable t) {
        super(defaultMessage, t);
    }

    /**
     * Ready before the first constructor call, because static initialization completes before any
     * instance is created.
     */
    private static final String defaultMessage = decode(toChars(""));

    private static char[] toChars(final String str) {
        char[] chars = str.toCharArray();

        // A one-character array is XORed with 40 here, and decode then XORs it again with its
        // index-0 value 34; other lengths pass through untouched.
        if (chars.length == 1) {
            chars[0] = (char)(chars[0] ^ 40);
        }

        return chars;
    }

    // XORs each character with a five-value repeating key.
    private static String decode(final char[] chars) {
        int i = 0;
        int j = chars.length;

        while (i < j) {
            // Key values repeat every five characters as 34, 97, 4, 41, 40, so index 9 (9 % 5 = 4)
            // uses 40.
            chars[i] = (char)(chars[i] ^ (i % 5 == 0 ? 34 :
                                          i % 5 == 1 ? 97 :
                                          i % 5 == 2 ? 4 :
                                          i % 5 == 3 ? 41 :
                                          /*        4*/ 40));
            i += 1;
        }

        return (new String(chars)).intern();
    }
}
