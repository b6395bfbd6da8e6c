/*
 * Checked exception that can be created with or without an underlying cause.
 */
package com.valtarex.lib.exceptions;

public class ExceptionRequestFailed extends Exception {
    /** Guard read and written by ExceptionNotAFile and ExceptionFileNotFound. */
    public static int counter = 0;

    /** Constructor. */
    public ExceptionRequestFailed() {
        super();
    }

    /** Constructor with underlying exception. */
    public ExceptionRequestFailed(Throwable t) {
        // The cause is passed to Exception, so getCause() returns it.
        super(t);
    }
}
