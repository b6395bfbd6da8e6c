/*
 * Wraps a Reader and, when Trace.isStreamLogged accepts the id and context, copies the chars the
 * caller reads into a trace file named from Trace.getFullStreamName plus strings[9]. Every call
 * goes to the wrapped reader first, and tracing only records what it returned. mark(), the read
 * methods, reset() and skip() share marked and pendingSkip so that chars replayed after reset()
 * are not traced a second time. A failure opening or writing the trace file is logged and nulls
 * traceFile, which turns tracing off without affecting reads.
 */
package com.valtarex.lib.debug;

import java.io.FileWriter;
import java.io.IOException;
import java.io.Reader;
import java.util.Arrays;

public class TraceReader extends Reader
{
    /**
     * Wrapped reader; each method delegates to it and returns its result unchanged.
     */
    Reader input = null; 
    /**
     * Null whenever tracing is off: not requested, failed to open, closed, or dropped after a
     * write error.
     */
    FileWriter traceFile = null;
    String traceFileName;

    // Counts chars read since mark(); after reset() that many re-read chars are not traced again
    private long pendingSkip = 0;
    /**
     * True between mark() and reset(); while it is true, chars read are traced and counted into
     * pendingSkip.
     */
    private boolean marked = false;
    
    // Placeholder data written to the trace file for skipped chars
    static final char[] fillBuffer;
    static
    {
        fillBuffer =  new char[1024];
        Arrays.fill(fillBuffer, 'U');
    }

    // ------------------------------------------------------------------------------------------
    public TraceReader(String id, Object context, Reader in)
    {
        input = in;
        if (Trace.isStreamLogged(id, context))
        {
            // Only built when tracing is requested, so traceFileName stays null otherwise.
            traceFileName = Trace.getFullStreamName(id, context) + strings[9];
            try
            {
                // FileWriter encodes with the platform default charset, so the trace file's bytes
                // depend on it; an open failure is logged and leaves traceFile null.
                traceFile = new FileWriter(traceFileName);
                Trace.logInfo(strings[8], strings[6] + traceFileName);
            } catch (IOException e)
            {
                Trace.logError(strings[8], strings[7] + traceFileName, e);
            }
        }
    }

    // ------------------------------------------------------------------------------------------
    @Override
    public void close() throws IOException
    {
        try
        {
            // The finally block closes the trace file even when closing the wrapped reader throws;
            // nulling traceFile makes a repeated close() skip it.
            input.close();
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
    /**
     * @see java.io.Reader#ready()
     */
    @Override
    public boolean ready() throws IOException
    {
        return input.ready();
    }

    // ------------------------------------------------------------------------------------------
    /**
     * @see java.io.Reader#mark(int)
     */
    @Override
    public void mark(int readAheadLimit) throws IOException
    {
        // A new mark() restarts the counter, discarding any replay count still pending from an
        // earlier reset().
        input.mark(readAheadLimit);
        marked = true;
        pendingSkip = 0;
    }

    // ------------------------------------------------------------------------------------------
    /**
     * @see java.io.Reader#markSupported()
     */
    @Override
    public boolean markSupported()
    {
        return input.markSupported();
    }

    // ------------------------------------------------------------------------------------------
    /**
     * @see java.io.Reader#read()
     */
    @Override
    public int read() throws IOException
    {
        int c = input.read();
        if (traceFile != null && c != -1)
        {
            // After reset(), each replayed char uses up one unit of pendingSkip; without
            // Assert.enabled it is returned untraced, and with it the char is also written to the
            // trace.
            if (!marked && pendingSkip > 0)
            {
                pendingSkip--;
                if (!Assert.enabled)
                    return c;
            }

            // While marked, each traced char is counted so the same number can be suppressed after
            // reset().
            if (marked)
                pendingSkip++;

            try
            {
                // Writer.write(int) keeps the low 16 bits, so the char read is stored unchanged.
                traceFile.write(c);
            } catch (IOException e)
            {
                // The failure is logged and the trace dropped; the char is still returned, so
                // trace errors never reach the caller.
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
        return c;
    }

    // ------------------------------------------------------------------------------------------
    @Override
    public int read(char[] cbuf) throws IOException
    {
        int charsRead = input.read(cbuf);
        if (traceFile != null && charsRead != -1)
        {
            // The whole chunk is replayed data only when pendingSkip exceeds charsRead; for
            // example mark, read 10 chars, reset, then a 4-char read leaves pendingSkip 6 and
            // traces nothing.
            if (!marked && pendingSkip > charsRead)
            {
                pendingSkip -= charsRead;
                if (!Assert.enabled)
                    return charsRead;
            }

            if (marked)
                pendingSkip += charsRead;

            int count = charsRead;

            int dataOffset = 0;
            // Not marked: the first pendingSkip chars were traced before reset(). Continuing the
            // example, reading 8 chars with pendingSkip 6 gives count 2 and dataOffset 6, so
            // cbuf[6..8) is written and the counter cleared; equal values write zero chars.
            if (!marked)
            {
                count -= pendingSkip;
                dataOffset += (charsRead - count);
                pendingSkip = 0;
            }
            try
            {
                traceFile.write(cbuf, dataOffset, count);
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
        return charsRead;
    }

    // ------------------------------------------------------------------------------------------
    /**
     * @see java.io.Reader#read(char[], int, int)
     */
    @Override
    public int read(char[] cbuf, int off, int len) throws IOException
    {
        int charsRead = input.read(cbuf, off, len);
        if (traceFile != null && charsRead != -1)
        {
            if (!marked && pendingSkip > charsRead)
            {
                pendingSkip -= charsRead;
                if (!Assert.enabled)
                    return charsRead;
            }

            if (marked)
                pendingSkip += charsRead;

            int count = charsRead;
            // Same as read(char[]), but counted from off: with off 50, 8 chars read and
            // pendingSkip 6, only cbuf[56..58) is traced.
            int dataOffset = off;

            if (!marked)
            {
                count -= pendingSkip;
                dataOffset += (charsRead - count);
                pendingSkip = 0;
            }
            try
            {
                traceFile.write(cbuf, dataOffset, count);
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
        return charsRead;
    }

    // ------------------------------------------------------------------------------------------
    /**
     * @see java.io.Reader#reset()
     */
    @Override
    public void reset() throws IOException
    {
        input.reset();
        // pendingSkip is kept; it is the number of chars since mark() that will be read again and
        // must not be traced twice.
        marked = false;
    }

    // ------------------------------------------------------------------------------------------
    /**
     * @see java.io.Reader#skip(long)
     */
    @Override
    public long skip(long n) throws IOException
    {
        final boolean enabled = Assert.enabled;
        long skipped = input.skip(n);

        // Nothing is recorded for a zero or negative skip or when tracing is off.
        if (skipped > 0 && traceFile != null)
        {
            if (!marked && pendingSkip > skipped)
            {
                pendingSkip -= skipped;
                if (!enabled)
                    return skipped;
            }

            long count = skipped;

            if (marked)
            {
                pendingSkip += skipped;
                if (enabled)
                {
                    count -= pendingSkip;
                    pendingSkip = 0;
                }
            } else
            {
                // Not marked: only the skip beyond the replayed region gets filler; pendingSkip
                // 100 with 300 skipped gives count 200.
                count -= pendingSkip;
                pendingSkip = 0;
            }
            try
            {
                // Without Assert.enabled, skipping 3000 writes two full 1024-char blocks, then the
                // remaining 952, so the final int cast stays within the buffer.
                while (count > fillBuffer.length)
                {
                    traceFile.write(fillBuffer);
                    count -= fillBuffer.length;
                    if (enabled)
                        break;
                }
                traceFile.write(fillBuffer, 0, (int)count);
            } catch (IOException e)
            {
                Trace.logError(strings[5], strings[3] + traceFileName, e);
                try
                {
                    traceFile.close();
                    traceFile = null;
                    Trace.logInfo(strings[5], strings[2] + traceFileName);
                } catch (IOException e1)
                {
                    Trace.logError(strings[5], strings[0] + traceFileName, e1);
                }
            }
        }
        return skipped;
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
    /*009:*/    decodeString(prepareChars("")),
    };
    
    /**
     * Copies the literal into a new char array; a single-char literal gets one extra XOR before
     * decodeString runs.
     */
    private static char[] prepareChars(String itemStr)
    {
        char[] buffer = itemStr.toCharArray();
        if (buffer.length == 1)
            buffer[0] = (char)(buffer[0] ^ 0x41);
    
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
                    buffer[i] = (char) (buffer[i] ^ 0x0D);
                    break;
                case 1:
                    buffer[i] = (char) (buffer[i] ^ 0x1E);
                    break;
                case 2:
                    buffer[i] = (char) (buffer[i] ^ 0x5F);
                    break;
                case 3:
                    buffer[i] = (char) (buffer[i] ^ 0x5B);
                    break;
                default:
                    buffer[i] = (char) (buffer[i] ^ 0x41);
                    break;  
            }
        }
        String itemStr = new String(buffer);
        return itemStr.intern();
    }

}
