/*
 * Checks that Patch.fixNonResizableDlg packs a non-resizable dialog to its preferred size and
 * leaves it non-resizable. The content pane ends up at the label's preferred 240 by 120 size.
 * JDialog needs a display; in a headless environment the constructor throws HeadlessException.
 */
package com.valtarex.lib.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.awt.Dimension;

import javax.swing.JDialog;
import javax.swing.JLabel;

import org.junit.jupiter.api.Test;

class PatchTest {

    @Test
    void nonResizableDialogIsPackedAndStaysNonResizable() {
        JDialog dlg = new JDialog();
        try {
            JLabel label = new JLabel("label");
            label.setPreferredSize(new Dimension(240, 120));
            dlg.getContentPane().add(label);
            dlg.setResizable(false);

            new Patch().fixNonResizableDlg(dlg);

            assertFalse(dlg.isResizable());
            assertEquals(dlg.getPreferredSize(), dlg.getSize());
            assertEquals(new Dimension(240, 120), dlg.getContentPane().getSize());
        } finally {
            // dispose releases the dialog's native window resources even when an assertion fails.
            dlg.dispose();
        }
    }
}
