package com.valtarex.lib.util;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * The credentials class structure username and password.
 */
public class Credentials
{
  public static final String USERNAME = charsToString(stringToChars(""));
  public static final String PASSWORD;
  public static final String SSH2_PASS_PHRASE = charsToString(stringToChars(""));
  public static final String SSH2_PRIVATE_KEY;
  
  private Hashtable attributes = new Hashtable ();
  private UsernamePassword usernamePassword = new UsernamePassword();

  /**
   * Constructs an Credentials instance.
   */
  public Credentials()
  { }

  /**
   * Constructs an Credentials instance.
   * @param username The username of the credentials.
   * @param password The password of the credentials.
   */
  public Credentials(String username,String password)
  { usernamePassword.setUsernamePassword(username,password); }
  
  /**
   * Creates a copy of this object.
   * @return The Copy of this object.
   */
  @Override
  public Object clone()
  {
    Credentials cred = new Credentials(new String(getUsername()),new String(getPassword()));
    
    Enumeration e = attributes.keys();
    while (e.hasMoreElements())
    { 
      String key = (String)e.nextElement();
      Object o = attributes.get(key);
      if (o != null && o instanceof String)
        cred.setAttribute(key,new String((String)o));
      else
        cred.setAttribute(key,o);
    }

    return cred;
  }

  /**
   * Enables to set another attribute like username or password of the credentials.
   * @param key The key (attribute name) of the credentials.
   * @param value The value of the given attribute.
   */
    public void setAttribute(String key,Object value)
  {
    if (key.equals(USERNAME))
    { usernamePassword.setUsername(value.toString()); }
    else if (key.equals(PASSWORD))
    { usernamePassword.setPassword(value.toString()); }
    else
      attributes.put (key, value);
  }
  
  /**
   * Enables to get an attribute value from the credentials.
   * @param key Attribute name
   * @return Attribute value
   */
  public Object getAttribute(String key)
  {
    if (key.equals(USERNAME))
      return getUsername();
    else if (key.equals(PASSWORD))
      return getPassword();
    
    return attributes.get(key);
  }

  /**
   * enables to get an attribute from the credentials converted into a String type.
   * @param key Attribute name
   * @return Attribute value (as String type) or null if attribute does not exist or is null
   */
  public String getAttributeAsString(String key)
  {
    Object value = getAttribute(key);

    if (value == null)
      return null;
    
    return value.toString();
  }

  /**
   * enables to get an attribute from the credentials converted into a String type.
   * @param key Attribute name
   * @param defaultValue The default return value if the attribute is not available.
   * @return Attribute value (as String type) or the default value if attribute does not exist or is null
   */
  public String getAttributeAsString(String key, String defaultValue)
  {
    String rv = getAttributeAsString(key);
    
    if (rv == null)
      rv = defaultValue;
    
    return rv;
  }
  
  public void setCredentials(UsernamePassword credentials)
  {
    usernamePassword = credentials;
  }
  
  public UsernamePassword getUsernamePassword()
  {
    return usernamePassword;
  }

  /**
   * Returns the username of these Credentials.
   * @return Returns the username of these Credentials.
   */
  public String getUsername()
  {
    return usernamePassword.getUsername();
  }

  /**
   * Returns the password of these Credentials.
   * @return Returns the password of these Credentials.
   */
  public String getPassword()
  {
    return usernamePassword.getPassword();
  }
  
  
  /**
   * Sets the username and password of these Credentials.
   * @param username Username
   * @param password Password
   */
  public void setUsernamePassword(String username, String password)
  {
    usernamePassword.setUsernamePassword(username, password);
  }
  
  /**
   * Clears Credentials structures.
   */
  public void clearCredentials()
  {
    usernamePassword.setUsernamePassword("","");
    attributes.clear();
  }

  private static char[] stringToChars(final String str)
  {
    char[] result = str.toCharArray();
    if (result.length == 1) {
      // short arrays get an extra mask on the first char
      result[0] ^= '?';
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
          c = (int) arr[i] ^ '\u0001';
          break;
        case 1:
          c = (int) arr[i] ^ '6';
          break;
        case 2:
          c = (int) arr[i] ^ '7';
          break;
        case 3:
          c = (int) arr[i] ^ '\u0004';
          break;
        default:
          c = (int) arr[i] ^ '?';
          break;
      }
    arr[i] = (char) c;
    }
    return new String(arr).intern();
  }

  static
  {
    SSH2_PRIVATE_KEY = charsToString(stringToChars(""));
    PASSWORD = charsToString(stringToChars(""));
  }
}
