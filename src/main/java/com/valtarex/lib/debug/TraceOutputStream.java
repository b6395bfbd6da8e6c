/*
 * Wraps an OutputStream and, when Trace.isStreamLogged accepts the id and context, copies every
 * byte written through it into a trace file named from Trace.getFullStreamName plus strings[5].
 * Each write goes to the wrapped stream first, so the trace copy only follows a write that did not
 * throw. A failure opening or writing the trace file is logged and sets traceFile to null, after
 * which writes carry on untraced.
 */
package com.valtarex.lib.debug;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class TraceOutputStream extends OutputStream
{
    OutputStream out = null;
    /**
     * Null while tracing is off; each write checks it before copying.
     */
    FileOutputStream traceFile = null;
    String traceFileName;
    
    // ------------------------------------------------------------------------------------------
    public TraceOutputStream(String id, Object context, OutputStream os)
    {
        out = os;
        if (Trace.isStreamLogged(id, context))
        {
            // Only built when tracing is requested; otherwise traceFileName stays null and no
            // trace file is opened.
            traceFileName =  Trace.getFullStreamName(id, context) + strings[5];
            try
            {
                // If opening fails the error is logged and the stream works untraced.
                traceFile = new FileOutputStream(traceFileName);
                Trace.logInfo(strings[6], strings[7] + traceFileName);
            } catch (IOException e)
            {
                Trace.logError(strings[6], strings[4] + traceFileName, e);
            }
        }
    }
    
    // ------------------------------------------------------------------------------------------
    @Override
    public void flush() throws IOException
    {
        // Only the wrapped stream is flushed; FileOutputStream keeps no buffer of its own, so
        // traced bytes have already been passed on by write().
        out.flush();
    }
    
    // ------------------------------------------------------------------------------------------
    @Override
    public void close() throws IOException
    {
        try
        {
            // The finally block closes the trace file even if closing the wrapped stream throws;
            // nulling traceFile keeps a second close() from touching it.
            out.close();
        } finally
        {
            if (traceFile != null)
            {
                try
                {
                    traceFile.close();
                    traceFile = null;
                    Trace.logInfo(strings[8], strings[2] + traceFileName);
                } catch (IOException e)
                {
                    Trace.logError(strings[8], strings[0] + traceFileName, e);
                }
            }
        }
    }
    
    // ------------------------------------------------------------------------------------------
    @Override
    public void write(int b) throws IOException
    {
        // The wrapped write comes first; an exception there propagates before anything is traced.
        out.write(b);
        if (traceFile != null)
        {
            try
            {
                // On failure the trace file is closed and dropped, but the exception is not
                // rethrown, so the caller's write still succeeds.
                traceFile.write(b);
            } catch (IOException e)
            {
                Trace.logError(strings[1], strings[3] + traceFileName, e);
                try
                {
                    traceFile.close();
                    traceFile = null;
                    Trace.logInfo(strings[1], strings[2] + traceFileName);
                } catch (IOException e1)
                {
                    Trace.logError(strings[1], strings[0] + traceFileName, e1);
                }
            }
        }
    }

    // ------------------------------------------------------------------------------------------
    @Override
    public void write(byte[] b) throws IOException
    {
        out.write(b);
        if (traceFile != null)
        {
            try
            {
                // Writes all of b, matching what out.write(b) received.
                traceFile.write(b);
            } catch (IOException e)
            {
                Trace.logError(strings[1], strings[3] + traceFileName, e);
                try
                {
                    traceFile.close();
                    traceFile = null;
                    Trace.logInfo(strings[1], strings[2] + traceFileName);
                } catch (IOException e1)
                {
                    Trace.logError(strings[1], strings[0] + traceFileName, e1);
                }
            }
        }
    }

    // ------------------------------------------------------------------------------------------
    @Override
    public void write(byte[] b, int off, int len) throws IOException
    {
        out.write(b, off, len);
        if (traceFile != null)
        {
            try
            {
                // Traces the same slice, from off for len bytes, that the wrapped stream was
                // given.
                traceFile.write(b, off, len);
            } catch (IOException e)
            {
                Trace.logError(strings[1], strings[3] + traceFileName, e);
                try
                {
                    traceFile.close();
                    traceFile = null;
                    Trace.logInfo(strings[1], strings[2] + traceFileName);
                } catch (IOException e1)
                {
                    Trace.logError(strings[1], strings[0] + traceFileName, e1);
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
            buffer[0] = (char)(buffer[0] ^ 0x07);
    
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
                    buffer[i] = (char) (buffer[i] ^ 0x28);
                    break;
                case 1:
                    buffer[i] = (char) (buffer[i] ^ 0x05);
                    break;
                case 2:
                    buffer[i] = (char) (buffer[i] ^ 0x2A);
                    break;
                case 3:
                    buffer[i] = (char) (buffer[i] ^ 0x7B);
                    break;
                default:
                    buffer[i] = (char) (buffer[i] ^ 0x07);
                    break;  
            }
        }

        String itemStr = new String(buffer);
        return itemStr.intern();
    }
}
