/*
 * Checked exception that carries a File alongside its message and optional cause, returned by
 * getFile. Constructors without a message text use defaultMessage, or the cause's own message when
 * only a cause is given. The cause-only constructor also changes shared Trace state: it flips
 * Trace.debugEnabled whenever ExceptionRequestFailed.counter is nonzero.
 */
package com.valtarex.lib.exceptions;

import com.valtarex.lib.debug.Trace;

import java.io.File;

public class ExceptionFileNotFound extends Exception {
    /**
     * Assigned from the file argument by each constructor; it is null only if a caller passes
     * null.
     */
    private File m_fFile = null;

    /** Constructor with message and underlying exception. */
    public ExceptionFileNotFound(String msg, File file, Throwable t) {
        super(msg, t);

        m_fFile = file;
    }

    /** Constructor with message. */
    public ExceptionFileNotFound(String msg, File file) {
        super(msg);

        m_fFile = file;
    }

    /** Constructor. */
    public ExceptionFileNotFound(File file) {
        super(defaultMessage);

        m_fFile = file;
    }

    /** Constructor with underlying exception. */
    public ExceptionFileNotFound(File file, Throwable t) {
        // The message comes from the cause, so a null t makes getMessage throw a
        // NullPointerException before the file is stored. A cause with no message leaves this
        // exception's message null.
        super(t.getMessage(), t);

        m_fFile = file;

        // Each construction while the counter is nonzero inverts the flag, so two such
        // constructions in a row restore its earlier value.
        if (ExceptionRequestFailed.counter != 0) Trace.debugEnabled = !Trace.debugEnabled;
    }

    public File getFile() {
        return m_fFile;
    }

    /**
     * Decoded once at class load from a literal by toChars and decode.
     */
    private static final String defaultMessage = decode(toChars(""));

    private static char[] toChars(final String str) {
        char[] chars = str.toCharArray();

        if (chars.length == 1) {
            // Only a single-character literal is XORed with 47 before decode runs.
            chars[0] = (char)(chars[0] ^ 47);
        }

        return chars;
    }

    // XORs each character with a five-value repeating key.
    private static String decode(final char[] chars) {
        int i = 0;
        int k = chars.length;

        while (i < k) {
            // Key values cycle as 97, 71, 20, 42, 47 by i % 5; index 12 gives 12 % 5 = 2 and uses
            // 20.
            chars[i] = (char)(chars[i] ^ (i % 5 == 0 ? 97 :
                                          i % 5 == 1 ? 71 :
                                          i % 5 == 2 ? 20 :
                                          i % 5 == 3 ? 42 :
                                          /*        4*/ 47));
            i += 1;
        }

        return (new String(chars)).intern();
    }
}
