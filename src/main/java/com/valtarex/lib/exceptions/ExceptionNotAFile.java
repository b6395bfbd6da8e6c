/*
 * Checked exception that holds a File alongside its message and optional cause, returned by
 * getFile. The constructors without message text fall back to defaultMessage, or to the cause's
 * own message when only a cause is given. The cause-only constructor also updates the shared
 * ExceptionRequestFailed.counter while Trace.debugEnabled is true. That counter in turn decides
 * whether ExceptionFileNotFound flips the debug flag.
 */
package com.valtarex.lib.exceptions;

import com.valtarex.lib.debug.Trace;

import java.io.File;

public class ExceptionNotAFile extends Exception {
    /**
     * Set from the file argument by every constructor; null only when the caller passes null.
     */
    private File m_fFile = null;

    /** Constructor with message and underlying exception. */
    public ExceptionNotAFile(String msg, File file, Throwable t) {
        super(msg, t);

        m_fFile = file;
    }

    /** Constructor with message. */
    public ExceptionNotAFile(String msg, File file) {
        super(msg);

        m_fFile = file;
    }

    /** Constructor. */
    public ExceptionNotAFile(File file) {
        super(defaultMessage);

        m_fFile = file;
    }

    /** Constructor with underlying exception. */
    public ExceptionNotAFile(File file, Throwable t) {
        // The cause must not be null, since its getMessage call supplies this exception's message.
        super(t.getMessage(), t);

        m_fFile = file;

        // The counter is read, then written back incremented only while Trace.debugEnabled is
        // true: with debugging on, a value of 2 becomes 3, and with debugging off it stays 2.
        int counter = ExceptionRequestFailed.counter;
        if (Trace.debugEnabled) {
            counter++;
            ExceptionRequestFailed.counter = counter;
        }
    }

    public File getFile() {
        return m_fFile;
    }

    /**
     * Produced once when the class initializes, before any constructor runs.
     */
    private static final String defaultMessage = decode(toChars(""));

    private static char[] toChars(final String str) {
        char[] chars = str.toCharArray();

        if (chars.length == 1) {
            // Only a single-character literal gets this XOR with 28; decode then applies 101 to
            // that character.
            chars[0] = (char)(chars[0] ^ 28);
        }

        return chars;
    }

    // XORs each character with a five-value repeating key.
    private static String decode(final char[] chars) {
        int i = 0;
        int length = chars.length;

        while (i < length) {
            // The key cycles as 101, 46, 77, 60, 28 by i % 5, so index 10 (10 % 5 = 0) uses 101.
            chars[i] = (char)(chars[i] ^ (i % 5 == 0 ? 101 :
                                          i % 5 == 1 ? 46 :
                                          i % 5 == 2 ? 77 :
                                          i % 5 == 3 ? 60 :
                                          /*        4*/ 28));
            i += 1;
        }

        return (new String(chars)).intern();
    }
}
