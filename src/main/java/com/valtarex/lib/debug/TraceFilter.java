/*
 * Holds the settings that decide whether a trace record passes the filter: an on/off switch, a
 * direction (inclusive or exclusive) and two substrings to match against the record's context and
 * message. A new filter starts disabled and exclusive. Setters store their values as given and
 * check nothing, so whoever reads the filter must deal with null strings.
 */
package com.valtarex.lib.debug;

/**
* Filter of the trace facility on the context and the message of a record.
*/
public class TraceFilter
{
    private boolean enabled = false;                                        //Filter enabled
    private boolean inclusive = false;                                      //Inclusive (true) or exclusive (false) filter
    private String contextFilter = "";                                      //Substring looked for in the context
    private String messageFilter = "";                                      //Substring looked for in the message
    
    /**
     * Both flags are always replaced together; enableFilter(true, false) gives an enabled filter
     * whose isFilterExclusive() returns true.
     */
    public void enableFilter(boolean enabled, boolean inclusive)
    {
        this.enabled = enabled;
        this.inclusive = inclusive;
    }
    
    public boolean isEnabled()
    {
        return enabled;
    }
    
    /**
    * @return True, if the filter keeps matching records out of the log.
    */
    public boolean isFilterExclusive()
    {
        // Derived by negation, so there is no separate exclusive field to keep in step.
        return !inclusive;
    }
    
    public void setContextFilter(String filter)
    {
        contextFilter = filter;
    }
    
    public String getContextFilter()
    {
        return contextFilter;
    }
    
    public void setMessageFilter(String filter)
    {
        messageFilter = filter;
    }
    
    public String getMessageFilter()
    {
        return messageFilter;
    }
}
