package com.valtarex.lib.util;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;
import java.util.TimeZone;

public class ThreadLocalization {

   // A ThreadLocal to store this information
   private final static ThreadLocal current = new ThreadLocal();

   // The locales used by this thread, in order of preference
   private Locale[] locales = null;

   // The time zone to display times in
   private TimeZone timeZone = null;

   // Cache of loaded resource bundles, per class loader
   private static Map bundleCache = new HashMap();

   public static void setLocale(Locale locale) {
      setLocales((locale == null ? null : new Locale[] { locale }));
   }

   public static void setLocales(Locale[] locales) {
      ThreadLocalization tls = (ThreadLocalization) current.get();

      // Check if we've initialized this thread for the first time
      if (tls == null) {
         tls = new ThreadLocalization();
         current.set(tls);
      }

      // Set the desired locale.
      tls.applyLocales(locales);
   }

   public static void setTimeZone(TimeZone timeZone) {
      ThreadLocalization tls = (ThreadLocalization) current.get();

      // Check if we've initialized this thread for the first time
      if (tls == null) {
         tls = new ThreadLocalization();
         current.set(tls);
      }

      // Set the desired time zone.
      tls.applyTimeZone(timeZone);
   }

   public static Locale getLocale() {
      ThreadLocalization tls = (ThreadLocalization) current.get();

      // Check if this thread has not been initialized
      if (tls == null) {
         return Locale.getDefault();
      }

      // Return the first of the thread's locales
      return tls.currentLocales()[0];
   }

   public static Locale[] getLocales() {
      ThreadLocalization tls = (ThreadLocalization) current.get();

      // Check if this thread has not been initialized
      if (tls == null) {
         return new Locale[] { Locale.getDefault() };
      }

      // Get the current set of locales
      return tls.currentLocales();
   }

   public static TimeZone getTimeZone() {
      ThreadLocalization tls = (ThreadLocalization) current.get();

      // Check if this thread has not been initialized
      if (tls == null) {
         return TimeZone.getDefault();
      }

      // Return the thread's time zone
      return tls.currentTimeZone();
   }

   public static ResourceBundle getBundle(String name) {
      return getBundle(name, Thread.currentThread().getContextClassLoader());
   }

   public static ResourceBundle getBundle(String name, ClassLoader loader) {
      return new ChainedResourceBundle(name, getLocales(), loader);
   }

   //
   // private methods for implementation
   //

   private ThreadLocalization() {
   }

   private TimeZone currentTimeZone() {
      if (timeZone != null) {
         return timeZone;
      }
      return TimeZone.getDefault();
   }

   private Locale[] currentLocales() {
      if (locales != null) {
         return locales;
      }
      return new Locale[] { Locale.getDefault() };
   }

   private void applyTimeZone(TimeZone timeZone) {
      // Drop this thread's state if it no longer differs from the
      // defaults. Otherwise store the given zone.
      if (timeZone == null || timeZone.equals(TimeZone.getDefault())) {
         this.timeZone = null;
         if (locales == null) {
            current.set(null);
         }
         return;
      }
      this.timeZone = timeZone;
   }

   private void applyLocales(Locale[] locales) {
      // If no locales or only the default locale are given, then
      // use the system default. Otherwise install the given locales.
      if ((locales == null) || (locales.length == 0)
            || ((locales.length == 1) && locales[0].equals(Locale.getDefault()))) {
         this.locales = null;
         if (timeZone == null) {
            current.set(null);
         }
         return;
      }
      this.locales = locales;
   }

   private static ResourceBundle loadBundle(String baseName, ClassLoader loader) {
      Map perLoader;
      synchronized (bundleCache) {
         perLoader = (Map) bundleCache.get(loader);
         if (perLoader == null) {
            perLoader = new HashMap();
            bundleCache.put(loader, perLoader);
         }
      }
      synchronized (perLoader) {
         if (perLoader.containsKey(baseName)) {
            return (ResourceBundle) perLoader.get(baseName);
         }
      }
      ResourceBundle bundle = null;

      // First try to load the class
      if (bundle == null) {
         try {
            bundle = (ResourceBundle) loader.loadClass(baseName).newInstance();
         }
         catch (Exception e) {
         }
      }

      // Then try to load a property file
      if (bundle == null) {
         String resourceName = baseName.replace('.', '/') + bundleSuffix;
         InputStream bundleStream = null;
         try {
            bundleStream = loader.getResourceAsStream(resourceName);

            // Try again with an alternative resource name
            if (bundleStream == null) {
               bundleStream = loader.getResourceAsStream("" + resourceName);
            }

            if (bundleStream != null) {
               bundle = new PropertyResourceBundle(bundleStream);
            }
         }
         catch (IOException ioe) {
         }
         finally {
            try {
               bundleStream.close();
            }
            catch (Exception e) {
            }
         }
      }

      // Always cache the result, even if the bundle was not found
      synchronized (perLoader) {
         perLoader.put(baseName, bundle);
      }
      return bundle;
   }

   static ResourceBundle getCachedBundle(String name, ClassLoader loader) {
      return loadBundle(name, loader);
   }

   // Suffix appended to the resource path of a property bundle
   private static final String bundleSuffix = xorDecode(toXorChars(""));

   private static char[] toXorChars(String str) {
      char[] items = str.toCharArray(); // get chars for this String
      if (items.length == 1) {
         items[0] = (char) (items[0] ^ 4);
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
               x = 62;
               break;
            case 1:
               x = 81;
               break;
            case 2:
               x = 100;
               break;
            case 3:
               x = 97;
               break;
            default:
               x = 4;
         }
         decoded[i] = (char) (decoded[i] ^ x); // decode xor
      }
      return (new String(decoded)).intern(); // returns a decoded String
   }

}
