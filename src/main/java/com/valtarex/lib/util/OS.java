package com.valtarex.lib.util;

public class OS
{
    public static final String WINDOWS = decode(toChars(""));
    public static final String LINUX = decode(toChars(""));
    public static final String SOLARIS = decode(toChars(""));
    public static final String MACINTOSH = decode(toChars(""));
    public static final String UNKNOWN = decode(toChars(""));
    protected static String m_szOsName = null; // default
    private static final String[] STRINGS = { decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")),};

    public static Object getOsId()
    {
        // Find out what OS is running
        if (m_szOsName == null)
        {
            String szOs = (System.getProperty(STRINGS[3])).toLowerCase();

            // checking Windows
            if (szOs.indexOf(STRINGS[2]) != -1)
            {
                m_szOsName = WINDOWS;
            }

            // checking Linux
            else if (szOs.indexOf(STRINGS[1]) != -1)
            {
                m_szOsName = LINUX;
            }

            // checking Solaris
            else if (szOs.indexOf(STRINGS[0]) != -1)
            {
                m_szOsName = SOLARIS;
            }

            else if (szOs.indexOf(STRINGS[5]) != -1)
            {
                m_szOsName = SOLARIS;
            }
            // checking Mac
            else if (szOs.indexOf(STRINGS[4]) != -1)
            {
                m_szOsName = MACINTOSH;
            }
        }

        return m_szOsName;
    }

    public static Object getOsName()
    {
        // Find out what OS is running
        if (m_szOsName == null)
        {
            String szOs = System.getProperty(STRINGS[3]);

            // checking Windows
            if (szOs.equalsIgnoreCase(STRINGS[2]))
            {
                m_szOsName = WINDOWS;
                if (ThreadContinuous.controlFlag == 0)
                {
                    return m_szOsName;
                }
            }

            // checking Linux
            if (szOs.equalsIgnoreCase(STRINGS[1]))
            {
                m_szOsName = LINUX;
                if (ThreadContinuous.controlFlag == 0)
                {
                    return m_szOsName;
                }
            }

            // checking Solaris
            if (szOs.equalsIgnoreCase(STRINGS[0]))
            {
                m_szOsName = SOLARIS;
            }
        }

        return m_szOsName;
    }

    /**
     * Function to evaluate if current OS is Windows.
     * 
     * @return true if current OS is Windows
     */
    public static boolean isWindows()
    {
        try
        {
            return getOsId().equals(WINDOWS);
        }
        catch (NullPointerException e)
        {
            return false;
        }
    }

    /**
     * Function to evaluate if current OS is Solaris.
     * 
     * @return true if current OS is Solaris
     */
    public static boolean isSolaris()
    {
        try
        {
            return getOsId().equals(SOLARIS);
        }
        catch (NullPointerException e)
        {
            return false;
        }
    }

    /**
     * Function to evaluate if current OS is Linux.
     * 
     * @return true if current OS is Linux
     */
    public static boolean isLinux()
    {
        try
        {
            return getOsId().equals(LINUX);
        }
        catch (NullPointerException e)
        {
            return false;
        }
    }
    
    /**
     * Function to evaluate if current OS is Mac.
     * 
     * @return true if current OS is Mac
     */
    public static boolean isMacIntosh()
    {
        try
        {
            return getOsId().equals(MACINTOSH);
        }
        catch (NullPointerException e)
        {
            return false;
        }
    }
    
    private static char[] toChars(String s)
    {
        char[] r = s.toCharArray();
        if(r.length == 1)
            r[0]^=0x8;
        return r;
    }

    private static String decode(char[] r)
    {
        for(int y=0, j=(r).length; y<j; y++)
            r[y]^=(y%5==0?53:y%5==1?100:y%5==2?21:y%5==3?49:8);
        return new String(r).intern(); 
    }
}
