/*
 * Wraps a Writer and, when Trace.isStreamLogged accepts the id and context, copies every char or
 * string written through it into a trace file named from Trace.getFullStreamName plus strings[7].
 * Each write goes to the wrapped writer first, so a write that throws there is not traced. A
 * failure opening or writing the trace file is logged and sets traceFile to null, after which
 * writes continue untraced; close() releases both writers.
 */
package com.valtarex.lib.debug;

import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;

public class TraceWriter extends Writer
{
    Writer out = null;
    /**
     * Null while tracing is off; every write checks it before copying.
     */
    FileWriter traceFile = null;
    String traceFileName;

    // ------------------------------------------------------------------------------------------
    public TraceWriter(String id, Object context, Writer os)
    {
        out = os;
        if (Trace.isStreamLogged(id, context))
        {
            // Only built when tracing is requested; otherwise traceFileName stays null and no file
            // is opened.
            traceFileName =  Trace.getFullStreamName(id, context) + strings[7];
            try
            {
                // FileWriter encodes with the platform default charset; if opening fails the error
                // is logged and traceFile stays null.
                traceFile = new FileWriter(traceFileName);
                Trace.logInfo(strings[5], strings[8] + traceFileName);
            } catch (IOException e)
            {
                Trace.logError(strings[5], strings[6] + traceFileName, e);
            }
        }
    }

    // ------------------------------------------------------------------------------------------
    @Override
    public void flush() throws IOException
    {
        // Only the wrapped writer is flushed; the FileWriter buffers its output, so traced chars
        // may reach the file only when its buffer fills or close() runs.
        out.flush();
    }

    // ------------------------------------------------------------------------------------------
    @Override
    public void close() throws IOException
    {
        try
        {
            // The finally block closes the trace file even if closing the wrapped writer throws;
            // nulling traceFile makes a second close() skip it.
            out.close();
        } finally
        {
            if (traceFile != null)
            {
                try
                {
                    traceFile.close();
                    traceFile = null;
                    Trace.logInfo(strings[1], strings[2] + traceFileName);
                } catch (IOException e)
                {
                    Trace.logError(strings[1], strings[0] + traceFileName, e);
                }
            }
        }
    }

    // ------------------------------------------------------------------------------------------
    @Override
    public void write(int c) throws IOException
    {
        // The wrapped write comes first; an exception there propagates before anything is traced.
        out.write(c);
        if (traceFile != null)
        {
            try
            {
                // Writer.write(int) keeps the low 16 bits, as the wrapped writer does, so both
                // record the same char.
                traceFile.write(c);
            } catch (IOException e)
            {
                // The failure is logged and the trace file closed and dropped; the exception is
                // not rethrown, so the caller's write still succeeds.
                Trace.logError(strings[4], strings[3] + traceFileName, e);
                try
                {
                    traceFile.close();
                    traceFile = null;
                    Trace.logInfo(strings[4], strings[2] + traceFileName);
                } catch (IOException e1)
                {
                    Trace.logError(strings[4], strings[0] + traceFileName, e1);
                }
            }
        }
    }

    // ------------------------------------------------------------------------------------------
    /**
     * @see java.io.Writer#write(char[])
     */
    @Override
    public void write(char[] cbuf) throws IOException
    {
        out.write(cbuf);
        if (traceFile != null)
        {
            try
            {
                // Writes the whole array, matching what out.write(cbuf) received.
                traceFile.write(cbuf);
            } catch (IOException e)
            {
                Trace.logError(strings[4], strings[3] + traceFileName, e);
                try
                {
                    traceFile.close();
                    traceFile = null;
                    Trace.logInfo(strings[4], strings[2] + traceFileName);
                } catch (IOException e1)
                {
                    Trace.logError(strings[4], strings[0] + traceFileName, e1);
                }
            }
        }
    }

    // ------------------------------------------------------------------------------------------
    /**
     * @see java.io.Writer#write(char[], int, int)
     */
    @Override
    public void write(char[] cbuf, int off, int len) throws IOException
    {
        out.write(cbuf, off, len);
        if (traceFile != null)
        {
            try
            {
                // Traces the same slice, from off for len chars, that the wrapped writer was
                // given.
                traceFile.write(cbuf, off, len);
            } catch (IOException e)
            {
                Trace.logError(strings[4], strings[3] + traceFileName, e);
                try
                {
                    traceFile.close();
                    traceFile = null;
                    Trace.logInfo(strings[4], strings[2] + traceFileName);
                } catch (IOException e1)
                {
                    Trace.logError(strings[4], strings[0] + traceFileName, e1);
                }
            }
        }
    }

    // ------------------------------------------------------------------------------------------
    /**
     * @see java.io.Writer#write(java.lang.String)
     */
    @Override
    public void write(String str) throws IOException
    {
        out.write(str);
        if (traceFile != null)
        {
            try
            {
                // The whole string is copied, matching out.write(str).
                traceFile.write(str);
            } catch (IOException e)
            {
                Trace.logError(strings[4], strings[3] + traceFileName, e);
                try
                {
                    traceFile.close();
                    traceFile = null;
                    Trace.logInfo(strings[4], strings[2] + traceFileName);
                } catch (IOException e1)
                {
                    Trace.logError(strings[4], strings[0] + traceFileName, e1);
                }
            }
        }
    }

    // ------------------------------------------------------------------------------------------
    /**
     * @see java.io.Writer#write(java.lang.String, int, int)
     */
    @Override
    public void write(String str, int off, int len) throws IOException
    {
        out.write(str, off, len);
        if (traceFile != null)
        {
            try
            {
                // Traces the substring from off for len chars, the same range handed to the
                // wrapped writer.
                traceFile.write(str, off, len);
            } catch (IOException e)
            {
                Trace.logError(strings[4], strings[3] + traceFileName, e);
                try
                {
                    traceFile.close();
                    traceFile = null;
                    Trace.logInfo(strings[4], strings[2] + traceFileName);
                } catch (IOException e1)
                {
                    Trace.logError(strings[4], strings[0] + traceFileName, e1);
                }
            }
        }
    }

    // Strings are stored XOR-encoded and decoded when the class is loaded
    private static final String strings[] = {
    /*000:*/    decodeString(prepareChars("")),
    /*001:*/    decodeString(prepareChars("")),
    /*002:*/    decodeString(prepareChars("")),
    /*003:*/    decodeString(prepareChars("")),
    /*004:*/    decodeString(prepareChars("")),
    /*005:*/    decodeString(prepareChars("")),
    /*006:*/    decodeString(prepareChars("")),
    /*007:*/    decodeString(prepareChars("")),
    /*008:*/    decodeString(prepareChars("")),
    };
    
    /**
     * Copies the literal into a new char array; a single-char literal gets one extra XOR before
     * decodeString runs.
     */
    private static char[] prepareChars(String itemStr)
    {
        char[] buffer = itemStr.toCharArray();
        if (buffer.length == 1)
            buffer[0] = (char)(buffer[0] ^ 0x47);
    
        return buffer;
    }

    /**
     * XORs each char in place with one of five keys chosen by its index modulo 5, then returns the
     * interned String.
     */
    private static String decodeString(char[] buffer)
    {   
        int len = buffer.length;

        for (int i = 0; i < len; i++)
        {
            switch (i % 5)
            {
                case 0:
                    buffer[i] = (char) (buffer[i] ^ 0x10);
                    break;
                case 1:
                    buffer[i] = (char) (buffer[i] ^ 0x4C);
                    break;
                case 2:
                    buffer[i] = (char) (buffer[i] ^ 0x6D);
                    break;
                case 3:
                    buffer[i] = (char) (buffer[i] ^ 0x2B);
                    break;
                default:
                    buffer[i] = (char) (buffer[i] ^ 0x47);
                    break;  
            }
        }

        String itemStr = new String(buffer);
        return itemStr.intern();
    }
}
