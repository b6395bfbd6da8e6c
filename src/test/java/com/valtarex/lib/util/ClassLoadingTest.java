/*
 * Checks that ClassLoading.forName returns the same Class object as the class literal and throws
 * ClassNotFoundException for a name that does not exist.
 */
package com.valtarex.lib.util;

import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

class ClassLoadingTest {

    @Test
    void forNameLoadsOrFails() throws Exception {
        assertSame(BlockingQueue.class, ClassLoading.forName("com.valtarex.lib.util.BlockingQueue"));
        assertThrows(ClassNotFoundException.class, () -> ClassLoading.forName("com.valtarex.lib.util.NoSuchClass"));
    }
}
