package com.valtarex.lib.util;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionInvalidArgument;
import com.valtarex.lib.exceptions.ExceptionNoValue;

import java.util.NoSuchElementException;
import java.util.Vector;

/**
 * This class implements a blocking queue.
 * For example, a method (thread) gets an element from this Queue. If no elements are avaiable, then this method will block for ever ...
 */
public class BlockingQueue
{
  protected Vector m_vQueue = new Vector();

  /**
   * Removes the object from the begin of the queue. If no elements are avaibel, the method blocks until an element is added via add(...).
   * @return Object from the begin of the queue.
   * @exception InterruptedException If another thread has interrupted the current thread. The <i>interrupted status</i> of the current thread 
   *            is cleared when this exception is thrown.
   */
  public Object remove()throws InterruptedException
  {
    synchronized(m_vQueue)
    {
      while (m_vQueue.isEmpty())
        m_vQueue.wait();
      
      Object o = m_vQueue.firstElement();
      m_vQueue.removeElement(o);
      
      return o;
    }
  }
  
  /**
   * Removes the object from the begin of the queue. If no elements are avaibel, the method waits up to the timeout for an element to be added via add(...).
   * If the timeout has elapsed and no element has been added, an ExceptionNoValue is thrown.
   * @param timeout     Timeout in milliseconds. 
   * @return Object from the begin of the queue.
   * @exception ExceptionNoValue If the timeout has elapsed and no element was added, or the wait was interrupted.
   * @exception ExceptionInvalidArgument If the timeout is zero.
   */
  public Object remove(long timeout)throws ExceptionNoValue,ExceptionInvalidArgument
  {
    if (timeout == 0)
    { 
      Trace.logError(encodedStrings[3], encodedStrings[1]);
      throw new ExceptionInvalidArgument(encodedStrings[0]);
    }

    try
    {
      boolean timeoutElapsed = false;
      
      synchronized(m_vQueue)
      {
        if (m_vQueue.isEmpty())
        {
          m_vQueue.wait(timeout);
          
          if (m_vQueue.isEmpty())
            timeoutElapsed = true;
        }
      }
      if (timeoutElapsed)
        throw new ExceptionNoValue();

      synchronized(m_vQueue)
      {
        Object o = m_vQueue.firstElement();
        m_vQueue.removeElement(o);
      
        return o;
      }
    }
    catch (InterruptedException ex)
    {
      Trace.logError(encodedStrings[3], encodedStrings[2] + ex); 
      throw new ExceptionNoValue();
    }
    catch (NoSuchElementException ex)
    {
      Trace.logError(encodedStrings[3], encodedStrings[2] + ex); 
      throw new ExceptionNoValue();
    }
  }
  
  /**
   * Adds the object at the end of the queue.
   * @param obj Object to add. 
   */
  public void add(Object obj)
  {
    synchronized(m_vQueue)
    {
      m_vQueue.addElement(obj);
      m_vQueue.notify();
    }
  }

  /**
   * Tests if this Queue has no elements.
   * @return true if and only if this Queue has no elements; false otherwise.
   */
  public boolean isEmpty()
  { return m_vQueue.isEmpty(); }
  
  /**
   * Returns the number of elements in this Queue.
   * @return The number of elements in this Queue.
   */
  public int size()
  { return m_vQueue.size(); }

  /**
   * Removes the elements at the specified index.
   * @param index The index of the object to remove.
   */
  public void removeElementAt(int index)
  {
    synchronized(m_vQueue)
    { m_vQueue.removeElementAt(index); }
  }

  /**
   * Returns the element at the specified index.
   * @param index The index of the wanted element.
   * @return The element at the specified index.
   */
  public Object elementAt(int index)
  {
    synchronized(m_vQueue)
    { return m_vQueue.elementAt(index); }
  }

  /**
   * Removes the specified object.
   * @param obj Object to remove.
   * @return True if obj was found and removed, false otherwise.
   */
  public boolean removeElement(Object obj)
  {
    synchronized(m_vQueue)
    { 
      return m_vQueue.removeElement(obj); 
    }
  }

  private static char[] stringToChars(final String str)
  {
    char[] result = str.toCharArray();
    if (result.length == 1) {
      // short arrays get an extra mask on the first char
      result[0] ^= '&';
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
          c = (int) arr[i] ^ '2';
          break;
        case 1:
          c = (int) arr[i] ^ '\\';
          break;
        case 2:
          c = (int) arr[i] ^ '>';
          break;
        case 3:
          c = (int) arr[i] ^ 'I';
          break;
        default:
          c = (int) arr[i] ^ '&';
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
    ,charsToString(stringToChars(""))
  };
}
