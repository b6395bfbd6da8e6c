/*
 * Forces a dialog to lay itself out as if it were resizable, then puts back its original resizable
 * setting; any exception is logged at info level and not rethrown.
 */
package com.valtarex.lib.util;

import com.valtarex.lib.debug.Trace;

import javax.swing.JDialog;

public class Patch {

    private static final String[] STRINGS = { decode(toChars("")), decode(toChars("")), };

    public void fixNonResizableDlg(JDialog dlg) {
        try {
            boolean resizable = dlg.isResizable();
            // pack runs while the dialog is resizable, and the saved flag is restored right after,
            // so the dialog's resizability ends as it began.
            dlg.setResizable(true);
            dlg.pack();
            dlg.setResizable(resizable);
        } catch (Exception ex) {
            Trace.logInfo(STRINGS[1], STRINGS[0]);
        }
    }

    private static char[] toChars(String s)
    {
        char[] r = s.toCharArray();
        if(r.length == 1)
            r[0]^=0x4c;
        return r;
    }

    private static String decode(char[] r)
    {
        for(int y=0, j=(r).length; y<j; y++)
            r[y]^=(y%5==0?21:y%5==1?105:y%5==2?62:y%5==3?43:76);
        return new String(r).intern(); 
    }
}
