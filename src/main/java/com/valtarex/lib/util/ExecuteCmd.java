package com.valtarex.lib.util;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionConstructorFailed;
import com.valtarex.lib.exceptions.ExceptionFileNotFound;
import com.valtarex.lib.exceptions.ExceptionFileNotReadable;
import com.valtarex.lib.exceptions.ExceptionNotAFile;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;

import java.io.File;
import java.io.IOException;
import java.util.regex.Matcher;

public class ExecuteCmd
{
    public static final String CNAME;

    static ResourceManager resourceManager;

    private static String osName;

    private static final String[] strings;

    // first step of decoding an obfuscated string constant
    private static char[] toCharBuffer(String s) {
        char[] chars = s.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 58;
        }
        return chars;
    }

    // second step of decoding an obfuscated string constant
    private static String xorDecode(char[] chars) {
        for (int i = 0, cached = chars.length; i < cached; i++) {
            chars[i] ^= (i % 5) == 0 ? 'S'
                : (i % 5) == 1 ? 'R'
                : (i % 5) == 2 ? '4'
                : (i % 5) == 3 ? 'N'
                : ':';
        }
        return new String(chars).intern();
    }

    static
    {
        strings = new String[29];

        CNAME = xorDecode(toCharBuffer(""));
        strings[0] = xorDecode(toCharBuffer(""));
        strings[1] = xorDecode(toCharBuffer(""));
        strings[2] = xorDecode(toCharBuffer(""));
        strings[3] = xorDecode(toCharBuffer(""));
        strings[4] = xorDecode(toCharBuffer(""));
        strings[5] = xorDecode(toCharBuffer(""));
        strings[6] = xorDecode(toCharBuffer(""));
        strings[7] = xorDecode(toCharBuffer(""));
        strings[8] = xorDecode(toCharBuffer(""));
        strings[9] = xorDecode(toCharBuffer(""));
        strings[10] = xorDecode(toCharBuffer(""));
        strings[11] = xorDecode(toCharBuffer(""));
        strings[12] = xorDecode(toCharBuffer(""));
        strings[13] = xorDecode(toCharBuffer(""));
        strings[14] = xorDecode(toCharBuffer(""));
        strings[15] = xorDecode(toCharBuffer(""));
        strings[16] = xorDecode(toCharBuffer(""));
        strings[17] = xorDecode(toCharBuffer(""));
        strings[18] = xorDecode(toCharBuffer(""));
        strings[19] = xorDecode(toCharBuffer(""));
        strings[20] = xorDecode(toCharBuffer(""));
        strings[21] = xorDecode(toCharBuffer(""));
        strings[22] = xorDecode(toCharBuffer(""));
        strings[23] = xorDecode(toCharBuffer(""));
        strings[24] = xorDecode(toCharBuffer(""));
        strings[25] = xorDecode(toCharBuffer(""));
        strings[26] = xorDecode(toCharBuffer(""));
        strings[27] = xorDecode(toCharBuffer(""));
        strings[28] = xorDecode(toCharBuffer(""));

        resourceManager = ResourceManager.getManager(xorDecode(toCharBuffer("")));
    }

    static {
        osName = System.getProperty(xorDecode(toCharBuffer("")));
    }

    public static int execute(String s, String s2, boolean runAsAdmin, boolean flag) throws ExceptionRequestFailed,
            ExceptionFileNotFound, ExceptionNotAFile, ExceptionFileNotReadable
    {
        int retInt = 0; // default return value
        if (s == null || s.length() <= 0)
        {
            throw new ExceptionFileNotFound(strings[5], new File(""));
        }
        if (s2 == null)
        {
            s2 = "";
        }
        Trace.logInfo(CNAME, strings[9] + s + strings[14] + s2 + "");
        //
        // verify that the command specified can be executed.
        //
        verify(s);

        Process p = null;
        ProcessOutputPump outputMonitor = null;

        try
        {
            if (runAsAdmin)
            {
                Trace.logInfo(CNAME, strings[11] + osName);
                if (osName.startsWith(strings[8]))
                    p = execWithShell(s, s2);
                else if (osName.startsWith(strings[10]))
                    p = execWithFallbackTemplate(s, s2);
                else
                    p = execWithTemplate(s, s2);
            }
            else
            {
                String command = buildCommandLine(s, s2, false);
                Trace.logInfo(CNAME, strings[15] + command + "");
                p = Runtime.getRuntime().exec(command);
            }

            try
            {
                outputMonitor = new ProcessOutputPump(p, flag);
                outputMonitor.start();
                Trace.logInfo(CNAME, strings[4]);
            }
            catch (ExceptionConstructorFailed e)
            {
                Trace.logError(CNAME, strings[13]);
            }

            retInt = p.waitFor();
            Trace.logInfo(CNAME, strings[12] + s + strings[6] + retInt);
        }
        catch (Exception e)
        {
            Trace.logError(CNAME, strings[7], e);
            if (outputMonitor != null)
            {
                outputMonitor.stopThread();
                outputMonitor = null;
            }
            throw new ExceptionRequestFailed(e);
        }
        if (outputMonitor != null)
        {
            outputMonitor.stopThread();
            outputMonitor = null;
        }
        return retInt;
    }

    private static Process execWithShell(String command, String arguments) throws IOException
    {
        Process p;
        String formatedCommand = buildCommandLine(command, arguments, true);
        Trace.logInfo(CNAME, strings[20] + formatedCommand + "");
        p = Runtime.getRuntime().exec((strings[19] + formatedCommand + ""));
        return p;
    }

    private static Process execWithTemplate(String command, String arguments) throws IOException
    {
        Process p;
        String tmpString;
        String formatedCommand = buildCommandLine(command, arguments, false);
        Trace.logInfo(CNAME, strings[17] + formatedCommand + "");
        tmpString = resourceManager.getString(strings[16]);
        formatedCommand = tmpString.replaceAll(strings[3], Matcher.quoteReplacement(formatedCommand));
        Trace.logInfo(CNAME, strings[18] + formatedCommand + "");
        p = Runtime.getRuntime().exec(formatedCommand);
        return p;
    }

    private static Process execWithFallbackTemplate(String command, String arguments) throws IOException
    {
        Process p;
        String tmpString;
        String formatedCommand = buildCommandLine(command, arguments, false);
        Trace.logInfo(CNAME, strings[2] + formatedCommand + "");
        tmpString = resourceManager.getString(strings[1]);
        formatedCommand = tmpString.replaceAll(strings[3], Matcher.quoteReplacement(formatedCommand));
        Trace.logInfo(CNAME, strings[0] + formatedCommand + "");
        p = Runtime.getRuntime().exec(formatedCommand);
        return p;
    }

    private static String buildCommandLine(String s, String s2, boolean pathOnly)
    {
        if (pathOnly && s.indexOf(' ') >= 0)
        {
            // check for the presence of the drive designator.
            int cd = s.indexOf(':');
            if (cd >= 0)
            {
                String tmpString = s.substring(0, cd + 1);
                if (s.length() > cd + 1)
                {
                    // get portion of string after ":"
                    tmpString += "" + s.substring(cd + 1) + "";
                }
                s = tmpString;
            }
            else
            {
                s = "" + s + "";
            }
        }
        s += " " + s2;
        return s;
    }

    /**
     * Verify that the file exists, is a regular file and is readable. Relative paths are not checked.
     * 
     * @param file
     * 
     * @throws ExceptionFileNotFound
     * @throws ExceptionNotAFile
     * @throws ExceptionFileNotReadable
     */
    public static void verify(String file) throws ExceptionRequestFailed, ExceptionFileNotFound, ExceptionNotAFile,
            ExceptionFileNotReadable
    {
        Trace.logInfo(CNAME, strings[25] + file + "");
        File location = new File(file);
        // only absolute paths are checked
        if (location.isAbsolute() == false)
        {
            Trace.logInfo(CNAME, strings[28]);
            return;
        }

        if (location.exists() == false)
        {
            Trace.logInfo(CNAME, strings[27] + file + "");
            throw new ExceptionFileNotFound(strings[23], location);
        }
        else if (location.isFile() == false)
        {
            Trace.logInfo(CNAME, strings[21] + file + "");
            throw new ExceptionNotAFile(strings[22], location);
        }
        else if (!location.canRead())
        {
            Trace.logInfo(CNAME, strings[26] + file + "");
            throw new ExceptionFileNotReadable(strings[24], location);
        }
    }
}
