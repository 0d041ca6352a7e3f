package com.ibm.cf.common.util;

/**
 * 
 * Timer class - This class is a simple stop watch type of timer that can be used in logging.
 *
 */
public class Timer
{
    public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Corp.\n\nPID 5725-P56\n\n(C) Copyright Example Corp. 2013, 2014  All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nExample Corp.\n\n";

    private long startTime = 0;
    private String msg;
    
    public Timer( String msg)
    {
        this.msg = msg;
        // nanoTime is monotonic, so only differences are meaningful and wall-clock changes do not
        // skew the result.
        startTime = System.nanoTime();
        
    }

    public String elapsed()
    {
        long estimatedTime = System.nanoTime() - startTime;
        
        // Integer division truncates: 1,999,999,999 ns shows as 1999 ms and 1 sec.
        return String.format("%s took %s(nanosec), %s(ms), %s(sec)", msg, estimatedTime, (estimatedTime / 1000000), (estimatedTime/1000000000));
    }
}
