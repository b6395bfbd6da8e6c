package com.valtarex.lib.util;

import com.valtarex.lib.debug.Trace;

/**
 * This class is used for class loading.
 */
public class ClassLoading
{
  /**
   * Tries to load the requested class.<br>
   * First the calling classloader is used for class loading. If this fails, the thread's
   * context classloader is used for class loading.
   * @param className Name of the class which should be loaded.
   * @return The loaded class is returned.
   * @exception ClassNotFoundException If the class can not be loaded.
   */
  public static Class forName(String className) throws ClassNotFoundException
  {
    Class cls = null;
    try
    {
      cls = Class.forName(className);
    }
    catch (Exception ex)
    {
      Trace.logInfo(encodedStrings[2], encodedStrings[0] + className + encodedStrings[1]);
      // If the exception is thrown an other try with the thread's context classloader is made
    }
    /* if class can't be loaded with the calling classloader,
       then the thread's context classloader is used for loading the class. */
    if (cls == null)
    {
      try
      {
        cls = Class.forName(className, true,
                            Thread.currentThread().getContextClassLoader());
      }
      catch (Exception ex)
      {
        Trace.logInfo(encodedStrings[2], encodedStrings[0] + className);
        throw new ClassNotFoundException(className);
      }
    }
    return cls;
  }

  private static char[] stringToChars(final String str)
  {
    char[] result = str.toCharArray();
    if (result.length == 1) {
      // short arrays get an extra mask on the first char
      result[0] ^= '!';
    }
    return result;
  }

  @SuppressWarnings("fallthrough")
  private static String charsToString(final char[] arr)
  {
    int c = 0;
    for (int i = 0, l = arr.length;i < l;i++) {
      switch (i % 5) {
        case 0:
          c = (int) arr[i] ^ '6';
          break;
        case 1:
          c = (int) arr[i] ^ '%';
          break;
        case 2:
          c = (int) arr[i] ^ ';';
          break;
        case 3:
          c = (int) arr[i] ^ '*';
          break;
        default:
          c = (int) arr[i] ^ '!';
          break;
      }
    arr[i] = (char) c;
    }
    return new String(arr).intern();
  }

  @SuppressWarnings("all")
  private static final String[] encodedStrings = {
    charsToString(stringToChars("")),
    charsToString(stringToChars("")),
    charsToString(stringToChars(""))
  };
}
