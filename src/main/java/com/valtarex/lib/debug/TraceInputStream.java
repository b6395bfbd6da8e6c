/*
 * Wraps an InputStream and, when Trace.isStreamLogged accepts the id and context, copies the bytes
 * the caller reads into a trace file named from Trace.getFullStreamName plus strings[8]. Reads,
 * skips and mark calls go to the wrapped stream first, and tracing only records their results.
 * mark(), the read methods, reset() and skip() share marked and pendingSkip so that bytes replayed
 * after reset() are not written to the trace a second time. A failure opening or writing the trace
 * file is logged and turns tracing off by nulling traceFile, while the wrapped stream keeps
 * working.
 */
package com.valtarex.lib.debug;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

public class TraceInputStream extends InputStream
{
    /**
     * Wrapped stream; each method calls it first and passes its result back unchanged.
     */
    InputStream input = null;
    /**
     * Null whenever tracing is off: not requested, failed to open, already closed, or dropped
     * after a write error; every trace step checks it first.
     */
    FileOutputStream traceFile = null;
    String traceFileName;
    
    // Counts bytes read since mark(); after reset() that many re-read bytes are not traced again
    private long pendingSkip = 0;
    /**
     * True between mark() and reset(); while it is true, bytes read are traced and also counted
     * into pendingSkip.
     */
    private boolean marked = false;
    
    // Placeholder data written to the trace file for skipped bytes
    static final byte[] fillBuffer;
    /**
     * The static block fills the 1024-byte buffer once; skip() writes slices of it, so its length
     * bounds each single write.
     */
    static
    {
        fillBuffer = new byte[1024];
        Arrays.fill(fillBuffer, (byte)'U');
    }
    
    // ------------------------------------------------------------------------------------------
    public TraceInputStream(String id, Object context, InputStream in)
    {
        input = in;
        if (Trace.isStreamLogged(id, context))
        {
            // The name is only built when tracing is requested, so traceFileName stays null
            // otherwise.
            traceFileName = Trace.getFullStreamName(id, context) + strings[8];
            try
            {
                // If opening fails, the error is logged and traceFile stays null, so the stream
                // still works, just untraced.
                traceFile = new FileOutputStream(traceFileName);
                Trace.logInfo(strings[7], strings[6] + traceFileName);
            } catch (IOException e)
            {
                Trace.logError(strings[7], strings[5] + traceFileName, e);
            }
        }
    }
    
    // ------------------------------------------------------------------------------------------
    @Override
    public int available() throws IOException
    {
        return input.available();
    }
    
    // ------------------------------------------------------------------------------------------
    @Override
    public void close() throws IOException
    {
        try
        {
            // The wrapped stream is closed first; the finally block closes the trace file even
            // when that throws, and nulling traceFile makes a second close() skip it.
            input.close();
        } finally
        {
            if (traceFile != null)
            {
                try
                {
                    traceFile.close();
                    traceFile = null;
                    Trace.logInfo(strings[4], strings[3] + traceFileName);
                } catch (IOException e)
                {
                    Trace.logError(strings[4], strings[1] + traceFileName, e);
                }
            }
        }
    }
    
    // ------------------------------------------------------------------------------------------
    @Override
    public void mark(int readlimit)
    {
        // A new mark() restarts the counter, discarding any replay count still pending from an
        // earlier reset().
        input.mark(readlimit);
        marked = true;
        pendingSkip = 0;
    }
    
    // ------------------------------------------------------------------------------------------
    @Override
    public boolean markSupported()
    {
        return input.markSupported();
    }
    
    // ------------------------------------------------------------------------------------------
    @Override
    public int read() throws IOException
    {
        int b = input.read();
        if (traceFile != null && b != -1)
        {
            // After reset(), each replayed byte uses up one unit of pendingSkip; without
            // Assert.enabled it is returned untraced, and with it the byte is written to the trace
            // as well.
            if (!marked && pendingSkip > 0)
            {
                pendingSkip--;
                if (!Assert.enabled)
                    return b;
            }
            
            // While marked, each traced byte is counted so the same number can be suppressed once
            // reset() replays them.
            if (marked)
                pendingSkip++;
            
            try
            {
                traceFile.write(b);
            } catch (IOException e)
            {
                // A trace write failure is logged and the trace file is closed and dropped; the
                // byte is still returned, so the caller never sees trace errors.
                Trace.logError(strings[0], strings[2] + traceFileName, e);
                try
                {
                    traceFile.close();
                    traceFile = null;
                    Trace.logInfo(strings[0], strings[3] + traceFileName);
                } catch (IOException e1)
                {
                    Trace.logError(strings[0], strings[1] + traceFileName, e1);
                }
            }
        }
        return b;
    }
    
    // ------------------------------------------------------------------------------------------
    @Override
    public int read(byte[] b) throws IOException
    {
        int bytesRead = input.read(b);
        if (traceFile != null && bytesRead != -1)
        {
            // The whole chunk lies inside the replayed region only when pendingSkip exceeds
            // bytesRead; for example mark, read 10 bytes, reset, then a 4-byte read leaves
            // pendingSkip at 6 and traces nothing.
            if (!marked && pendingSkip > bytesRead)
            {
                pendingSkip -= bytesRead;
                if (!Assert.enabled)
                    return bytesRead;
            }
            
            if (marked)
                pendingSkip += bytesRead;
            
            int count = bytesRead;
            
            int dataOffset = 0;
            // Not marked: the first pendingSkip bytes of the chunk were traced before reset().
            // Continuing the example, an 8-byte read with pendingSkip 6 gives count 2 and
            // dataOffset 6, so b[6..8) is written and the counter cleared; if pendingSkip equals
            // bytesRead, count is 0 and nothing is written.
            if (!marked)
            {
                count -= pendingSkip;
                dataOffset += (bytesRead - count);
                pendingSkip = 0;
            }
            try
            {
                traceFile.write(b, dataOffset, count);
            } catch (IOException e)
            {
                Trace.logError(strings[0], strings[2] + traceFileName, e);
                try
                {
                    traceFile.close();
                    traceFile = null;
                    Trace.logInfo(strings[0], strings[3] + traceFileName);
                } catch (IOException e1)
                {
                    Trace.logError(strings[0], strings[1] + traceFileName, e1);
                }
            }
        }
        return bytesRead;
    }
    
    // ------------------------------------------------------------------------------------------
    @Override
    public int read(byte[] b, int off, int len) throws IOException
    {
        int bytesRead = input.read(b, off, len);
        if (traceFile != null && bytesRead != -1)
        {
            if (!marked && pendingSkip > bytesRead)
            {
                pendingSkip -= bytesRead;
                if (!Assert.enabled)
                    return bytesRead;
            }
            
            if (marked)
                pendingSkip += bytesRead;
            
            int count = bytesRead;
            // Same as read(byte[]), but the data starts at off, so the replayed prefix is counted
            // from there: with off 100, 8 bytes read and pendingSkip 6, only b[106..108) is
            // traced.
            int dataOffset = off;
            
            if (!marked)
            {
                count -= pendingSkip;
                dataOffset += (bytesRead - count);
                pendingSkip = 0;
            }
            try
            {
                traceFile.write(b, dataOffset, count);
            } catch (IOException e)
            {
                Trace.logError(strings[0], strings[2] + traceFileName, e);
                try
                {
                    traceFile.close();
                    traceFile = null;
                    Trace.logInfo(strings[0], strings[3] + traceFileName);
                } catch (IOException e1)
                {
                    Trace.logError(strings[0], strings[1] + traceFileName, e1);
                }
            }
        }
        return bytesRead;
    }
    
    // ------------------------------------------------------------------------------------------
    @Override
    public void reset() throws IOException
    {
        input.reset();
        // pendingSkip is kept; it holds how many bytes read since mark() will now be read again
        // and must not be traced twice.
        marked = false;
    }
    
    // ------------------------------------------------------------------------------------------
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
                // Not marked: only the part of the skip past the replayed region needs filler; for
                // example pendingSkip 100 with 300 skipped gives count 200.
                count -= pendingSkip;
                pendingSkip = 0;
            }
            try
            {
                // Skipped bytes are never seen, so fillBuffer bytes stand in for them; without
                // Assert.enabled, skipping 3000 writes two full 1024-byte blocks and then the
                // remaining 952, which keeps the final int cast within the buffer.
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
                Trace.logError(strings[9], strings[2] + traceFileName, e);
                try
                {
                    traceFile.close();
                    traceFile = null;
                    Trace.logInfo(strings[9], strings[3] + traceFileName);
                } catch (IOException e1)
                {
                    Trace.logError(strings[9], strings[1] + traceFileName, e1);
                }
            }
        }
        return skipped;
    }
    
    // ------------------------------------------------------------------------------------------
    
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
            buffer[0] = (char)(buffer[0] ^ 0x7C);
    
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
                    buffer[i] = (char) (buffer[i] ^ 0x71);
                    break;
                case 1:
                    buffer[i] = (char) (buffer[i] ^ 0x65);
                    break;
                case 2:
                    buffer[i] = (char) (buffer[i] ^ 0x2D);
                    break;
                case 3:
                    buffer[i] = (char) (buffer[i] ^ 0x5F);
                    break;
                default:
                    buffer[i] = (char) (buffer[i] ^ 0x7C);
                    break;  
            }
        }

        String itemStr = new String(buffer);
        return itemStr.intern();
    }

}
