package com.valtarex.lib.util;

import java.util.Enumeration;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

class ChainedResourceBundle extends ResourceBundle {

   // The base name of this resource bundle
   private final String baseName;

   // The order of possible bundles to load, in order of
   // which fields will be retrieved by this resource bundle
   private final String[] candidateNames;

   // The current set of loaded bundles (aligned with the names)
   private final ResourceBundle[] bundles;

   // The number of candidate bundle names
   private final int count;

   // The class loader to use for resource bundles
   private final ClassLoader loader;

   //
   // Construct a chain of resource bundles
   //

   public ChainedResourceBundle(String baseName, Locale[] locales, ClassLoader loader) {
      super();

      int flag = ThreadContinuous.flowGuard;

      this.baseName = baseName;
      this.loader = loader;

      bundles = new ResourceBundle[locales.length * 3 + 1];
      candidateNames = new String[locales.length * 3 + 1];

      int index = 0;

      boolean baseAdded = false;
      for (int i = 0; i < locales.length; i++) {
         boolean addBaseNext = locales[i].getLanguage().equals(messages[1]);

         // If the variant is specified, append that extension
         if ((locales[i].getVariant() != null) && (locales[i].getVariant().length() > 0)) {
            candidateNames[index++] = baseName + "" + locales[i].getLanguage() + ""
                  + locales[i].getCountry() + "" + locales[i].getVariant();
         }

         // If the country is specified, append that extension
         if ((locales[i].getCountry() != null) && (locales[i].getCountry().length() > 0)) {
            candidateNames[index++] = baseName + "" + locales[i].getLanguage() + ""
                  + locales[i].getCountry();
         }

         // Add the language extension
         candidateNames[index++] = baseName + "" + locales[i].getLanguage();

         // For a matching language, the base bundle follows right after
         if (addBaseNext) {
            baseAdded = true;
            candidateNames[index++] = baseName;
         }

         if (flag != 0)
            break;
      }

      if (!baseAdded) {
         candidateNames[index++] = baseName;
      }

      count = index;
   }

   //
   // Enumerate over all the keys in all bundles in this chain.
   //

   public Enumeration getKeys() {
      return new BundleKeyEnumeration(this);
   }

   private final static String[] messages = new String[] { xorDecode(toXorChars("")),
         xorDecode(toXorChars("")) };

   //
   // Retrive an object from this chain of resource bundles, filtering on
   // the missing resource exception.
   //

   protected Object handleGetObject(String key) {
      int flag = ThreadContinuous.flowGuard;

      for (int i = 0; i < count; i++) {
         ResourceBundle bundle = getBundleAt(i);
         if (bundle != null) {
            try {
               return bundle.getObject(key);
            }
            catch (MissingResourceException e) {
            }
         }
         if (flag != 0)
            break;
      }
      throw new MissingResourceException(messages[0], baseName, key);
   }

   //
   // Get the n'th bundle in the chain
   //

   private ResourceBundle getBundleAt(int index) {
      ResourceBundle bundle = bundles[index];
      if (bundle == null) {
         String name = candidateNames[index];
         if (name == null) {
            return null;
         }
         bundle = ThreadLocalization.getCachedBundle(name, loader);
         candidateNames[index] = null;
         bundles[index] = bundle;
      }
      return bundle;
   }

   static int countOf(ChainedResourceBundle bd) {
      return bd.count;
   }

   static ResourceBundle bundleOf(ChainedResourceBundle bd, int index) {
      return bd.getBundleAt(index);
   }

   private static char[] toXorChars(String str) {
      char[] items = str.toCharArray(); // get chars for this String
      if (items.length == 1) {
         items[0] = (char) (items[0] ^ 37);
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
               x = 80;
               break;
            case 1:
               x = 111;
               break;
            case 2:
               x = 106;
               break;
            case 3:
               x = 105;
               break;
            default:
               x = 37;
         }
         decoded[i] = (char) (decoded[i] ^ x); // decode xor
      }
      return (new String(decoded)).intern(); // returns a decoded String
   }

}
