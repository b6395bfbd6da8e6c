/*
 * Holds the level switches of the trace facility: info, fine and error records, and whether error
 * records carry a stack trace. Each switch is set on its own, and isEnabled sums up the three
 * record kinds.
 */
package com.valtarex.lib.debug;

/**
* Logging level of the trace facility (info, fine, error, stack trace).
*/
public class TraceLevel
{
    private boolean info = false;                                           //Informational records
    private boolean fine = false;                                           //Detailed debug records
    private boolean error = false;                                          //Error records
    private boolean stackTrace = false;                                     //Stack traces with error records
    
    public void enableInfo(boolean enable)
    {
        info = enable;
    }
    
    public void enableFine(boolean enable)
    {
        fine = enable;
    }
    
    public void enableError(boolean enable)
    {
        error = enable;
    }
    
    public void enableStackTrace(boolean enable)
    {
        stackTrace = enable;
    }
    
    public boolean isFineEnabled()
    {
        return fine;
    }
    
    public boolean isErrorEnabled()
    {
        return error;
    }
    
    public boolean isStackTraceEnabled()
    {
        return stackTrace;
    }
    
    /**
    * @return True, if info, fine or error logging is enabled.
    */
    public boolean isEnabled()
    {
        // The stack-trace switch is left out, so with only enableStackTrace(true) set this returns
        // false; stack traces matter only when error records are written.
        return info || fine || error;
    }
}
