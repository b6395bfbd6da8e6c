/*
 * Runs an external program from a path and an argument string, optionally through an elevation
 * route chosen by the operating system name, and returns the program's exit status. execute
 * rejects an empty command and checks absolute paths with verify. It then builds the command line
 * with buildCommandLine and starts the process either directly, through a shell prefix or through
 * a resource template. A ProcessOutputPump drains the output while execute waits, and it is
 * stopped on both the normal and the failure path. The message table, resource manager and OS name
 * are static and set once, when the class loads.
 */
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
    /**
     * Used as the trace tag for every log call in this class.
     */
    public static final String CNAME;

    /**
     * Supplies the two command templates used by the elevated routes.
     */
    static ResourceManager resourceManager;

    /**
     * Read once when the class loads; if the property is absent it stays null, and an elevated run
     * then fails inside execute's try block and surfaces as ExceptionRequestFailed.
     */
    private static String osName;

    /**
     * Messages and keys used by fixed index throughout the class, so each read site depends on the
     * slot it names.
     */
    private static final String[] strings;

    // first step of decoding an obfuscated string constant
    private static char[] toCharBuffer(String s) {
        // Works on a fresh array; a one-character input gets an extra XOR with 58 before the
        // common pass.
        char[] chars = s.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 58;
        }
        return chars;
    }

    // second step of decoding an obfuscated string constant
    private static String xorDecode(char[] chars) {
        // The key repeats every five positions, chosen by i % 5, so index 7 uses the same key
        // character as index 2; interning lets equal results share one instance.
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
        // Sized 29 to hold slots 0 to 28 below; adding a slot needs a larger size.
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

        // Looked up only after the table is filled.
        resourceManager = ResourceManager.getManager(xorDecode(toCharBuffer("")));
    }

    static {
        osName = System.getProperty(xorDecode(toCharBuffer("")));
    }

    /**
     * The returned value is always the status from waitFor, because every failure after the checks
     * is rethrown as ExceptionRequestFailed. Failures from the null check and from verify
     * propagate unchanged.
     */
    public static int execute(String command, String arguments, boolean runAsAdmin, boolean logging) throws ExceptionRequestFailed,
            ExceptionFileNotFound, ExceptionNotAFile, ExceptionFileNotReadable
    {
        int retInt = 0; // default return value
        // A null or empty command fails before anything is logged, with an empty File as its
        // location.
        if (command == null || command.length() <= 0)
        {
            throw new ExceptionFileNotFound(strings[5], new File(""));
        }
        // A null argument string becomes empty so that the concatenations below never insert the
        // text null.
        if (arguments == null)
        {
            arguments = "";
        }
        Trace.logInfo(CNAME, strings[9] + command + strings[14] + arguments + "");
        //
        // verify that the command specified can be executed.
        //
        verify(command);

        Process p = null;
        ProcessOutputPump outputMonitor = null;

        try
        {
            // The OS name prefix picks the route: one prefix runs through a shell, a second uses
            // the fallback template, and every other value uses the default template.
            if (runAsAdmin)
            {
                Trace.logInfo(CNAME, strings[11] + osName);
                if (osName.startsWith(strings[8]))
                    p = execWithShell(command, arguments);
                else if (osName.startsWith(strings[10]))
                    p = execWithFallbackTemplate(command, arguments);
                else
                    p = execWithTemplate(command, arguments);
            }
            else
            {
                // exec(String) splits on whitespace, so a path containing spaces reaches the
                // system as several tokens.
                String commandLine = buildCommandLine(command, arguments, false);
                Trace.logInfo(CNAME, strings[15] + commandLine + "");
                p = Runtime.getRuntime().exec(commandLine);
            }

            // If the pump cannot be built, the failure is only logged and execute still waits for
            // the process.
            try
            {
                outputMonitor = new ProcessOutputPump(p, logging);
                outputMonitor.start();
                Trace.logInfo(CNAME, strings[4]);
            }
            catch (ExceptionConstructorFailed e)
            {
                Trace.logError(CNAME, strings[13]);
            }

            // Blocks until the process exits; an interrupt lands in the catch below.
            retInt = p.waitFor();
            Trace.logInfo(CNAME, strings[12] + command + strings[6] + retInt);
        }
        catch (Exception e)
        {
            // Any exception, including InterruptedException, stops the pump first so its thread is
            // not left running, then is wrapped.
            Trace.logError(CNAME, strings[7], e);
            if (outputMonitor != null)
            {
                outputMonitor.stopThread();
                outputMonitor = null;
            }
            throw new ExceptionRequestFailed(e);
        }
        // On the normal path the pump is stopped only after the process has exited.
        if (outputMonitor != null)
        {
            outputMonitor.stopThread();
            outputMonitor = null;
        }
        return retInt;
    }

    private static Process execWithShell(String command, String arguments) throws IOException
    {
        String formatedCommand = buildCommandLine(command, arguments, true);
        Trace.logInfo(CNAME, strings[20] + formatedCommand + "");
        // The shell prefix and the command line are passed to exec as a single string.
        return Runtime.getRuntime().exec(strings[19] + formatedCommand + "");
    }

    private static Process execWithTemplate(String command, String arguments) throws IOException
    {
        String formatedCommand = buildCommandLine(command, arguments, false);
        Trace.logInfo(CNAME, strings[17] + formatedCommand + "");
        String template = resourceManager.getString(strings[16]);
        // Every match of the placeholder pattern is replaced by the command line; quoteReplacement
        // keeps any $ or \ in the path literal rather than treating them as group references.
        formatedCommand = template.replaceAll(strings[3], Matcher.quoteReplacement(formatedCommand));
        Trace.logInfo(CNAME, strings[18] + formatedCommand + "");
        return Runtime.getRuntime().exec(formatedCommand);
    }

    private static Process execWithFallbackTemplate(String command, String arguments) throws IOException
    {
        String formatedCommand = buildCommandLine(command, arguments, false);
        Trace.logInfo(CNAME, strings[2] + formatedCommand + "");
        String template = resourceManager.getString(strings[1]);
        // Same substitution as the default template, but with a different template key and log
        // messages.
        formatedCommand = template.replaceAll(strings[3], Matcher.quoteReplacement(formatedCommand));
        Trace.logInfo(CNAME, strings[0] + formatedCommand + "");
        return Runtime.getRuntime().exec(formatedCommand);
    }

    private static String buildCommandLine(String command, String arguments, boolean pathOnly)
    {
        // Only the shell route asks for this handling, and only when the path contains a space;
        // the first colon separates a drive prefix from the rest.
        if (pathOnly && command.indexOf(' ') >= 0)
        {
            // check for the presence of the drive designator.
            int colon = command.indexOf(':');
            if (colon >= 0)
            {
                String driveAndPath = command.substring(0, colon + 1);
                if (command.length() > colon + 1)
                {
                    // get portion of string after ":"
                    driveAndPath += "" + command.substring(colon + 1) + "";
                }
                command = driveAndPath;
            }
            else
            {
                command = "" + command + "";
            }
        }
        // Arguments always follow a single space, so "C:\a.exe" with no arguments becomes
        // "C:\a.exe " with a trailing space.
        command += " " + arguments;
        return command;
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
        // Relative paths return right after logging, so a bare program name passes with no check
        // at all.
        File location = new File(file);
        // only absolute paths are checked
        if (location.isAbsolute() == false)
        {
            Trace.logInfo(CNAME, strings[28]);
            return;
        }

        // The checks run in a fixed order and the first failure throws; a directory exists, so it
        // fails at isFile and not at exists.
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
