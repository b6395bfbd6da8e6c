package com.valtarex.lib.util;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionConstructorFailed;

import java.io.InputStream;

class ProcessOutputPump extends ThreadContinuous {

   // The streams to read from
   InputStream stdout;
   InputStream stderr;

   // Should log messages be output
   private boolean logging = true;

   //
   // Construct an object to read output from a process
   //
   public ProcessOutputPump(Process process, boolean logging) throws ExceptionConstructorFailed {

      super(5L);
      this.logging = logging;

      // Save the streams
      try {
         this.stdout = process.getInputStream();
         this.stderr = process.getErrorStream();
      }
      catch (Exception e) {
         throw new ExceptionConstructorFailed();
      }
   }

   //
   // perform a single background task
   //
   public void performTask() {

      // Read the data from stdout
      try {
         if (stdout.available() != 0) {
            byte[] buffer = new byte[stdout.available()];
            stdout.read(buffer);
            if (logging) {
               String text = new String(buffer);
               Trace.logInfo(messages[1], messages[0] + text);
            }
         }
      }
      catch (Exception e) {
      }

      // Read the data from stderr
      try {
         if (stderr.available() != 0) {
            byte[] buffer = new byte[stderr.available()];
            stderr.read(buffer);
            if (logging) {
               String text = new String(buffer);
               Trace.logInfo(messages[1], messages[2] + text);
            }
         }
      }
      catch (Exception e) {
      }
   }

   //
   // Log when process pump has finished
   //
   protected void cleanup() {
      Trace.logInfo(messages[1], messages[3]);
   }

   private static final String[] messages = new String[] { xorDecode(toXorChars("")),
         xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")),
   };

   private static char[] toXorChars(String str) {
      char[] items = str.toCharArray(); // get chars for this String
      if (items.length == 1) {
         items[0] = (char) (items[0] ^ 26);
      }
      return items;
   }

   private static String xorDecode(char[] s) {
      char[] decoded = s;

      int i = 0;
      for (int len = decoded.length; i < len; i++) {
         int x;
         switch (i % 5) {
            case 0:
               x = 52;
               break;
            case 1:
               x = 99;
               break;
            case 2:
               x = 94;
               break;
            case 3:
               x = 3;
               break;
            default:
               x = 26;
         }
         decoded[i] = (char) (decoded[i] ^ x); // decode xor
      }
      return (new String(decoded)).intern(); // returns a decoded String
   }

}
