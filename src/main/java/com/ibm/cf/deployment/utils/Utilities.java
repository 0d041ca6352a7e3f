/*
 * Static helpers for unwrapping exceptions, formatting timestamps and lists, checking agent types,
 * and running external commands. To run a command, executeCommand or execJavaCommand first renders
 * the argument array as one quoted string, which is used only in log and error text. The process
 * itself is started from the array, and the Process is handed to getProcessResults. That method
 * starts two ProcessStreamReader threads to drain stdout and stderr into buffers while it waits
 * for exit, and it turns a nonzero exit code into an IOException. executeCommand can also start a
 * watchdog thread that destroys the process when a time limit expires.
 */
package com.ibm.cf.deployment.utils;

import com.ibm.cf.CFMLogger;
import com.ibm.cf.contentpack.iuc.DeployableType;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.logging.Level;

public class Utilities {

    /**
     * License notice text kept as a public constant; nothing in this class reads it.
     */
    public static final String COPYRIGHT = "\n\nLicensed Materials - Property of IBM\n\nPID 5725-P56\n\n" +
                                           "(C) Copyright IBM Corp. 2013, 2017  All Rights Reserved\n\n"+
                                           "US Government Users Restricted Rights - Use, duplication or\n"+
                                           "disclosure restricted by GSA ADP Schedule Contract with\n"+
                                           "IBM Corp.\n\n";

    /**
     * Source-class name passed to logp so that log records name this class.
     */
    private static String CLS = Utilities.class.getName();
    private static final CFMLogger LOGGER = CFMLogger.getLogger(Utilities.class.getPackage().getName());


   /**
    * This method extracts the "true" cause from the parent request exception
    */
   public static Throwable getRealCause(Throwable t) {
      if ( t != null ) {
         // An InvocationTargetException is replaced by its target before the cause is read, so
         // reflective calls report the exception thrown inside the invoked method.
         if ( t instanceof java.lang.reflect.InvocationTargetException ) {
            t = ((java.lang.reflect.InvocationTargetException)t).getTargetException();
         }
      }
      // The recursion follows the cause chain to its end, and the c!=t check stops a
      // self-referencing cause. Example: an InvocationTargetException wrapping a RuntimeException
      // caused by an IOException returns the IOException. A null argument returns null.
      Throwable c = (t == null) ? null : t.getCause();
      if ( c != null && c!=t )
         return getRealCause(c);
      return t;
   }

   /**
    * SimpleDateFormat is not thread-safe, so each thread lazily gets its own instance instead of
    * sharing one.
    */
   private static ThreadLocal<SimpleDateFormat> sdfTL = new ThreadLocal<SimpleDateFormat>() {
      @Override public SimpleDateFormat initialValue()
      {
         SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmss.SSS");
         return sdf;
      }
   };

   /**
    * The result is the current time as year, month, day, an underscore, hours, minutes, seconds, a
    * dot and milliseconds, all zero-padded, so same-length values sort chronologically.
    */
   public static String getDateAsString() {

      return sdfTL.get().format(new Date());
   }

    /**
     * Builds {a,b} from ["a","b"]. The trailing comma is cut by setLength before the closing brace
     * is added. Null or empty input gives null rather than "{}", and null elements appear as the
     * text null.
     */
    public static String listToString(List<String> l) {

        if ( l == null || l.size() == 0)
            return null;

        StringBuilder b = new StringBuilder("{");

        for(String s : l) {
            b.append(s).append(",");
        }

        b.setLength(b.length()-1);
        b.append("}");

        return b.toString();
    }


    /**
     * Whether the given deployable type is among the supported agent types.
     * @param dtype the deployable type
     * @param currentAgentTypes the supported agent types, or null for the defaults
     * @return true if the type is supported
     */
    public static boolean isSupportedDeployableType(DeployableType dtype, String[] currentAgentTypes) {
        return isSupportedDeployableType(dtype.toString(), currentAgentTypes);
    }



    /**
     * The match ignores case on both sides, so "IIB" matches "iib". A null array falls back to the
     * five built-in types, and a null type is never supported.
     */
    public static boolean isSupportedDeployableType(String stype, String currentAgentTypes[]) {
        if ( stype == null )
            return false;

        stype = stype.toLowerCase();
        if ( currentAgentTypes == null ) {  // default agent types
            currentAgentTypes = new String[] { "iib", "spss", "sql", "lo", "odm" };
        }
        for ( String s: currentAgentTypes ) {
            if ( s.toLowerCase().equals(stype) )
                return true;
        }
        return false;
    }

    /**
     * Reads a process stream into a buffer on its own thread and closes
     * the stream when done.
     */
    public static class ProcessStreamReader extends Thread {

        /**
         * The stream is closed by run() when reading ends, so the reader owns it after start().
         */
        InputStream stream = null;
        StringBuilder buffer = null;
        /**
         * Checked only after each character has been read, so clearing it stops the loop at the
         * next character rather than at once.
         */
        boolean running = true;

        public ProcessStreamReader(InputStream theStream, StringBuilder result) {
            stream = theStream;
            buffer = result;
            setName(ProcessStreamReader.class.getName());
        }

        @Override
        public void run() {
            try {
                InputStreamReader isr = new InputStreamReader(stream);
                BufferedReader br = new BufferedReader(isr);
                int ch;
                while((ch = br.read()) != -1 && running) {
                    buffer.append((char)ch);
                }
            } catch (Exception e) {
            } finally {
                try {
                   stream.close();
                }
                catch (Exception e) {}
            }
        }


        // called once the process has ended, to stop reading
        public void shutdown() {
            // Used by getProcessResults after the process has exited and the reader has had up to
            // a second to finish.
            running = false;
            this.interrupt();
        }

    }

    /**
     * The first element is replaced in the caller's array with its File-normalized path. Arguments
     * without spaces or tabs are copied as is, and the others are wrapped in quotes. An argument
     * that already starts and ends with a quote is kept unchanged, while one that starts with a
     * quote but does not end with one is rejected. Example: ["run", "a b\"] gives run "a b\\".
     */
    static String formulateCmdFromArgArr(String[] cmd) {

        // normalize the path of the executable
        cmd[0] = new File(cmd[0]).getPath();

        StringBuilder cmdbuf = new StringBuilder(80);
        for (int i = 0; i < cmd.length; i++) {
            if (i > 0) {
                cmdbuf.append(' ');
            }
            String s = cmd[i];
            if (s.indexOf(' ') < 0
                && s.indexOf('\t') < 0) {
                cmdbuf.append(s);
            // no quoting necessary
            }
            else if (s.charAt(0) != '"') {
                cmdbuf.append('"');
                cmdbuf.append(s);

                // A trailing backslash would otherwise escape the closing quote,
                // so it is doubled.
                if (s.endsWith("\\")) {
                    cmdbuf.append("\\");
                }
                cmdbuf.append('"');
            }
            else if (s.endsWith("\"")) {
                // The argument has already been quoted.
                cmdbuf.append(s);
            }
            else {
                // Unmatched quote for the argument.
                throw new IllegalArgumentException();
            }
        }

        return cmdbuf.toString();
    }


    public static String executeCommand(String[] cmdArrs, long waitTime, StringBuilder bLogger) throws Exception {

        if ( cmdArrs == null || cmdArrs.length == 0 )
            return null;

        // This string is only for messages; exec below receives the array, so the quoting here
        // does not affect how the process is started.
        String theCmd = formulateCmdFromArgArr(cmdArrs);

        final Process p = Runtime.getRuntime().exec(cmdArrs);

        // a positive waitTime (milliseconds) bounds the wait by ending the process when it expires
        final long timeout = waitTime;
        Thread watchdog = null;
        // A zero or negative waitTime means no watchdog, and the call then waits until the process
        // exits on its own.
        if ( timeout > 0 ) {
            watchdog = new Thread() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(timeout);
                        p.destroy();
                    } catch (InterruptedException e) {
                    }
                }
            };
            // As a daemon, the watchdog does not keep the JVM alive while it sleeps.
            watchdog.setDaemon(true);
            watchdog.start();
        }
        String res;
        try {
            res = getProcessResults(theCmd, p, bLogger);
        } finally {
            // Interrupting the sleeping watchdog once results are in makes sleep throw, so destroy
            // is skipped for a process that has already finished.
            if ( watchdog != null )
                watchdog.interrupt();
        }

        return res;
    }

    /**
     * Returns stdout on exit code 0 and throws an IOException otherwise; a null process yields
     * null. When bLogger is given, the command, exit code and both streams are appended to it.
     */
    public static String getProcessResults( final String theCmd, final Process p, StringBuilder bLogger) throws Exception {

        if ( p == null )
            return null;

        String output = null;
        String error = null;

        try {

            if (bLogger != null) {
                bLogger.append("Executing cmd=[").append(theCmd).append("]\n");
            }

            // handle stdout and stderr so process doesn't seize up on their buffers
            StringBuilder outputBuffer = new StringBuilder();
            StringBuilder errorBuffer = new StringBuilder();

            ProcessStreamReader outputReader = null;
            ProcessStreamReader errorReader = null;

            // Both streams are read on separate threads before waitFor, because a child that fills
            // an unread pipe buffer blocks and never exits.
            outputReader = new ProcessStreamReader(p.getInputStream(), outputBuffer);
            outputReader.start();
            errorReader = new ProcessStreamReader(p.getErrorStream(), errorBuffer);
            errorReader.start();


            int exitCode = p.waitFor();

            if (bLogger != null) {
                bLogger.append("\tExit code=").append(exitCode);
            }

            try {
                // Each reader gets up to one second to drain what remains after exit before it is
                // told to stop.
                outputReader.join(1000);
                errorReader.join(1000);

                outputReader.shutdown();
                errorReader.shutdown();

            } catch (InterruptedException e) {
                // too bad we didn't get response, just carry on
            }

            output = outputBuffer.toString();
            error = errorBuffer.toString();

            // process returned an error
            if (exitCode != 0) {
               /*  if we have a separate error stream, use it to describe the problem, else
                *  we have to resort to standard output
                */
               String msg = (error != null && !error.isEmpty()) ? error : output;
                // Example: exit code 1 with empty stderr and stdout "not found" gives the message
                // theCmd + ". not found".
                throw new IOException(theCmd+ ". "+ msg);
            }
            return output;
        } finally {
            // This runs on the error path too; if an exception came before the buffers were
            // copied, output and error are logged as null.
            if (bLogger != null) {
                bLogger.append("\tstdout=").append(output).append("\tstderr=").append(error).append("\n");
            }
        }
    }

    /**
     * Unlike executeCommand, no watchdog is started, so the wait here is unbounded. The argument
     * array is logged one element per line only when FINEST is enabled.
     */
    public static String execJavaCommand(String[] cmdArr, StringBuilder bLogger) throws Exception {
        String method = "execJavaCommand";
        if ( LOGGER.isLoggable(Level.FINEST) ) {
            StringBuilder b = new StringBuilder();

            for (String s : cmdArr) {
                b.append(s).append("\n");
            }
            LOGGER.logp(Level.FINEST, CLS, method, b.toString());
        }
        final String theCmd = formulateCmdFromArgArr(cmdArr);
        LOGGER.logp(Level.FINEST, CLS, method, theCmd);

        final Process p = Runtime.getRuntime().exec(cmdArr);
        LOGGER.logp(Level.FINEST, CLS, method, "Process started returning result...");

        return getProcessResults(theCmd, p, bLogger);

    }

    /**
     * Whitespace-only strings count as empty, as well as null.
     */
    public static boolean emptyString(String s) {
        return s == null || s.trim().isEmpty();
    }
}
