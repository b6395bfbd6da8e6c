/*
 * Compares two properties files key by key and prints a text report of keys found only on the
 * left, only on the right, or with differing values. performCompare drives the run: it prints the
 * settings, loads both files, lets checkProperties decide whether both loaded, then scans the left
 * keys and then the right keys, each passing single keys to compareValue. compareValue alone
 * increments differenceCount and applies the showValues and report flags, and performCompare reads
 * the count afterwards for the summary. The count is never reset, so it accumulates across
 * repeated calls on one instance.
 */
package com.valtarex.lib.util;

import com.valtarex.lib.debug.Trace;

import java.io.File;
import java.io.FileInputStream;
import java.util.Enumeration;
import java.util.Properties;

public class PropertiesCompare {
    private String firstPath;

    private String secondPath;

    /**
     * Chooses whether compareValue prints the differing values with each key or the key alone.
     */
    private boolean showValues = true;

    /**
     * The three report flags only suppress printing; compareValue still counts a suppressed
     * difference in differenceCount.
     */
    private boolean reportLeftOnly = true;

    private boolean reportRightOnly = true;

    private boolean reportDifferent = true;

    /** difference counter */
    private int differenceCount = 0;

    private static final String[] STRINGS = { decode(toChars("")), decode(toChars("")), decode(toChars("")),
        decode(toChars("")), decode(toChars("")), decode(toChars("")),
        decode(toChars("")), decode(toChars("")),
        decode(toChars("")),
        decode(toChars("")), decode(toChars("")),
        decode(toChars("")), decode(toChars("")),
        decode(toChars("")), decode(toChars("")),
        decode(toChars("")), decode(toChars("")),
        decode(toChars("")),
        decode(toChars("")),
        decode(toChars("")),
        decode(toChars("")),
        decode(toChars("")),
        decode(toChars("")),
        decode(toChars("")),
        decode(toChars("")),
        decode(toChars("")),
        decode(toChars("")), decode(toChars("")),
    };

    // Constructor - default pathnames.
    public PropertiesCompare()
    {
        // Delegates to the full constructor with two fixed default paths and every report option
        // switched on.
        this(STRINGS[6], STRINGS[7], true, true, true, true);
    } // constructor

    // Constructor - props pathnames and report flags.
    public PropertiesCompare(String pathFirst, String pathSecond,
            boolean showValues, boolean showLeft, boolean showRight, boolean showDiffs)
    {
        firstPath = pathFirst;
        secondPath = pathSecond;
        this.showValues = showValues;  // false value: show key names only
        reportLeftOnly = showLeft;
        reportRightOnly = showRight;
        reportDifferent = showDiffs;
    } // constructor

    // Load the props files and report the differences between them.
    public void performCompare() {
        Properties props1 = null;
        Properties props2 = null;

        printSettings();

        // Load and build first file properties.
        try {
            // Any failure here, such as a missing file or a read error, is logged with the path
            // and leaves props1 null, which checkProperties then reports instead of comparing.
            File ff = new File(firstPath);
            FileInputStream fs = new FileInputStream(ff);
            props1 = new Properties();
            props1.load(fs);
            fs.close();
        } catch (Exception e) {
            Trace.logError(STRINGS[26],
                    STRINGS[23] + firstPath);
            props1 = null;
        }

        // Load and build second file properties.
        try {
            // Handled like the first file; the two loads are independent, so both failures are
            // logged before the check.
            File ff = new File(secondPath);
            FileInputStream fs = new FileInputStream(ff);
            props2 = new Properties();
            props2.load(fs);
            fs.close();
        } catch (Exception e) {
            Trace.logError(STRINGS[26],
                    STRINGS[25] + secondPath);
            props2 = null;
        }

        // Stops before any key scan unless both files loaded; a file with zero entries still
        // counts as loaded and is compared.
        if (!checkProperties(props1, props2))
        {
            return; // quit now
        } // if one or both are empty

        // The left scan runs first and handles both left-only and changed keys; the right scan
        // then adds only keys absent on the left, so each key is counted once.
        compareLeftKeys(props1, props2); // locate keys in props1
        compareRightKeys(props1, props2); // locate keys in props2

        // Summary statistics
        if (differenceCount > 0)
        {
            System.out.println(STRINGS[24] +
                    differenceCount);
            // When ThreadContinuous.controlFlag is 0, a non-zero count ends the report here;
            // otherwise the closing line below follows. With no differences only the closing line
            // is printed.
            if (ThreadContinuous.controlFlag == 0)
            {
                return;
            }
        }
        System.out.println(STRINGS[27]);
    } // performCompare

    // Print compare report settings
    private void printSettings()
    {
        System.out.println(STRINGS[11]);
        System.out.println(STRINGS[10]);
        System.out.println(STRINGS[13] + firstPath);
        System.out.println(STRINGS[14] + secondPath);
        System.out.println(STRINGS[15] + String.valueOf(showValues));
        System.out.println(STRINGS[9] + 
                String.valueOf(reportLeftOnly));
        System.out.println
                (STRINGS[16] + String.valueOf(reportRightOnly));
        System.out.println(STRINGS[12] + String.valueOf(reportDifferent));
        System.out.println(STRINGS[11]);
    } // printSettings

    // Check left and right properties for emptiness
    private boolean checkProperties(Properties propLeft, Properties propRight)
    {
        System.out.println(" ");

        // Sizes are printed only for files that loaded. With controlFlag 0 a one-sided failure
        // returns right after its message; otherwise control reaches the final null test, which
        // still returns false, so true comes back only when both are non-null.
        if (propLeft != null)
        {
            System.out.println(STRINGS[18] + propLeft.size());
        }
        if (propRight != null)
        {
            System.out.println(STRINGS[20] + propRight.size());
        }

        if (propLeft != null && propRight == null)
        {
            System.out.println(STRINGS[21]);
            if (ThreadContinuous.controlFlag == 0)return false;
        }
        if (propLeft == null && propRight != null)
        {
            System.out.println(STRINGS[19]);
            if (ThreadContinuous.controlFlag == 0)return false;
        }
        if (propLeft == null && propRight == null)
        {
            System.out.println(STRINGS[17]);
        }

        if (propLeft == null || propRight == null)
        {
            return false;
        } // if at least 1 empty
        
        return true;
    } // checkPropertiesCompare

    // Report keys in Left only or different
    private void compareLeftKeys(Properties propLeft, Properties propRight)
    {
        String key = null;
        String valueLeft = null;
        String valueRight = null;

        // A nonzero ThreadContinuous.controlFlag ends the scan after the first key passed to
        // compareValue, and a key whose value reads back as null ends the whole scan, not just
        // that key.
        for (Enumeration<Object> en = propLeft.keys(); en.hasMoreElements();)
        {
            key = (String) en.nextElement();
            valueLeft = (String) propLeft.get(key);

            if (valueLeft == null)
            {
                System.out.println(key + STRINGS[8]);
                break;
            } // no value found

            // get returns null for a key missing on the right, which compareValue reports as
            // present only on the left.
            valueRight = (String) propRight.get(key);
            compareValue(key, valueLeft, valueRight);
            if (ThreadContinuous.controlFlag != 0)
            {
                break;
            }
        } // scanning keys on left
    } // compareLeftKeys

    // Report keys in Right only or different
    private void compareRightKeys(Properties propLeft, Properties propRight)
    {
        String key = null;
        String valueLeft = null;
        String valueRight = null;

        for (Enumeration<Object> en = propRight.keys(); en.hasMoreElements();)
        {
            key = (String) en.nextElement();
            valueRight = (String) propRight.get(key);

            if (valueRight == null)
            {
                System.out.println(key + STRINGS[22]);
                break;
            } // no value found

            valueLeft = (String) propLeft.get(key);
            // Keys with a left value were already compared by compareLeftKeys, so only right-only
            // keys reach compareValue here, always with valueLeft null.
            if (valueLeft != null)
            {
                continue;
            } // if the key was already in left, skip it - we did it up there

            compareValue(key, valueLeft, valueRight);
            if (ThreadContinuous.controlFlag != 0)
            {
                break;
            }
        } // scanning keys on right
    } // compareRightKeys

    // Reports difference found in one or both properties.
    private void compareValue(String key, String valueLeft, String valueRight)
    {
        if (valueLeft != null)
        {
            // Replacing every embedded newline with a token keeps each reported value on a single
            // output line.
            valueLeft = valueLeft.replaceAll("\n", STRINGS[2]); // translate embedded
                                                        // line feeds to a
                                                        // token
        }

        if (valueRight != null)
        {
            valueRight = valueRight.replaceAll("\n", STRINGS[2]); // translate embedded
                                                         // line feeds to a
                                                         // token
        }

        // report various differences here
        if (valueLeft == null)
        {
            // if here then valueRight cannot be null
            differenceCount++;
            // The difference is counted before this check, so a right-only key adds to the summary
            // even when its line is suppressed.
            if (!reportRightOnly) return;
            // With showValues true and controlFlag 0 only the line with the value is printed; the
            // key-only line below serves showValues false. Example: right-only key a with
            // showValues false prints the prefix followed by a.
            if(showValues)
            {   // include values
                System.out.println(STRINGS[5] 
                        + key + "" + valueRight);
                if(ThreadContinuous.controlFlag == 0)return;
            }
            System.out               // don't include values
                    .println(STRINGS[5] + key);
            if(ThreadContinuous.controlFlag == 0)return;
        }

        if (valueRight == null)
        {
            // if here then valueLeft cannot be null
            differenceCount++;
            if (!reportLeftOnly) return;
            if(showValues)
            {   // include values
                System.out.println(STRINGS[3] + key
                                + "" + valueLeft);
                if(ThreadContinuous.controlFlag == 0)return;
            }
            System.out               // don't include values
                    .println(STRINGS[3] + key);
            if(ThreadContinuous.controlFlag == 0)return;
        }

        // if here then both values fetched ok, non-null
        if (!valueLeft.equals(valueRight))
        {
            // values didn't match
            differenceCount++;
            // Reached only when both values are non-null and unequal after newline translation;
            // the comparison is exact and case-sensitive.
            if (!reportDifferent) return;
            if(showValues)
            {   // include values
                // Prints the key, then the left and right values on separate lines; with
                // showValues false only the key line appears.
                System.out.println(STRINGS[1] + key);
                System.out.println(STRINGS[4]
                                + valueLeft + "");
                System.out.println(STRINGS[0]
                                + valueRight + "");
                if(ThreadContinuous.controlFlag == 0)return;
            }
            System.out               // don't include values
                    .println(STRINGS[1] + key);
        }
    } // compareValue

    // main
    public static void main(String[] args) {
        PropertiesCompare propCmp = null;

        // Six arguments set both paths and all four flags; three set the paths and showValues with
        // every report flag on; two set only the paths; none uses the defaults. Boolean.valueOf
        // gives true only for "true" in any case, so "yes" reads as false. Any other count, such
        // as 1, 4 or 5, returns without comparing.
        if (args != null && args.length == 6)
        {
            propCmp = new PropertiesCompare(args[0], args[1], Boolean.valueOf(args[2]).booleanValue(),
                    Boolean.valueOf(args[3]).booleanValue(), Boolean.valueOf(args[4]).booleanValue(), Boolean.valueOf(args[5]).booleanValue());
        }
        else if (args != null && args.length == 3)
        {
            propCmp = new PropertiesCompare(args[0], args[1], Boolean.valueOf(args[2]).booleanValue(), true, true, true);
        }
        else if (args != null && args.length == 2)
        {
            propCmp = new PropertiesCompare(args[0], args[1], true, true, true, true);
        }
        else if (args == null || args.length == 0)
        {
            propCmp = new PropertiesCompare();
        }
        else
        {
            return;
        }

        propCmp.performCompare();
    }

    private static char[] toChars(String s)
    {
        char[] r = s.toCharArray();
        if(r.length == 1)
            r[0]^=0x49;
        return r;
    }

    private static String decode(char[] r)
    {
        for(int y=0, j=(r).length; y<j; y++)
            r[y]^=(y%5==0?18:y%5==1?83:y%5==2?83:y%5==3?101:73);
        return new String(r).intern(); 
    }
} // class PropertiesCompare
