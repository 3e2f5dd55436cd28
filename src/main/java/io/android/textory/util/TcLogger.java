/*
 * Keeps four plain-text log files in the "tc" folder of the external cache directory, each picked
 * by an exact tag from "[TC2]" to "[TC5]". Any other tag, or null, makes every method return
 * without touching files, and readLog then returns "". createLogFile makes the folder and file,
 * writeLog appends one bracketed line, readLog returns the contents and deleteLog removes the
 * file.
 */
package io.android.textory.util;

import android.util.Log;

import com.facebook.FacebookSdk;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class TcLogger {

    /**
     * Computed at class load. getExternalCacheDir() returns null when external storage is
     * unavailable, and loading this class then throws.
     */
    public static String logDirectory = FacebookSdk.getApplicationContext().getExternalCacheDir().getAbsolutePath() + "/tc";
    public static String tc2LogPath = FacebookSdk.getApplicationContext().getExternalCacheDir().getAbsolutePath() + "/tc/tc2.log";
    public static String tc3LogPath = FacebookSdk.getApplicationContext().getExternalCacheDir().getAbsolutePath() + "/tc/tc3.log";
    public static String tc4LogPath = FacebookSdk.getApplicationContext().getExternalCacheDir().getAbsolutePath() + "/tc/tc4.log";
    public static String tc5LogPath = FacebookSdk.getApplicationContext().getExternalCacheDir().getAbsolutePath() + "/tc/tc5.log";

    /**
     * Only writeLog checks this flag; create, read and delete still act while it is true.
     */
    public static boolean disabled = false;

    public static void deleteLog(String tag) {
        String logPath = null;

        if (tag != null && tag.equals("[TC2]")) {
            logPath = tc2LogPath;
        } else if (tag != null && tag.equals("[TC3]")) {
            logPath = tc3LogPath;
        } else if (tag != null && tag.equals("[TC4]")) {
            logPath = tc4LogPath;
        } else if (tag != null && tag.equals("[TC5]")) {
            logPath = tc5LogPath;
        } else {
            return;
        }

        File logFile = new File(logPath);
        if (logFile.exists()) {
            try {
                // The boolean result of delete() is not checked.
                logFile.delete();

                return;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static void writeLog(boolean createFile, boolean addLogTime, String tag, String msg) {
        String logPath = null;
        String strTime = "[";
        String contents = "";

        if (disabled)
            return;

        if (tag != null && tag.equals("[TC2]")) {
            logPath = tc2LogPath;
        } else if (tag != null && tag.equals("[TC3]")) {
            logPath = tc3LogPath;
        } else if (tag != null && tag.equals("[TC4]")) {
            logPath = tc4LogPath;
        } else if (tag != null && tag.equals("[TC5]")) {
            logPath = tc5LogPath;
        } else {
            return;
        }
        
        // Without a time, the line starts with "[", so msg "x" becomes "[:x]". With a time, the
        // stamp replaces that bracket, giving "<yyyy-MM-dd HH.mm.ss.SSS>:x]".
        if (addLogTime) {
            SimpleDateFormat logTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH.mm.ss.SSS");
            Date now = new Date();
            strTime = logTimeFormat.format(now);
        }

        File logFile = new File(logPath);
        // With createFile false, a missing file means nothing is written, so such callers need
        // createLogFile first. createNewFile does not make the tc folder, so a missing folder
        // makes the write fail with an IOException that is printed and dropped.
        if (!logFile.exists()) {
            if (createFile) {
                try {
                    logFile.createNewFile();

                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else {
                return;
            }
        }

        try {
            // Opens in append mode and closes after each line, so every call reopens the file.
            BufferedWriter bufWriter = new BufferedWriter(new FileWriter(logFile, true));
            try {
                contents = strTime + ":";
                contents += msg + "]";

                bufWriter.append(contents);
                bufWriter.newLine();
            } finally {
                bufWriter.close();
            }

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static void createLogFile(String tag) {
        String logPath = null;

        if (tag != null && tag.equals("[TC2]")) {
            logPath = tc2LogPath;
        } else if (tag != null && tag.equals("[TC3]")) {
            logPath = tc3LogPath;
        } else if (tag != null && tag.equals("[TC4]")) {
            logPath = tc4LogPath;
        } else if (tag != null && tag.equals("[TC5]")) {
            logPath = tc5LogPath;
        } else {
            return;
        }

        File logDirectoryFile = new File(logDirectory);
        if (!logDirectoryFile.exists()) {
            try {
                // mkdir creates only the last folder level, and its false result is ignored.
                logDirectoryFile.mkdir();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        File logFile = new File(logPath);
        if (!logFile.exists()) {
            try {
                logFile.createNewFile();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static String readLog(String tag) {
        String logPath = null;
        String contents = "";


        if (tag != null && tag.equals("[TC2]")) {
            logPath = tc2LogPath;
        } else if (tag != null && tag.equals("[TC3]")) {
            logPath = tc3LogPath;
        } else if (tag != null && tag.equals("[TC4]")) {
            logPath = tc4LogPath;
        } else if (tag != null && tag.equals("[TC5]")) {
            logPath = tc5LogPath;
        } else {
            return contents;
        }

        File logFile = new File(logPath);
        if (!logFile.exists()) {
            return "";
        }

        BufferedReader bufReader = null;

        try {
            bufReader = new BufferedReader(new FileReader(logFile));
            String line = "";
            // Lines are joined with no separator, so "a" and "b" on two lines come back as "ab".
            // Each line is also sent to Logcat under an empty tag.
            while ((line = bufReader.readLine()) != null) {
                contents += line;

                Log.d("", line);
            }

            // The reader is closed here and again in finally; a second close of a Closeable has no
            // effect.
            bufReader.close();

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Returning from finally also overrides unchecked exceptions, not just the caught
            // IOException.
            if (bufReader != null) {
                try {
                    bufReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // Any failure still yields what was read so far
            return contents;
        }
    }
}
