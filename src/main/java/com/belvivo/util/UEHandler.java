/*
 * Handles exceptions that no thread caught: it appends the stack trace under a separator line to a
 * crash log file, then ends the process.
 */
package com.belvivo.util;

import com.belvivo.TheLConstants;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

/**
 * This is the handler for capturing uncaught exceptions.
 */
public class UEHandler implements Thread.UncaughtExceptionHandler {


    /**
     * Here we define the exception log file path
     */
    private final String LOG_PATH = TheLConstants.F_CRASHLOG_ROOTPATH;
    /**
     * Here we define exception log file name
     */
    private final String LOG_FILE = "the_l_crash_log.txt";

    public UEHandler() {


    }

    /**
     * Runs on the thread that threw. The trace is printed into an in-memory buffer and turned into
     * a String with the platform default charset before it is written.
     */
    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        ByteArrayOutputStream baos = null;
        PrintStream printStream = null;
        try {
            baos = new ByteArrayOutputStream();
            printStream = new PrintStream(baos);
            ex.printStackTrace(printStream);
            byte[] data = baos.toByteArray();
            String errorInfo = new String(data);

            // Directory and file name are passed separately. Any failure while building or writing
            // the record is caught below, so the process is still ended even when logging fails.
            Utils.saveBytesAppend(("#####################################New Error Record##################################################\n\r" + errorInfo).getBytes(), LOG_PATH, LOG_FILE);


        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {

                if (printStream != null) {
                    printStream.close();
                }
                if (baos != null) {
                    baos.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Also prints the trace to standard error, after the file write, whether or not that write
        // succeeded.
        ex.printStackTrace();

        //Let the system exit the app

        android.os.Process.killProcess(android.os.Process.myPid());
        // Reached only if killProcess returns; it ends the VM with exit status 10.
        System.exit(10);
    }


}
