/*
 * Checked exception that keeps a File next to its message and optional cause, and returns it
 * through getFile. A constructor that takes no message text uses either defaultMessage or, when
 * only a cause is passed, that cause's message. defaultMessage is decoded once at class load by
 * toChars and then decode.
 */
package com.valtarex.lib.exceptions;

import java.io.File;

public class ExceptionFileNotReadable extends Exception {
    /**
     * Filled from the file argument by each of the four constructors and only read by getFile; it
     * stays null if null is passed.
     */
    private File m_fFile = null;

    /** Constructor with message and underlying exception. */
    public ExceptionFileNotReadable(String msg, File file, Throwable t) {
        super(msg, t);

        m_fFile = file;
    }

    /** Constructor with message. */
    public ExceptionFileNotReadable(String msg, File file) {
        super(msg);

        m_fFile = file;
    }

    /** Constructor. */
    public ExceptionFileNotReadable(File file) {
        super(defaultMessage);

        m_fFile = file;
    }

    /** Constructor with underlying exception. */
    public ExceptionFileNotReadable(File file, Throwable t) {
        // The message is read from t, so t must not be null; if the cause has no message, this
        // exception's message is null too.
        super(t.getMessage(), t);

        m_fFile = file;
    }

    public File getFile() {
        return m_fFile;
    }

    /**
     * Built once during class initialization, before any constructor can use it.
     */
    private static final String defaultMessage = decode(toChars(""));

    private static char[] toChars(final String str) {
        char[] chars = str.toCharArray();

        if (chars.length == 1) {
            // A one-character literal is XORed with 46 here, and decode then XORs that character
            // again with 40; longer literals are left as they are.
            chars[0] = (char)(chars[0] ^ 46);
        }

        return chars;
    }

    // XORs each character with a five-value repeating key.
    private static String decode(final char[] chars) {
        int i = 0;
        int length = chars.length;

        while (i < length) {
            // Characters cycle through 40, 90, 13, 88, 46 by i % 5, so an eight-character array
            // uses 40, 90, 13, 88, 46, 40, 90, 13.
            chars[i] = (char)(chars[i] ^ (i % 5 == 0 ? 40 :
                                          i % 5 == 1 ? 90 :
                                          i % 5 == 2 ? 13 :
                                          i % 5 == 3 ? 88 :
                                          /*        4*/ 46));
            i += 1;
        }

        return (new String(chars)).intern();
    }
}
