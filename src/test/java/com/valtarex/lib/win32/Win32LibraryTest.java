/*
 * Expects the native Win32 library not to be loaded in the test environment and expects
 * getSpecialFolderPath to fail with ExceptionRequestFailed instead of a linkage error.
 */
package com.valtarex.lib.win32;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.valtarex.lib.exceptions.ExceptionRequestFailed;

import org.junit.jupiter.api.Test;

class Win32LibraryTest {

    @Test
    void missingNativeLibraryFailsAsRequestFailed() {
        Win32Library library = new Win32Library();
        assertFalse(Win32Library.isWin32LibLoaded());
        assertThrows(ExceptionRequestFailed.class, () -> library.getSpecialFolderPath(0));
    }
}
