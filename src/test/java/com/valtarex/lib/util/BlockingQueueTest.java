/*
 * Checks BlockingQueue: elements come out in the order they were added, through both the blocking
 * and the timed remove. A timed remove on an empty queue fails with ExceptionNoValue, and a
 * timeout of zero is rejected with ExceptionInvalidArgument. An untimed remove waits until another
 * thread adds an element.
 */
package com.valtarex.lib.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.valtarex.lib.exceptions.ExceptionInvalidArgument;
import com.valtarex.lib.exceptions.ExceptionNoValue;

import org.junit.jupiter.api.Test;

class BlockingQueueTest {

    @Test
    void elementsComeOutInOrder() throws Exception {
        BlockingQueue queue = new BlockingQueue();
        queue.add("a");
        queue.add("b");
        queue.add("c");
        assertEquals("a", queue.remove());
        assertEquals("b", queue.remove(100));
        assertEquals("c", queue.remove());
        assertTrue(queue.isEmpty());
    }

    @Test
    void timedRemoveFailsOnEmptyOrZeroTimeout() {
        BlockingQueue queue = new BlockingQueue();
        assertThrows(ExceptionNoValue.class, () -> queue.remove(20));
        assertThrows(ExceptionInvalidArgument.class, () -> queue.remove(0));
    }

    @Test
    void removeWaitsForAnotherThread() throws Exception {
        BlockingQueue queue = new BlockingQueue();
        Thread producer = new Thread(() -> {
            try {
                // The delay makes the main thread reach remove() on an empty queue before add
                // runs, so the test exercises the waiting path.
                Thread.sleep(50);
            } catch (InterruptedException e) {
                return;
            }
            queue.add("late");
        });
        producer.start();
        assertEquals("late", queue.remove());
        // Joining keeps the producer thread from outliving the test.
        producer.join();
    }
}
