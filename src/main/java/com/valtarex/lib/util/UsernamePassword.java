/*
 * Mutable pair of username and password. Both start as empty strings, and each setter stores its
 * argument as given with no null check.
 */
package com.valtarex.lib.util;

/**
 * A username and its password.
 */
public class UsernamePassword
{
  private String username = "";
  private String password = "";

  /**
   * Sets the username and password.
   * @param username Username
   * @param password Password
   */
  public void setUsernamePassword(String username, String password)
  {
    this.username = username;
    this.password = password;
  }

  public void setUsername(String username)
  { this.username = username; }

  public void setPassword(String password)
  { this.password = password; }

  public String getUsername()
  { return username; }

  public String getPassword()
  { return password; }
}
