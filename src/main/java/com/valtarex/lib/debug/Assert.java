/*
 * Static switches that the trace classes read to decide whether assertion code runs; the final
 * constant is fixed at compile time, while the other fields can change at run time.
 */
package com.valtarex.lib.debug;

/**
* Assertion switches used by the trace facility.
*/
public class Assert
{
    public static final boolean ASSERTION_ENABLED = false;                  //Compile time assertion switch
    public static boolean enabled = false;                                  //Guard read by the trace classes
    public static boolean flag = false;                                     //Guard read by VersionInfo
    private static boolean runtimeEnabled = false;                          //Runtime assertion switch set from the trace settings
    
    /**
    * Sets the runtime assertion switch.
    *
    * @param enable True, if runtime assertions are enabled.
    */
    public static void setEnabled(Boolean enable)
    {
        // Unboxing means a null argument throws NullPointerException, so callers must pass a
        // non-null Boolean.
        runtimeEnabled = enable.booleanValue();
    }
}
