/*
 * Holds the switches for the prefix written before each trace record: date, time, thread name and
 * context, plus the width given to the context. Every switch starts off and the width starts at 0.
 * All members are plain setters and getters with no cross-checks, so any combination of switches
 * is allowed.
 */
package com.valtarex.lib.debug;

/**
* Fields written in front of each trace record: date, time, thread and context.
*/
public class TraceFormat
{
    private boolean date = false;                                           //Date written
    private boolean time = false;                                           //Time written
    private boolean thread = false;                                         //Thread name written
    private boolean context = false;                                        //Context (stream name) written
    private int contextWidth = 0;                                           //Width of the context in characters
    
    public void enableDate(boolean enable)
    {
        date = enable;
    }
    
    public void enableTime(boolean enable)
    {
        time = enable;
    }
    
    public void enableThread(boolean enable)
    {
        thread = enable;
    }
    
    public void enableContext(boolean enable)
    {
        context = enable;
    }
    
    public boolean isDateEnabled()
    {
        return date;
    }
    
    public boolean isTimeEnabled()
    {
        return time;
    }
    
    public boolean isThreadEnabled()
    {
        return thread;
    }
    
    public boolean isContextEnabled()
    {
        return context;
    }
    
    /**
     * No range check is made; zero or a negative width is stored unchanged, and the code that
     * writes the context must handle it.
     */
    public void setContextWidth(int width)
    {
        contextWidth = width;
    }
    
    public int getContextWidth()
    {
        return contextWidth;
    }
}
