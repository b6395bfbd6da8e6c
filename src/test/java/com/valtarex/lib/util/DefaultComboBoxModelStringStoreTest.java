package com.valtarex.lib.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.valtarex.lib.exceptions.ExceptionInvalidArgument;

import java.io.File;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Checks the combo-box string store, which keeps trimmed, unique, non-blank entries up to a
 * maximum count and can write them to a file and read them back. A blank or null file name is
 * rejected at construction.
 */
class DefaultComboBoxModelStringStoreTest {

    private static List<Object> items(DefaultComboBoxModelStringStore store) {
        List<Object> list = new ArrayList<>();
        for (int i = 0; i < store.getSize(); i++) {
            list.add(store.getElementAt(i));
        }
        return list;
    }

    @Test
    void keepsUniqueTrimmedStringsUpToMaxAndStoresThem(@TempDir Path dir) throws Exception {
        String file = new File(dir.toFile(), "history.txt").getPath();
        // The padded path shows that the file name is trimmed; the last argument, 3, caps the
        // number of entries.
        DefaultComboBoxModelStringStore store = new DefaultComboBoxModelStringStore(" " + file + " ", true, 3);
        assertEquals(0, store.getSize());

        store.addElement(" one ");
        store.addElement("two");
        store.addElement("one");
        store.addElement("  ");
        store.addElement(null);
        // " one " is trimmed to one, the second one is a duplicate, and the blank string and null
        // are dropped, which leaves one, two.
        assertEquals(Arrays.asList("one", "two"), items(store));

        store.insertElementAt("two", 0);
        // Inserting an existing entry at 0 moves it to the front instead of adding a duplicate.
        assertEquals(Arrays.asList("two", "one"), items(store));

        store.addElement("three");
        store.addElement("four");
        // With three entries already stored, adding four would go past the cap, so it is dropped.
        assertEquals(Arrays.asList("two", "one", "three"), items(store));

        store.insertElementAt("four", 0);
        // Inserting at the front pushes the list to four entries, and the last one, three, is
        // dropped to keep three.
        assertEquals(Arrays.asList("four", "two", "one"), items(store));

        store.write();
        // Reading back with the same cap must give the same entries in the same order.
        DefaultComboBoxModelStringStore reread = new DefaultComboBoxModelStringStore(file, true, 3);
        assertEquals(items(store), items(reread));
    }

    @Test
    void blankFileNameIsRejected() {
        assertThrows(ExceptionInvalidArgument.class, () -> new DefaultComboBoxModelStringStore("  ", false));
        assertThrows(ExceptionInvalidArgument.class, () -> new DefaultComboBoxModelStringStore(null, false));
    }
}
