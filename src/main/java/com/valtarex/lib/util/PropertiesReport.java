/*
 * Walks every file under a left folder beneath a base path and, for each one whose same relative
 * path exists beneath the right folder, runs a PropertiesCompare with all reporting options on; a
 * file without a counterpart gets a notice instead. The base path is static, set by the
 * constructor and read by walkDirectories when building both file names. main prints a dated
 * banner and starts the walk at the left folder with an empty relative path.
 */
package com.valtarex.lib.util;

import java.io.File;
import java.util.Date;
import java.util.ResourceBundle;

public class PropertiesReport
{
    private static String basePath = "";
    private static String leftFolder = decode(toChars(""));
    private static String rightFolder = decode(toChars(""));
    private String[] resFileNames;
    static ResourceBundle bundle = null;
    final static String lineSeparator = System.getProperty(decode(toChars("")));

    private static final String[] STRINGS = { decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")), };

    // Constructor
     public PropertiesReport(String path)
     {
     if (!path.endsWith(""))
     {
     basePath = path + "";
     }
     else
     {
     basePath = path;
     }
     } // constructor

    public void setResFileNames(Object[] names)
    {
        // Copies into a new String array, so later changes to the caller's array have no effect; a
        // non-String element makes System.arraycopy throw ArrayStoreException.
        resFileNames = new String[names.length];
        System.arraycopy(names, 0, resFileNames, 0, resFileNames.length);
    }

    public String[] getResFileNames()
    {
        // Returns the stored array itself, not a copy.
        return resFileNames;
    }

    // Compare left and right properties files, then print a separator
    private void comparePair(String resFile1, String resFile2)
    {
        // default settings
        PropertiesCompare propCmp = new PropertiesCompare(resFile1, resFile2, true, true, true,
                true);
        propCmp.performCompare();

        System.out.println(lineSeparator + lineSeparator);
    } // comparePair

    // Walk branches of left resource folder
    private void walkDirectories(String basePath, String localPath)
    {
        String fullPath = basePath + localPath;
        File fs = new File(fullPath);
        File[] fileList = fs.listFiles();

        // A start path that is not a directory prints a message and ends the whole JVM with status
        // -1.
        if (!fs.isDirectory())
        {
            System.out.println(STRINGS[4] + fullPath + STRINGS[7]);
            System.out.println(STRINGS[6]);
            System.exit(-1);
        }

        String resFile1;
        String resFile2;
        // A directory that cannot be listed gives a null fileList and is skipped without output.
        int j = (fileList == null) ? 0 : fileList.length;

        if (fileList != null)
        {
            // Begin search for files
            for (int y = 0; y < j; y++)
            {
                File next = fileList[y]; // current folder/subfolder

                if (next.isFile())
                {
                    // build File name strings
                    resFile1 = PropertiesReport.basePath + leftFolder
                            + localPath + "" + next.getName();
                    resFile2 = PropertiesReport.basePath + rightFolder
                            + localPath + "" + next.getName();

                    File rightFile = new File(resFile2);

                    // test for a matching right-hand file
                    if (rightFile.exists())
                        comparePair(resFile1, resFile2);
                    else
                        System.out.println(STRINGS[5] + next.getName() + STRINGS[8]);
                }

                // Recurses with the subfolder appended to localPath while keeping the same start
                // path.
                if (next.isDirectory())
                    walkDirectories(basePath, localPath + ""
                            + next.getName()); // recursive call

            } // for j
        } // files exist

    } // walkDirectories

    // main
    public static void main(String[] args)
    {
        if (args != null && args.length == 1)
        {
            System.out.println(STRINGS[2]);
            System.out.println(STRINGS[1]);
            System.out.println(STRINGS[0]
                    + (new Date(System.currentTimeMillis())).toString());
            System.out.println(STRINGS[2] + lineSeparator);

            // The constructor runs before the argument is evaluated, so basePath already holds
            // args[0] when basePath + leftFolder is built.
            new PropertiesReport(args[0]).walkDirectories
                    (basePath + leftFolder, "");
        }
        else
        {
            // Any argument count other than one prints a usage line between separators and does
            // nothing else.
            System.out.println(lineSeparator + STRINGS[3]
                            + lineSeparator);
        }

    } // main

    private static char[] toChars(String s)
    {
        char[] r = s.toCharArray();
        if(r.length == 1)
            r[0]^=0x44;
        return r;
    }

    private static String decode(char[] r)
    {
        for(int y=0, j=(r).length; y<j; y++)
            r[y]^=(y%5==0?41:y%5==1?46:y%5==2?98:y%5==3?82:68);
        return new String(r).intern(); 
    }
} // class PropertiesReport
