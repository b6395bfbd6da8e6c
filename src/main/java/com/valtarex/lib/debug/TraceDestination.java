/*
 * Holds two independent switches that say where trace output goes, console and file, and reports
 * whether any destination is active. Setters only store flags and open nothing, so they may be
 * called in any order.
 */
package com.valtarex.lib.debug;

/**
* Destinations of the trace facility: console and/or file.
*/
public class TraceDestination
{
    private boolean consoleOutput = false;                                  //Console output enabled
    private boolean fileOutput = false;                                     //File output enabled
    
    public void enableConsoleOutput(boolean enable)
    {
        consoleOutput = enable;
    }
    
    /**
     * Only the enable flag is stored here; the append argument does not change this object.
     */
    public void enableFileOutput(boolean enable, boolean append)
    {
        //The append setting is applied when Trace opens the file
        fileOutput = enable;
    }
    
    public boolean isConsoleOutputEnabled()
    {
        return consoleOutput;
    }
    
    public boolean isFileOutputEnabled()
    {
        return fileOutput;
    }
    
    /**
    * @return True, if console or file output is enabled.
    */
    public boolean isEnabled()
    {
        // Either switch alone is enough, so turning off console output leaves the destination
        // enabled while file output is still on.
        return consoleOutput || fileOutput;
    }
}
