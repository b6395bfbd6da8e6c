/*
 * Wraps three native Windows queries (desktop work area, default browser, special folder path) in
 * Java methods that log each call and its raw result. The static initializer tries once, at class
 * load, to load the native library and records success in loaded. getDesktopWorkArea and
 * getDefaultBrowser check that flag before calling native code; getSpecialFolderPath instead
 * catches the link error. Exceptions raised along the way are logged and rethrown as
 * ExceptionRequestFailed. Log texts come from the messages table, which is built by XOR-ing
 * characters when the class loads.
 */
package com.valtarex.lib.win32;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;

import java.awt.Rectangle;

public class Win32Library {

   /**
    * Set to true only by the static initializer, after System.loadLibrary returns normally; it is
    * read by the guards and by isWin32LibLoaded.
    */
   static private boolean loaded = false;
   public static boolean flipTrace = false;

   /**
    * Static initializers run in textual order, so this table must stay above the static block,
    * which already reads messages[2].
    */
   private final static String[] messages = new String[] { xorDecode(toXorChars("")), // 0
         xorDecode(toXorChars("")),
         xorDecode(toXorChars("")),
         xorDecode(toXorChars("")),
         xorDecode(toXorChars("")),
         xorDecode(toXorChars("")), // 5
         xorDecode(toXorChars("")),
         xorDecode(toXorChars("")),
         xorDecode(toXorChars("")),
         xorDecode(toXorChars("")),
         xorDecode(toXorChars("")), // 10
         xorDecode(toXorChars("")),
         xorDecode(toXorChars("")),
         xorDecode(toXorChars("")),
         xorDecode(toXorChars("")),
         xorDecode(toXorChars("")), // 15
         xorDecode(toXorChars(""))
   };

   public native String GetDesktopWorkArea();

   public native String GetDefaultBrowser();

   public native String GetSpecialFolderPath(int folder);

   static {
      Trace.logInfo(messages[2], xorDecode(toXorChars("")));
      // A load failure is caught and logged rather than failing class initialization, so loaded
      // stays false and later calls fail with ExceptionRequestFailed.
      try {
         System.loadLibrary(xorDecode(toXorChars("")));
         loaded = true;
         Trace.logInfo(messages[2], xorDecode(toXorChars("")));
      }
      catch (LinkageError e) {
         Trace.logError(messages[2], xorDecode(toXorChars("")));
      }
      catch (SecurityException e) {
         Trace.logError(messages[2], xorDecode(toXorChars("")));
      }
      catch (Exception e) {
         Trace.logError(messages[2], xorDecode(toXorChars("")), e);
      }
   }

   /**
    * The native string is split into four integers: left, top, right and bottom. Width and height
    * are right minus left and bottom minus top, so fields 0, 0, 1920, 1040 give a Rectangle at
    * (0,0) of size 1920 by 1040.
    */
   public Rectangle getDesktopWorkArea() throws ExceptionRequestFailed {
      boolean flag = flipTrace;
      if (!loaded) {
         Trace.logError(messages[2], messages[13]);
         throw new ExceptionRequestFailed();
      }
      Rectangle rect;
      try {
         Trace.logInfo(messages[2], messages[11]);
         String result = GetDesktopWorkArea();
         Trace.logInfo(messages[2], messages[12] + result);
         String rem = result;

         // look for the left boundary
         int separator = rem.indexOf("");
         // Fewer than three separators means the native string holds fewer than four fields.
         if (separator == -1) {
            throw new ExceptionRequestFailed();
         }
         String leftText = rem.substring(0, separator);
         rem = rem.substring(separator + 1);
         Trace.logInfo(messages[2], messages[14] + leftText);
         int left = Integer.parseInt(leftText);

         // look for the top boundary
         separator = rem.indexOf("");
         if (separator == -1) {
            throw new ExceptionRequestFailed();
         }
         String topText = rem.substring(0, separator);
         rem = rem.substring(separator + 1);
         Trace.logInfo(messages[2], messages[15] + topText);
         int top = Integer.parseInt(topText);

         // look for the right boundary
         separator = rem.indexOf("");
         if (separator == -1) {
            throw new ExceptionRequestFailed();
         }
         String rightText = rem.substring(0, separator);
         rem = rem.substring(separator + 1);
         Trace.logInfo(messages[2], messages[16] + rightText);
         int right = Integer.parseInt(rightText);

         // look for the bottom boundary
         String bottomText = rem;
         Trace.logInfo(messages[2], messages[8] + bottomText);
         int bottom = Integer.parseInt(bottomText);

         // determine the size
         rect = new Rectangle(left, top, right - left, bottom - top);
         Trace.logInfo(messages[2], messages[10] + rect.toString());
      }
      catch (Exception e) {
         // A null native result (indexOf on null), a NumberFormatException from parseInt, or
         // another Exception from the native call ends up here and is rethrown as
         // ExceptionRequestFailed.
         Trace.logError(messages[2], messages[9], e);
         throw new ExceptionRequestFailed();
      }
      if (flag) {
         Trace.flowToggle = !Trace.flowToggle;
      }
      return rect;
   }

   /**
    * There is no loaded check here; if the library is missing, the native call throws
    * UnsatisfiedLinkError, which this multi-catch turns into ExceptionRequestFailed.
    */
   public String getSpecialFolderPath(int shlObject) throws ExceptionRequestFailed {
      try {
         Trace.logInfo(messages[2], messages[1]);
         String result = GetSpecialFolderPath(shlObject);
         Trace.logInfo(messages[2], messages[3] + result);
         return result;
      }
      catch (Exception | UnsatisfiedLinkError e) {
         Trace.logError(messages[2], messages[0], e);
         throw new ExceptionRequestFailed();
      }
   }

   public String getDefaultBrowser() throws ExceptionRequestFailed {
      boolean flag = flipTrace;
      if (!loaded) {
         Trace.logError(messages[2], messages[5]);
         throw new ExceptionRequestFailed();
      }
      String result;
      try {
         Trace.logInfo(messages[2], messages[7]);
         result = GetDefaultBrowser();
         Trace.logInfo(messages[2], messages[4] + result);
      }
      catch (Exception e) {
         Trace.logError(messages[2], messages[6], e);
         throw new ExceptionRequestFailed();
      }
      if (Trace.flowToggle) {
         flipTrace = !flag;
      }
      return result;
   }

   public static boolean isWin32LibLoaded() {
      return loaded;
   }

   /**
    * Returns the string's characters, XOR-ing a single character with 39; longer strings are
    * returned unchanged.
    */
   private static char[] toXorChars(String str) {
      char[] items = str.toCharArray(); // get chars for this String
      if (items.length == 1) {
         items[0] = (char) (items[0] ^ 39);
      }
      return items;
   }

   /**
    * XORs each character in place with a key chosen by its position mod 5 (31, 117, 104, 28, 39),
    * so position 6 uses 117, then returns the interned result.
    */
   private static String xorDecode(char[] s) {
      char[] decoded = s;

      int i = 0;
      for (int len = decoded.length; i < len; i++) {
         int x;
         switch (i % 5) {
            case 0:
               x = 31;
               break;
            case 1:
               x = 117;
               break;
            case 2:
               x = 104;
               break;
            case 3:
               x = 28;
               break;
            default:
               x = 39;
         }
         decoded[i] = (char) (decoded[i] ^ x); // decode xor
      }
      return (new String(decoded)).intern(); // returns a decoded String
   }

}
