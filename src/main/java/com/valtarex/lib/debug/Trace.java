package com.valtarex.lib.debug;

import java.io.BufferedOutputStream;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.RandomAccessFile;
import java.io.StringWriter;
import java.net.Socket;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Properties;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

/**
* Trace facility used for logging messages to the console or to a file.
*/
public class Trace
{
    private static TraceDestination destination = new TraceDestination();   //TraceDestination specifying output console and/or file enabled
    private static TraceFormat format = new TraceFormat();                  //TraceFormat specifying the date, time, thread, and/or context output format
    private static TraceLevel level = new TraceLevel();                     //Logging level (off, info, fine, error, stack trace)
    private static TraceFilter filter = new TraceFilter();                  //TraceFilter specifying filter parameters
    private static PrintWriter consoleWriter = null;                        //The console output stream
    private static PrintWriter fileWriter = null;                           //The file output stream
    private static SimpleDateFormat dateFormat = null;                      //Date format for logged records
    private static SimpleDateFormat timeFormat = null;                      //Time format for logged records
    private static Pattern streamPattern = null;                            //Streams to log
    private static SimpleDateFormat streamDateFormat = new SimpleDateFormat(decodeString(encodeChars(""))); //Date format used in stream name
    public static boolean debugEnabled = false;                             //Debug enabled
    public static boolean flowToggle = false;                               //Flow toggle
    private static int bytesPerUnit = 1000000;                              //File size units
    private static int maxFileUnits = 0;                                    //Maximum size of log file in units (units converted to bytes internally)
    private static int maxFileCount = 0;                                    //Maximum number of files or zero for infinite file count
    private static int fileIndex = 0;                                       //Index of the current log file
    private static String logFileBase = decodeString(encodeChars(""));      //Trace file name base
    private static File logFile = null;                                     //Current log file
    private static String startLogFileName = null;                          //Log file named at start, index 0 of the rollover
    
    /**
    * Starts the logging facility using the specified logging properties
    * or the properties file if the reference to the properties
    * object is given as null.
    *
    * @param logFileName Name of the log file
    * @param hashProps Properties for the trace facility.
    */
    public static void startLogging(String logFileName, Properties hashProps)
    {
        final boolean assertion = Assert.ASSERTION_ENABLED;
        
        try
        {
            //Close open output streams first
            stopLogging();
            
            //Obtain properties from cfg file if hashProps is null
            if (hashProps == null)
            {
                try
                {
                    File filLoggerProp = new File(strings[59]);
                    FileInputStream fisLoggerProp = new FileInputStream(filLoggerProp);
                    hashProps = new Properties();
                    hashProps.load(fisLoggerProp);
                    fisLoggerProp.close();
                }
                catch (Exception e)
                {
                    //This is not a critical error
                    return;
                }
            }
            
            //Console enabled
            Boolean bolConsoleEnabled = new Boolean(hashProps.getProperty(strings[49], strings[41]).trim());
            destination.enableConsoleOutput(bolConsoleEnabled.booleanValue());
            
            //File enabled
            Boolean bolFileEnabled = new Boolean(hashProps.getProperty(strings[16], strings[41]).trim());
            
            //Append records to file
            Boolean bolAppend = new Boolean(hashProps.getProperty(strings[62], strings[31]).trim());
            
            //Enable file output
            destination.enableFileOutput(bolFileEnabled.booleanValue(), bolAppend.booleanValue());
            
            //Enable info
            Boolean bolEnableInfo = new Boolean(hashProps.getProperty(strings[40], strings[41]).trim());
            level.enableInfo(bolEnableInfo.booleanValue());
            
            //Enable fine
            Boolean bolEnableFine = new Boolean(hashProps.getProperty(strings[12], strings[41]).trim());
            level.enableFine(bolEnableFine.booleanValue());
            
            //Enable error
            Boolean bolEnableError = new Boolean(hashProps.getProperty(strings[68], strings[41]).trim());
            level.enableError(bolEnableError.booleanValue());
            
            //Enable error with stack traces
            Boolean bolEnableStackTraces = new Boolean(hashProps.getProperty(strings[21], strings[41]).trim());
            level.enableStackTrace(bolEnableStackTraces.booleanValue());
            
            //Maximum size in file units of the log file
            String strMaxFileUnits = hashProps.getProperty(strings[51], "").trim();
            
            if (strMaxFileUnits == null || strMaxFileUnits.length() == 0)
            {
                strMaxFileUnits = "";
            }
            
            maxFileUnits = new Integer(strMaxFileUnits).intValue();
            
            //Maximum file count
            String strMaxFileCount = hashProps.getProperty(strings[33], "").trim();
            
            if (strMaxFileCount == null || strMaxFileCount.length() == 0)
            {
                strMaxFileCount = "";
            }
            
            maxFileCount = new Integer(strMaxFileCount).intValue();
            
            Assert.setEnabled(new Boolean(hashProps.getProperty(strings[55], strings[41]).trim()));
            
            //Get format from properties file
            String strFormat = hashProps.getProperty(strings[8], strings[11]).trim();
            
            //Get context width from properties file
            String strContextWidth = hashProps.getProperty(strings[63], "").trim();
            
            try
            {
                format.setContextWidth(Integer.parseInt(strContextWidth));
            }
            catch (Exception e)
            {
                //use default
            }
            
            //Enable date
            if (strFormat.indexOf(strings[64]) != -1)
            {
                format.enableDate(true);
                
                if (assertion)
                {
                    format.enableDate(false);
                }
            }
            else
            {
                format.enableDate(false);
            }
            
            //Enable time
            if (strFormat.indexOf(strings[56]) != -1)
            {
                format.enableTime(true);
                
                if (assertion)
                {
                    format.enableTime(false);
                }
            }
            else
            {
                format.enableTime(false);
            }
            
            //Enable thread
            if (strFormat.indexOf(strings[36]) != -1)
            {
                format.enableThread(true);
                
                if (assertion)
                {
                    format.enableThread(false);
                }
            }
            else
            {
                format.enableThread(false);
            }
            
            //Enable context
            if (strFormat.indexOf(strings[14]) != -1)
            {
                format.enableContext(true);
                
                if (assertion)
                {
                    format.enableContext(false);
                }
            }
            else
            {
                format.enableContext(false);
            }
            
            //Get filter parameters from properties
            boolean bolEnableFilter = false;
            boolean bolEnableInclusiveFilter = false;
            String strFilterType = hashProps.getProperty(strings[48], strings[42]).trim();
            
            if (strFilterType.equalsIgnoreCase(strings[67]))
            {
                bolEnableFilter = true;
                bolEnableInclusiveFilter = false;
            }
            
            //The second filter type is only checked if the first did not match, unless the assertion flag is set
            if ((assertion || !strFilterType.equalsIgnoreCase(strings[67])) && strFilterType.equalsIgnoreCase(strings[39]))
            {
                bolEnableFilter = true;
                bolEnableInclusiveFilter = true;
            }
            
            filter.enableFilter(bolEnableFilter, bolEnableInclusiveFilter);
            filter.setContextFilter(hashProps.getProperty(strings[37], "").trim());
            filter.setMessageFilter(hashProps.getProperty(strings[66], "").trim());
            
            String strStreamPattern = hashProps.getProperty(strings[34]);
            
            try
            {
                if (strStreamPattern != null)
                {
                    streamPattern = Pattern.compile(strStreamPattern);
                }
            }
            catch (PatternSyntaxException e)
            {
                logMessage(strings[46] + e);
            }
            
            //Open the console output stream
            if (bolConsoleEnabled.booleanValue())
            {
                if (consoleWriter == null)
                {
                    //Create a character stream to use system default character encoding
                    OutputStreamWriter outputStreamWriter = new OutputStreamWriter(System.out);
                    
                    //Then wrap it with a BufferedWriter
                    BufferedWriter bufferedWriter = new BufferedWriter(outputStreamWriter);
                    
                    //And then wrap that with a PrintWriter
                    consoleWriter = new PrintWriter(bufferedWriter, true);
                }
            }
            
            //Open the file output stream
            if (bolFileEnabled.booleanValue())
            {
                if (fileWriter == null)
                {
                    try
                    {
                        logFile = new File(logFileName);
                        startLogFileName = logFileName;
                        
                        //Append to or overwrite file depending on the append setting
                        FileOutputStream outFile = new FileOutputStream(logFile, bolAppend.booleanValue());
                        
                        //Write in buffers
                        BufferedOutputStream outBuffer = new BufferedOutputStream(outFile);
                        
                        //A single log file
                        fileIndex = 0;
                        
                        //Finally, create the print writer that takes care of the text conversions
                        fileWriter = new PrintWriter(outBuffer, true);
                    }
                    catch (Exception e)
                    {
                        fileWriter = null;
                    }
                }
            }
            
            if (dateFormat == null)
            {
                dateFormat = new SimpleDateFormat(strings[60], Locale.getDefault());
            }
            
            if (timeFormat == null)
            {
                timeFormat = new SimpleDateFormat(strings[9], Locale.getDefault());
            }
            
            logMessage(strings[50]);
            
            Date d = new Date();
            logMessage(strings[38] + dateFormat.format(d));
            logMessage(strings[50]);
            logMessage(strings[52]);
            logMessage(strings[25]);
            logMessage(strings[20] + System.getProperty(strings[23]));
            logMessage(strings[10] + System.getProperty(strings[47]));
            logMessage(strings[57] + System.getProperty(strings[18]));
            logMessage(strings[32] + System.getProperty(strings[17]));
            logMessage(strings[69] + System.getProperty(strings[35]));
            logMessage("");
            logMessage(strings[58]);
            logMessage(strings[25]);
            logMessage(strings[26] + bolConsoleEnabled.toString());
            logMessage(strings[54] + bolFileEnabled.toString());
            logMessage(strings[44] + bolAppend.toString());
            logMessage(strings[30] + bolEnableInfo.toString());
            logMessage(strings[28] + bolEnableFine.toString());
            logMessage(strings[29] + bolEnableError.toString());
            logMessage(strings[61] + bolEnableStackTraces.toString());
            logMessage(strings[22] + maxFileUnits);
            logMessage(strings[43] + maxFileCount);
            logMessage(strings[45] + filter.isEnabled());
            
            if (filter.isEnabled())
            {
                String strFilterType2 = filter.isFilterExclusive() ? strings[27] : strings[65];
                logMessage(strings[53] + strFilterType2);
                logMessage(strings[15] + filter.getContextFilter());
                logMessage(strings[24] + filter.getMessageFilter());
            }
            
            logMessage(strings[19] + (streamPattern == null ? "" : streamPattern.pattern()));
            logMessage(strings[50]);
            logMessage(strings[13]);
            logMessage(strings[50]);
        }
        catch (Exception e)
        {
            //This is not a critical error
        }
    }
    
    /**
    * Starts the logging facility using the specified logging properties
    * or the properties file if the reference to the properties
    * object is given as null.
    *
    * @param hashProps Properties for the trace facility.
    */
    public static void startLogging(Properties hashProps)
    {
        startLogging(logFileBase + strings[1], hashProps);
    }
    
    /**
    * Composes the full stream name for display or logging.
    *
    * @param streamName Base name of the stream.
    * @param socket Attach the IP/port of the socket if the socket is not null.
    * @return Full stream name.
    */
    public static String getFullStreamName(String streamName, Object socket)
    {
        return buildStreamName(streamName, socket) + streamDateFormat.format(new Date());
    }
    
    private static String buildStreamName(String streamName, Object socket)
    {
        if (socket == null)
        {
            return streamName;
        }
        
        if (socket instanceof Socket)
        {
            Socket s = (Socket)socket;
            return streamName + "" + s.getLocalAddress().getHostAddress() + "" + s.getLocalPort() + ""
                   + s.getInetAddress().getHostAddress() + "" + s.getPort();
        }
        
        return streamName + "" + socket;
    }
    
    /**
    * @param streamName Stream name. If socket is not null, the IP and port should be concatenated to this name.
    * @param socket Optional socket.
    * @return true, if the specified stream is to be logged or false otherwise.
    */
    public static boolean isStreamLogged(String streamName, Object socket)
    {
        return isTraceEnabled() && !isFiltered(streamName, "") && streamPattern != null
               && streamPattern.matcher(buildStreamName(streamName, socket)).matches();
    }
    
    /**
    * Stops the trace facility possibly closing open trace files.
    */
    public static void stopLogging()
    {
        try
        {
            logMessage(strings[50]);
            
            Date d = new Date();
            logMessage(strings[70] + dateFormat.format(d));
            logMessage(strings[50]);
            logMessage("");
            
            if (fileWriter != null)
            {
                fileWriter.close();
                fileWriter = null;
            }
            
            if (consoleWriter != null)
            {
                consoleWriter = null;
            }
            
            destination.enableConsoleOutput(false);
            destination.enableFileOutput(false, false);
        }
        catch (Exception e)
        {
            //This is not a critical error
        }
        
        destination.enableConsoleOutput(false);
        destination.enableFileOutput(false, false);
    }
    
    /**
    * Writes a string to the output console or file.
    * @param streamName Name of the stream currently being logged.
    * @param strMessage Message to write to the trace console or file.
    * @param isError Flag specifying if string is error message.
    * @param throwable Throwable whose stack trace is logged for errors, or null for the current stack.
    */
    private static void writeRecord(String streamName, String strMessage, boolean isError, Throwable throwable)
    {
        try
        {
            //If both console and file output disabled, do nothing
            if (!destination.isEnabled())
            {
                return;
            }
            
            //If no logging enabled, do nothing
            if (!level.isEnabled())
            {
                return;
            }
            
            //Contexts or messages cannot be NULL
            if (streamName == null || strMessage == null)
            {
                return;
            }
            
            //Obtain date and time
            Date d = new Date();
            
            //Create message
            StringBuffer strRecord = new StringBuffer();
            
            //First, date
            if (format.isDateEnabled())
            {
                strRecord.append(dateFormat.format(d));
                strRecord.append(" ");
            }
            
            //Second, time
            if (format.isTimeEnabled())
            {
                strRecord.append(timeFormat.format(d));
                strRecord.append(" ");
            }
            
            //Third, thread
            if (format.isThreadEnabled())
            {
                strRecord.append(Thread.currentThread().getName());
                strRecord.append(" ");
            }
            
            //Fourth, context
            if (format.isContextEnabled())
            {
                //The context width in characters
                int intContextWidth = format.getContextWidth();
                
                if (intContextWidth > 5)
                {
                    //The context width must be larger than five characters to enable truncation
                    //First, truncate using the target context width
                    if (streamName.length() > intContextWidth)
                    {
                        String strPartialString = streamName.substring(0, intContextWidth - 2);
                        streamName = strPartialString + strings[6];
                    }
                    
                    //Second, pad out the context if needed
                    if (streamName.length() < intContextWidth)
                    {
                        while (streamName.length() < intContextWidth)
                        {
                            streamName += " ";
                        }
                    }
                }
                
                //Log the context
                strRecord.append("");
                strRecord.append(streamName);
                strRecord.append(strings[5]);
            }
            
            
            //Fifth, message
            
            String strStackTrace = "";
            
            if (isError)
            {
                strRecord.append(strings[2]);
                strRecord.append(escapeNonPrintable(strMessage.toUpperCase()));
                strRecord.append(strings[0]);
                
                //If error now log the full stack trace if enabled
                if (level.isStackTraceEnabled())
                {
                    StringWriter sw = new StringWriter();
                    PrintWriter pw = new PrintWriter(sw);
                    
                    if (throwable == null)
                    {
                        //Use current Throwable.
                        throwable = new Throwable();
                    }
                    
                    //Log stack trace
                    throwable.printStackTrace(pw);
                    strStackTrace = strings[2] + sw.toString() + strings[0];
                }
            }
            else
            {
                strRecord.append(strings[3]);
                strRecord.append(escapeNonPrintable(strMessage));
            }
            
            //Print record to the console if enabled
            if (consoleWriter != null)
            {
                if (destination.isConsoleOutputEnabled())
                {
                    consoleWriter.println(strRecord.toString());
                    
                    if (strStackTrace.length() > 0)
                    {
                        consoleWriter.println(strStackTrace);
                    }
                }
            }
            
            //Print record to the file if enabled
            if (fileWriter != null)
            {
                if (destination.isFileOutputEnabled())
                {
                    // do a rollover if needed
                    if(maxFileUnits != 0)
                    {
                        synchronized (Trace.class)
                        {
                            // keep 100 bytes in reserve
                            if (logFile.length() >= (maxFileUnits * bytesPerUnit) - 100)
                            {
                                close();
                                //point to the next file
                                ++fileIndex;
                                try
                                {
                                    // when we hit max count, wrap back
                                    // to the original file with index 0
                                    if (fileIndex == maxFileCount)
                                    {
                                        logFile = new File(startLogFileName);
                                        fileIndex = 0;
                                    }
                                    else
                                    {
                                        String stem = startLogFileName.endsWith(strings[1])
                                                      ? startLogFileName.substring(0, startLogFileName.length() - strings[1].length()) : startLogFileName;
                                        logFile = new File(stem + fileIndex + strings[1]);
                                    }
                                    new RandomAccessFile(logFile, strings[4]).close();
                                    FileOutputStream outFile = new FileOutputStream(logFile, false);
                                    BufferedOutputStream outBuffer = new BufferedOutputStream(outFile, 10);
                                    fileWriter = new PrintWriter(outBuffer, true);
                                }
                                catch (IOException ioe)
                                {
                                    ioe.printStackTrace();
                                    fileWriter = null;
                                    return;
                                }
                            }
                        }
                    }
                    
                    fileWriter.println(strRecord.toString());
                    
                    if (strStackTrace.length() > 0)
                    {
                        fileWriter.println(strStackTrace);
                    }
                }
            }
        }
        catch (Exception e)
        {
            //This is not a critical error
        }
    }

    public static void close()
    {
        fileWriter.flush();
        fileWriter.close();
    }

    /**
    * Writes an informational string to the output log.
    * @param streamName Name of the stream currently being logged.
    * @param message Message to write to the trace console or file.
    */
    public static void logInfo(String streamName, String message)
    {
        //If both console and file output are disabled, no need to continue
        if (!destination.isEnabled())
        {
            return;
        }
        
        //Check level and if not enabled return
        if (!level.isEnabled())
        {
            return;
        }
        
        //Check filtering and if filtered return
        if (isFiltered(streamName, message))
        {
            return;
        }
        
        //Write to trace log
        writeRecord(streamName, message, false, null);
    }
    
    /**
    * Writes a detailed debug string to the output log if fine logging enabled.
    * @param streamName Name of the stream currently being logged.
    * @param message Message to write to the trace console or file.
    */
    public static void logFine(String streamName, String message)
    {
        //If both console and file output are disabled, no need to continue
        if (!destination.isEnabled())
        {
            return;
        }
        
        //Check level and if not enabled return
        if (!level.isFineEnabled())
        {
            return;
        }
        
        //Check filtering and if filtered return
        if (isFiltered(streamName, message))
        {
            return;
        }
        
        //Write to trace log
        writeRecord(streamName, message, false, null);
    }
    
    /**
    * Writes an error string to the output log.
    * @param streamName Name of the stream currently being logged.
    * @param message Message to write to the trace console or file.
    * @param throwable Throwable whose stack trace may be logged, or null.
    */
    public static void logError(String streamName, String message, Throwable throwable)
    {
        //If both console and file output are disabled, no need to continue
        if (!destination.isEnabled())
        {
            return;
        }
        
        //Check level and if not enabled return
        if (!level.isErrorEnabled())
        {
            return;
        }
        
        //Check filtering and if filtered return
        if (isFiltered(streamName, message))
        {
            return;
        }
        
        //Write to trace log
        writeRecord(streamName, message, true, throwable);
    }
    
    /**
    * Writes an error string to the output log.
    * @param streamName Name of the stream currently being logged.
    * @param message Message to write to the trace console or file.
    */
    public static void logError(String streamName, String message)
    {
        logError(streamName, message, null);
    }
    
    /**
    * Writes a string to the trace console and/or trace file with an empty context.
    *
    * @param strMessage Message to write to the trace console and/or file
    */
    private static void logMessage(String strMessage)
    {
        writeRecord("", strMessage, false, null);
    }
    
    /**
    * Determines if a record should be kept out of the trace log based on TraceFilter settings.
    *
    * @param streamName Name of current stream being traced.
    * @param message Message string sent by the stream.
    * @return True, if the record should not be written to the trace log.
    */
    private static boolean isFiltered(String streamName, String message)
    {
        boolean bolIsFiltered = false;
        
        if (!filter.isEnabled())
        {
            return bolIsFiltered;
        }
        
        //Convert filter strings to uppercase and trim for consistency
        final String strContextFilterUpperCase = filter.getContextFilter().trim().toUpperCase();
        final String strMessageFilterUpperCase = filter.getMessageFilter().trim().toUpperCase();
        
        //Get filter type
        final boolean bolIsExclusive = filter.isFilterExclusive();
        
        //Booleans to store whether the context or message substring is present
        boolean bolHasContextFilter = false;
        boolean bolHasMessageFilter = false;
        
        //Determine if current context contains context filter
        if (strContextFilterUpperCase.length() > 0)
        {
            if (streamName.trim().toUpperCase().indexOf(strContextFilterUpperCase) != -1)
            {
                bolHasContextFilter = true;
            }
        }
        
        //Determine if current message contains message filter
        if (strMessageFilterUpperCase.length() > 0)
        {
            if (message.trim().toUpperCase().indexOf(strMessageFilterUpperCase) != -1)
            {
                bolHasMessageFilter = true;
            }
        }
        
        //If using an exclusive filter which filters out requested records based on context and message
        if (bolIsExclusive)
        {
            //Both filters are used
            if (strContextFilterUpperCase.length() > 0 && strMessageFilterUpperCase.length() > 0)
            {
                //If this record contains both context and message filter, it should be excluded from logging
                if (bolHasContextFilter && bolHasMessageFilter)
                {
                    bolIsFiltered = true;
                }
                else
                {
                    bolIsFiltered = false;
                }
            }
            else if (strContextFilterUpperCase.length() > 0)
            {
                //Only context filter being used, return based on the presence of the context filter
                if (bolHasContextFilter)
                {
                    bolIsFiltered = true;
                }
                else
                {
                    //Current context does not match the context filter
                    bolIsFiltered = false;
                }
            }
            else if (strMessageFilterUpperCase.length() > 0)
            {
                //Only message filter being used so return based on the presence of the message filter
                if (bolHasMessageFilter)
                {
                    bolIsFiltered = true;
                }
                else
                {
                    //Current message does not match the message filter
                    bolIsFiltered = false;
                }
            }
        }
        else    //filter is using an inclusive filter type which lets requested records through based on context and message
        {
            //Both filters are used
            if (strContextFilterUpperCase.length() > 0 && strMessageFilterUpperCase.length() > 0)
            {
                //If this record contains both context and message filter, it should be logged
                if (bolHasContextFilter && bolHasMessageFilter)
                {
                    bolIsFiltered = false;
                }
                else
                {
                    bolIsFiltered = true;
                }
            }
            else if (strContextFilterUpperCase.length() > 0)
            {
                //Only context filter being used, return based on the presence of the context filter
                if (bolHasContextFilter)
                {
                    bolIsFiltered = false;
                }
                else
                {
                    //Current context does not match the context filter
                    bolIsFiltered = true;
                }
            }
            else if (strMessageFilterUpperCase.length() > 0)
            {
                //Only message filter being used so return based on the presence of the message filter
                if (bolHasMessageFilter)
                {
                    bolIsFiltered = false;
                }
                else
                {
                    //Current message does not match the message filter
                    bolIsFiltered = true;
                }
            }
        }
        
        return bolIsFiltered;
    }
    
    /**
    * Converts any non-printable character to a hexadecimal escape sequence.
    *
    * @param strPossiblyNonPrint String that may contain non-printable
    * characters.
    * @return String with non-printable characters converted to escape sequences.
    */
    private static String escapeNonPrintable(String strPossiblyNonPrint)
    {
        StringBuffer strBufOutput = new StringBuffer();
        
        for (int i = 0; i < strPossiblyNonPrint.length(); i++)
        {
            int intCurrentChar = strPossiblyNonPrint.charAt(i) & 0x000000FF;
            
            if (intCurrentChar < 32 || intCurrentChar >= 127)
            {
                String strCharAsHex = Integer.toHexString(intCurrentChar);
                
                if (strCharAsHex.length() == 1)
                {
                    strCharAsHex = "" + strCharAsHex;
                }
                
                strBufOutput.append(strings[7]);
                strBufOutput.append(strCharAsHex.toUpperCase());
                strBufOutput.append("");
            }
            else
            {
                strBufOutput.append(strPossiblyNonPrint.charAt(i));
            }
        }
        
        return strBufOutput.toString();
    }
    
    /**
    * Helper method used to determine if logging should be performed based on
    * the logging level and the destination to which the logging records should
    * be written.  Returns true if logging should be performed, false
    * otherwise.
    *
    * @return True, if records should be logged, and false otherwise.
    */
    public static boolean isTraceEnabled()
    {
        return destination.isEnabled() && level.isEnabled();
    }
    
    private static char[] encodeChars(String theString)
    {
        char[] response = theString.toCharArray();
        
        if (response.length == 1)
        {
            response[0] ^= 39 ^ 126;
        }
        
        return response;
    }
    
    private static String decodeString(char[] chars)
    {
        chars = (char[])chars.clone();
        int length = chars.length;
        
        for (int i = 0; i < length; i++)
        {
            chars[i] ^= ((i % 5 == 0) ? 22
                         : (i % 5 == 1) ? 85
                         : (i % 5 == 2) ? 59
                         : (i % 5 == 3) ? 111 : 89);
        }
        
        return new String(chars).intern();
    }
    
    private static final String strings[] = { decodeString(encodeChars(""))
            , decodeString(encodeChars(""))
            , decodeString(encodeChars(""))
            , decodeString(encodeChars(""))
            , decodeString(encodeChars(""))
            , decodeString(encodeChars(""))
            , decodeString(encodeChars(""))
            , decodeString(encodeChars(""))
            , decodeString(encodeChars(""))
            , decodeString(encodeChars(""))
            , decodeString(encodeChars(""))
            , decodeString(encodeChars(""))
            , decodeString(encodeChars(""))
            , decodeString(encodeChars(""))
            , decodeString(encodeChars(""))
            , decodeString(encodeChars(""))
            , decodeString(encodeChars(""))
            , decodeString(encodeChars(""))
            , decodeString(encodeChars(""))
            , decodeString(encodeChars(""))
            , decodeString(encodeChars(""))
            , decodeString(encodeChars(""))
            , decodeString(encodeChars(""))
            , decodeString(encodeChars(""))
            , decodeString(encodeChars(""))
            , decodeString(encodeChars(""))
            , decodeString(encodeChars(""))
            , decodeString(encodeChars(""))
            , decodeString(encodeChars(""))
            , decodeString(encodeChars(""))
            , decodeString(encodeChars(""))
            , decodeString(encodeChars(""))
            , decodeString(encodeChars(""))
            , decodeString(encodeChars(""))
            , decodeString(encodeChars(""))
            , decodeString(encodeChars(""))
            , decodeString(encodeChars(""))
            , decodeString(encodeChars(""))
            , decodeString(encodeChars(""))
            , decodeString(encodeChars(""))
            , decodeString(encodeChars(""))
            , decodeString(encodeChars(""))
            , decodeString(encodeChars(""))
            , decodeString(encodeChars(""))
            , decodeString(encodeChars(""))
            , decodeString(encodeChars(""))
            , decodeString(encodeChars(""))
            , decodeString(encodeChars(""))
            , decodeString(encodeChars(""))
            , decodeString(encodeChars(""))
            , decodeString(encodeChars(""))
            , decodeString(encodeChars(""))
            , decodeString(encodeChars(""))
            , decodeString(encodeChars(""))
            , decodeString(encodeChars(""))
            , decodeString(encodeChars(""))
            , decodeString(encodeChars(""))
            , decodeString(encodeChars(""))
            , decodeString(encodeChars(""))
            , decodeString(encodeChars(""))
            , decodeString(encodeChars(""))
            , decodeString(encodeChars(""))
            , decodeString(encodeChars(""))
            , decodeString(encodeChars(""))
            , decodeString(encodeChars(""))
            , decodeString(encodeChars(""))
            , decodeString(encodeChars(""))
            , decodeString(encodeChars(""))
            , decodeString(encodeChars(""))
            , decodeString(encodeChars(""))
            , decodeString(encodeChars(""))
    };
}
