/*
 * Checks that the four trace wrappers, for byte output, char output, byte input and char input,
 * pass data through unchanged and forward close to the wrapped object. Each wrapper gets a name,
 * null and a target. The output targets override close to append '!', so a trailing '!' in the
 * result shows that close reached them. The input tests step through read, mark, reset, ranged
 * read and skip on a ten-character source and compare each result with what the bare stream would
 * return.
 */
package com.valtarex.lib.debug;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.CharArrayReader;
import java.io.IOException;
import java.io.StringWriter;

import org.junit.jupiter.api.Test;

class TraceStreamsTest {

    @Test
    void outputStreamPassesBytesAndCloses() throws IOException {
        ByteArrayOutputStream target = new ByteArrayOutputStream() {
            @Override
            public void close() {
                write('!');
            }
        };
        TraceOutputStream out = new TraceOutputStream("unlogged", null, target);
        out.write('a');
        out.write(new byte[] { 'b', 'c' });
        // The range is offset 1, length 2 of x d e y, so only d and e are written.
        out.write(new byte[] { 'x', 'd', 'e', 'y' }, 1, 2);
        out.close();
        assertEquals("abcde!", target.toString());
    }

    @Test
    void writerPassesCharsAndCloses() throws IOException {
        StringWriter target = new StringWriter() {
            @Override
            public void close() {
                write('!');
            }
        };
        TraceWriter out = new TraceWriter("unlogged", null, target);
        out.write('a');
        out.write(new char[] { 'b', 'c' });
        out.write(new char[] { 'x', 'd', 'e', 'y' }, 1, 2);
        out.write("fg");
        // Offset 1, length 2 of xhiy picks hi, which makes the expected text abcdefghi followed by
        // the close marker.
        out.write("xhiy", 1, 2);
        out.close();
        assertEquals("abcdefghi!", target.toString());
    }

    @Test
    void inputStreamReadsUnchangedWithMarkResetAndSkip() throws IOException {
        TraceInputStream in = new TraceInputStream("unlogged", null, new ByteArrayInputStream("abcdefghij".getBytes()));
        assertEquals('a', in.read());
        in.mark(10);
        byte[] two = new byte[2];
        assertEquals(2, in.read(two));
        assertArrayEquals("bc".getBytes(), two);
        // Reset goes back to the mark set just after 'a', so the next read starts at 'b' again.
        in.reset();
        byte[] buf = new byte[5];
        assertEquals(3, in.read(buf, 1, 3));
        // The ranged read fills indices 1 to 3 with b, c, d and leaves indices 0 and 4 at zero.
        assertArrayEquals(new byte[] { 0, 'b', 'c', 'd', 0 }, buf);
        assertEquals(2, in.skip(2));
        // Skipping 2 passes e and f, so the next byte is g.
        assertEquals('g', in.read());
        in.close();
    }

    @Test
    void readerReadsUnchangedWithMarkResetAndSkip() throws IOException {
        CharArrayReader source = new CharArrayReader("abcdefghij".toCharArray());
        TraceReader in = new TraceReader("unlogged", null, source);
        assertEquals('a', in.read());
        in.mark(10);
        char[] two = new char[2];
        assertEquals(2, in.read(two));
        assertArrayEquals("bc".toCharArray(), two);
        in.reset();
        char[] buf = new char[5];
        assertEquals(3, in.read(buf, 1, 3));
        assertArrayEquals(new char[] { 0, 'b', 'c', 'd', 0 }, buf);
        assertEquals(2, in.skip(2));
        assertEquals('g', in.read());
        in.close();
        // A closed CharArrayReader throws IOException on read, so this shows that close on the
        // wrapper reached the source.
        assertThrows(IOException.class, source::read);
    }
}
