package com.valtarex.lib.util;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionInvalidArgument;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

import javax.swing.DefaultComboBoxModel;

/**
 * This will store (to a file) up to N Strings in a DefaultComboBoxModel ...
 */
public class DefaultComboBoxModelStringStore extends DefaultComboBoxModel
{
  private int m_nMaxStrings = 0; // maximal Strings to store (<= 0 infinite)
  private File m_File = null; // file to store the strings ...
  
  /**
   * Constructs an DefaultComboBoxModelStringStore.
   * @param sFile Filename with path where the combobox items are stored to ...
   * @param bRead Should the contents of the file (its name) be read ...
   * @exception ExceptionInvalidArgument If no filename is (sFile = null) or an empty filename is given (sFile.trim() = "") ...
   * @exception IOException if an I/O related problem occured ...
   */
  public DefaultComboBoxModelStringStore(String sFile,boolean bRead)throws ExceptionInvalidArgument,IOException
  { this(sFile,bRead,0); }
  
  /**
   * Constructs an DefaultComboBoxModelStringStore.
   * @param sFile Filename with path where the combobox items are stored to ...
   * @param bRead Should the contents of the file (its name) be read ...
   * @param nMaxStrings Maximal Strings stored in this combobox (<= 0 do not care how many strings are in this combobox) ...
   * @exception ExceptionInvalidArgument If no filename is (sFile = null) or an empty filename is given (sFile.trim() = "") ...
   * @exception IOException if an I/O related problem occured ...
   */
  public DefaultComboBoxModelStringStore(String sFile,boolean bRead,int nMaxStrings)throws ExceptionInvalidArgument,IOException
  {
    if (sFile == null)
      throw new ExceptionInvalidArgument();
    
    String sFileTrimed = sFile.trim();
    
    if (sFileTrimed.equals(""))
      throw new ExceptionInvalidArgument();

    m_nMaxStrings = nMaxStrings;
    m_File = new File(sFileTrimed);

    if (bRead)
      read();
  }

  /** Read the contents of the file (its name) ...
   * @return If successfull: Number of elements read from the file ...
   * @exception IOException if an I/O related problem occurs while opening or reading ...
   */
  public synchronized int read()throws IOException
  {
    FileReader frin = null;
    BufferedReader breader = null;
    
    removeAllElements();
    
    try
    {
      frin = new FileReader(m_File);
      
      // create new buffered reader ...
      breader = new BufferedReader(frin);
      
      String sLine = null;

      // read content of file ...
      while ((sLine = breader.readLine()) != null)
      {
        // do not read empty lines ...
        if (sLine.trim().equals(""))
          continue;
        
        // add read string ...
        addString(sLine.trim(),-1);
      }
    }
    catch (FileNotFoundException ex)
    {
      // do nothing if file does not exist ...
    }
    catch (IOException ex)
    {
      Trace.logError(encodedStrings[0], encodedStrings[2]+m_File.getName()+encodedStrings[1]);
      // close all open streams ...
      if (breader != null)
      {
        breader.close();
        breader = null;
      }
      if (frin != null)
      {
        frin.close();
        frin = null;
      }
      // rethrow original exception ...
      throw ex;
    }
    finally
    {
      // close all open streams ...
      if (breader != null)
      {
        breader.close();
        breader = null;
      }
      if (frin != null)
      {
        frin.close();
        frin = null;
      }
    }
    
    return getSize();
  }

  /** Writes the contents of the combobox into the file (its name) ...
   * @exception IOException if an I/O related problem occurs while opening or writing ...
   */
  public synchronized void write()throws IOException
  {
    FileWriter fw = null;
    BufferedWriter bw = null;
    
    try
    {
      fw = new FileWriter(m_File);
      
      // create new buffered writer ...
      bw = new BufferedWriter(fw);
      
      // write all elements to the file with newLine ...
      for (int nElement=0;nElement<getSize();nElement++)
      {
        bw.write(getElementAt(nElement).toString());
        bw.newLine();
      }
    }
    catch (IOException ex)
    {
      Trace.logError(encodedStrings[4], encodedStrings[3]+m_File.getName()+encodedStrings[1]);
      // close all open streams ...
      if (bw != null)
      {
        bw.close();
        bw = null;
      }
      if (fw != null)
      {
        fw.close();
        fw = null;
      }
      // rethrow original exception ...
      throw ex;
    }
    finally
    {
      // close all open streams ...
      if (bw != null)
      {
        bw.close();
        bw = null;
      }
      if (fw != null)
      {
        fw.close();
        fw = null;
      }
    }
  }
  
  /** (from DefaultComboBoxModel) This method works very similar to the DefaultListModel.addElement(ELEMENT_T) ...
   * @param element the component to be added
   */
  public synchronized void addElement(Object element)
  {
    // string must not be null ...
    if (element == null)
      return;

    addString(element.toString(),-1);
  }

  /** (from DefaultComboBoxModel) This method works very similar to the DefaultListModel.insertElementAt(ELEMENT_T,index) ...
   * @param element component to insert
   * @param index where to insert the component
   */
  public synchronized void insertElementAt(Object element,int index)
  {
    // string must not be null ...
    if (element == null)
      return;
    
    addString(element.toString(),index);
  }

  /** (from DefaultComboBoxModel) This method works very similar to the DefaultListModel.removeElement(ELEMENT_T) ...
   * @param element component to remove
   */
  public synchronized void removeElement(Object element)
  {
    // string must not be null ...
    if (element == null)
      return;
    
    int nIndex = findIndex(element.toString());
    
    // found component in list ...
    if (nIndex >= 0)
      removeElementAt(nIndex);
  }

  /** Function to find the 1st occurence of the string given as parameter in this combobox ...
   * @param sFindString string to find
   * @return return ((>= 0) found string at the given index,(= -1) component not found) 
   */
  private synchronized int findIndex(String sFindString)
  {
    for (int i=0;i<getSize();i++)
    {
      // if the component is found, then return the index ...
      if (sFindString.equals(getElementAt(i)))
        return i;
    }
    
    // return -1 if not found ...
    return -1;
  }

  /** Secures adding strings to the combobox ...<br>
   * <b>This function is CORE cause all addings are redirected here !!!</b>
   * <br>
   * (1) Will not the store the string if it is null or "" ...<br>
   * (2) Will only store a string once, if a string is inserted nearer the top an existing one is removed ...<br>
   * (3) No more elements (strings) than given in the maximal storing value are allowed ...<br>
   * (4) Strings are trimmed bevor storing ...<br>
   * 
   * @param sAddString(Trimmed) string to add
   * @param nIndex where to add ...
   * @return return (true if successfull,false if failing) 
   */
  private synchronized boolean addString(String sAddString,int nIndex)
  {
    // will not add a string if it is null ...
    if (sAddString == null)
      return false;
    
    sAddString = sAddString.trim();
    
    // will not add an empty string  ...
    if (sAddString.equals(""))
      return false;

    // add string only once ...
    int nIndex_old = findIndex(sAddString);
    
    if (nIndex_old >= 0)
    {
      // if we only want to append it, keep the existing one ...
      if (nIndex < 0)
        return true;
        
      // if it is moved more to the top of the combo ...
      if (nIndex_old >= nIndex)
        removeElementAt(nIndex_old);
      // if it is moved more to the end of the combo ...
      else
        return true;
    }
    
    // check maximum ...
    if (m_nMaxStrings > 0 && getSize() >= m_nMaxStrings)
    {
      // if we only want to append it, do not add it ...
      if (nIndex < 0)
        return true;
        
      removeElementAt(m_nMaxStrings-1);
    }
    
    // insert string ...    
    if (nIndex < 0) // insert at end of the combo ...
      super.addElement(sAddString);
    else
      super.insertElementAt(sAddString,nIndex);
    
    return true;
  }

  /** Will present the combobox as a string ... which can be printed and used for debugging ...
   * @return Present combobox as a string (including the filename) ...
   */
  public synchronized String toString()
  {
    return m_File.getName()+""+super.toString();
  }

  private static char[] stringToChars(final String str)
  {
    char[] result = str.toCharArray();
    if (result.length == 1) {
      // short arrays get an extra mask on the first char
      result[0] ^= 'o';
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
          c = (int) arr[i] ^ 'M';
          break;
        case 1:
          c = (int) arr[i] ^ 'p';
          break;
        case 2:
          c = (int) arr[i] ^ '.';
          break;
        case 3:
          c = (int) arr[i] ^ 'Y';
          break;
        default:
          c = (int) arr[i] ^ 'o';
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
    charsToString(stringToChars("")),
    charsToString(stringToChars("")),
    charsToString(stringToChars(""))
  };
  
}
