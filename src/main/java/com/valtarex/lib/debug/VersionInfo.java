/*
 * Reads key/value lines from one entry of a JAR file into a table when an instance is built, then
 * serves them through getters that log each call through Trace. A getter falls back to a fixed
 * string when its key is absent. Every entry name, key, log label and message comes from the
 * static strings table, which is built at class load by passing each literal through toChars and
 * then decode. Each getter goes through lookup, which reads the table the constructor fills. main
 * shows the order of calls: construct, start logging, print each value, then stop logging.
 */
package com.valtarex.lib.debug;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Hashtable;
import java.util.jar.JarFile;

public class VersionInfo {
    /**
     * Raw Hashtable mapping key strings to value strings. Only the constructor fills it and only
     * lookup reads it, so it holds whatever lines were stored before reading stopped or failed.
     */
    private Hashtable properties = null;
    /**
     * Built once when the class loads, and read everywhere by fixed position. Reordering entries
     * changes which key each getter looks up and which label it logs.
     */
    private static final String[] strings = {
        decode(toChars("")),
        decode(toChars("")),
        decode(toChars("")),
        decode(toChars("")),
        decode(toChars("")),
        decode(toChars("")),
        decode(toChars("")),
        decode(toChars("")),
        decode(toChars("")),
        decode(toChars("")),
        decode(toChars("")),
        decode(toChars("")),
        decode(toChars("")),
        decode(toChars("")),
        decode(toChars("")),
        decode(toChars("")),
        decode(toChars("")),
        decode(toChars("")),
        decode(toChars("")),
        decode(toChars("")),
        decode(toChars("")),
        decode(toChars("")),
        decode(toChars("")),
        decode(toChars("")),
        decode(toChars(""))
    };

    public VersionInfo(String jarFileName) {
        // Assert.flag is read once. When false, the loop runs to end of stream and skips unmatched
        // lines; when true, it stores the first line and returns.
        boolean flag = Assert.flag;
        properties = new Hashtable();
        // try-with-resources closes the JAR on every exit, including the returns inside the loop.
        // Any exception thrown while opening or reading is logged with its message, and the table
        // keeps the entries already stored.
        try (JarFile jar = new JarFile(jarFileName)) {
            InputStream input = jar.getInputStream(jar.getJarEntry(strings[0]));
            BufferedReader reader = new BufferedReader(new InputStreamReader(input));
            while (true) {
                String line = reader.readLine();
                if ((line == null) && !flag) {
                    return;
                }
                // Text before the index returned by indexOf becomes the key and text after it
                // becomes the value, both trimmed. A result of -1 skips the line while the flag is
                // false.
                int index = line.indexOf("");
                if (index == -1 && !flag) {
                    continue;
                }
                String key = line.substring(0, index).trim();
                String value = line.substring(index + 1).trim();
                // A repeated key replaces the earlier value, so the last matching line wins.
                properties.put(key, value);
                if (flag) {
                    return;
                }
            }
        } catch (Exception e) {
            Trace.logError(strings[1], e.getMessage());
        }
    }

    /**
     * Shared by every getter. It logs the lookup and returns the stored value; for a missing key
     * it logs an error naming that key and returns strings[4], so callers never get null.
     */
    private String lookup(String key) {
        Trace.logInfo(strings[1], strings[2]);
        String value = ((String)(properties.get(key)));
        if (value == null) {
            Trace.logError(strings[1], (strings[3] + key));
            value = strings[4];
        }
        return value;
    }

    /**
     * Each getter logs its own label and then delegates to lookup with a fixed key; the label and
     * key indices differ per getter, for example getPackage logs strings[6] and looks up
     * strings[5].
     */
    public String getCompanyName() {
        Trace.logInfo(strings[1], strings[9]);
        return lookup(strings[10]);
    }

    public String getArchiveName() {
        Trace.logInfo(strings[1], strings[15]);
        return lookup(strings[16]);
    }

    public String getPackage() {
        Trace.logInfo(strings[1], strings[6]);
        return lookup(strings[5]);
    }

    public String getFilename() {
        Trace.logInfo(strings[1], strings[13]);
        return lookup(strings[14]);
    }

    public String getVersion() {
        Trace.logInfo(strings[1], strings[12]);
        return lookup(strings[11]);
    }

    public String getDateBuilt() {
        Trace.logInfo(strings[1], strings[7]);
        return lookup(strings[8]);
    }

    /**
     * The instance is built from the JAR path in strings[21] before startLogging runs. The label
     * strings[19] is used twice: once for getVersion and once for a direct lookup of strings[17].
     */
    public static void main(String[] args) {
        VersionInfo vi = new VersionInfo(strings[21]);
        Trace.startLogging(null);
        Trace.logInfo(strings[1], (strings[18] + vi.getCompanyName()));
        Trace.logInfo(strings[1], (strings[23] + vi.getArchiveName()));
        Trace.logInfo(strings[1], (strings[20] + vi.getPackage()));
        Trace.logInfo(strings[1], (strings[24] + vi.getFilename()));
        Trace.logInfo(strings[1], (strings[19] + vi.getVersion()));
        Trace.logInfo(strings[1], (strings[19] + vi.lookup(strings[17])));
        Trace.logInfo(strings[1], (strings[22] + vi.getDateBuilt()));
        Trace.stopLogging();
    }

    /**
     * A one-character array is first XORed with 92, so decode then applies both 92 and its own
     * index-0 value 89 to that character. Longer or empty arrays pass through unchanged.
     */
    private static char[] toChars(final String str) {
        char[] chars = str.toCharArray();

        if (chars.length == 1) {
            chars[0] = (char)(chars[0] ^ 92);
        }

        return chars;
    }

    // XORs each character with a five-value repeating key.
    private static String decode(final char[] chars) {
        int i = 0;
        int length = chars.length;

        while (i < length) {
            // The key value follows i % 5, so a seven-character array uses 89, 69, 86, 37, 92,
            // then 89 and 69 again.
            chars[i] = (char)(chars[i] ^ (i % 5 == 0 ? 89 :
                                          i % 5 == 1 ? 69 :
                                          i % 5 == 2 ? 86 :
                                          i % 5 == 3 ? 37 :
                                          /*        4*/ 92));
            i += 1;
        }

        // Interning lets equal results share one instance in the JVM string pool.
        return (new String(chars)).intern();
    }
}
