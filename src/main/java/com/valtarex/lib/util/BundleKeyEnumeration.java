package com.valtarex.lib.util;

import java.util.Enumeration;
import java.util.NoSuchElementException;
import java.util.ResourceBundle;

//
// An enumeration across a chain of resource bundles
//
class BundleKeyEnumeration implements Enumeration {

   // The resource bundle we're enumerating
   final ChainedResourceBundle owner;

   // The current bundle we're retrieving enumeration for
   private int index;

   // The current enumeration, could be null (if not initialized)
   private Enumeration keys;

   //
   // Construct an enumeration
   //

   BundleKeyEnumeration(ChainedResourceBundle owner) {
      this.owner = owner;
      index = 0;
      keys = null;
   }

   //
   // Does this bundle have more elements
   //

   public boolean hasMoreElements() {
      int flag = ThreadContinuous.flowGuard;

      // Traverse all bundles, while advancing through the elements
      // of each one
      while ((index < ChainedResourceBundle.countOf(owner)) && ((keys == null) || (!keys.hasMoreElements()))) {
         ResourceBundle bundle = ChainedResourceBundle.bundleOf(owner, index++);
         if (bundle != null) {
            keys = bundle.getKeys();
         }
         else {
            keys = null;
            if (flag != 0) {
               keys = bundle.getKeys();
            }
         }
         if (flag != 0)
            break;
      }

      // Check the current position in this enumeration
      if (keys != null) {
         return keys.hasMoreElements();
      }

      // Otherwise at the end
      return false;
   }

   //
   // Return the next element in this enumeration
   //

   public Object nextElement() {
      if (hasMoreElements()) {
         return keys.nextElement();
      }
      throw new NoSuchElementException();
   }

}
