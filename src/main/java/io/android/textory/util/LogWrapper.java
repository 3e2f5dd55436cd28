/*
 * Appends tagged, timestamped lines to a rotating file in the app's internal files directory
 * through java.util.logging. The static block builds the single FileHandler and Logger when the
 * class first loads. log() and the three helpers write through them. If setup throws IOException,
 * logger stays null and every log call does nothing.
 */
package io.android.textory.util;

import android.util.Log;

import com.facebook.FacebookSdk;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.logging.FileHandler;
import java.util.logging.Formatter;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

public class LogWrapper {

    private static final String TAG = "LogWrapper";

    /**
     * Shared Date, reset to the current time before each record is formatted.
     */
    private static final Date now = new Date();
    private static Logger logger;
    private static FileHandler fileHandler;

    private static final String logFileSuffix = File.separator + "ALLINDA(%g)";

    private static final SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.getDefault());
    private static final SimpleDateFormat minuteFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());

    static {
        try {
            // Relies on FacebookSdk already holding the application context.
            File logDir = FacebookSdk.getApplicationContext().getFilesDir();
            if (!logDir.exists()) {
                Log.d(TAG, "no file:" + logDir);
            }

            // The name is fixed to the minute the class loads, for example
            // filesDir/ALLINDA(%g)_<yyyy-MM-dd HH:mm>.txt. A load within the same minute appends
            // to the same file, and a later one starts a new file.
            String fullPath = logDir.getPath() + logFileSuffix + "_" + minuteFormat.format(new Date()) + ".txt";

            if (!(new File(fullPath).exists())) {
                new File(fullPath).createNewFile();
            }

            int limit = 1024 * 1024 * 10; // 10 MB
            // Each file holds up to 10 MB across 2 generations: FileHandler replaces %g with 0 or
            // 1 and rotates when the limit is reached. Append mode true keeps earlier contents
            // when the file is reopened.
            fileHandler = new FileHandler(fullPath,
                    limit, 2, true);
            fileHandler.setFormatter(new Formatter() {
                @Override
                public String format(LogRecord logRecord) {
                    // The output is the timestamp directly followed by the message, which log()
                    // already starts with a space and ends with a newline.
                    now.setTime(System.currentTimeMillis());
                    return timeFormat.format(now) + logRecord.getMessage();
                }
            });
            logger = Logger.getLogger(LogWrapper.class.getName());
            logger.addHandler(fileHandler);
            logger.setLevel(Level.ALL);
            // Keeps records out of the parent handlers, so they go only to the file.
            logger.setUseParentHandlers(false);

            Log.d(TAG, "init success:" + fullPath);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static String TAG_CALL_RECORD = "call_record";
    public static String TAG_POPUP = "call_popup";
    public static String TAG_MESSAGING = "messaging";

    /**
     * Joins with commas and no spaces, so {"a","b","c"} gives "a,b,c". An empty array gives "",
     * and a null array throws NullPointerException.
     */
    private static String join(String[] seq) {

        StringBuilder result = new StringBuilder("");
        for (int i = 0; i < seq.length; i++) {
            result.append(i < seq.length - 1 ? seq[i] + "," : seq[i]);
        }

        return result.toString();
    }

    public static void log(String tag, String method, String message) {

        noOp();
        // For example, log("messaging", "send", "(x)") writes " messaging: send,(x)" after the
        // timestamp.
        if (logger != null)
            logger.log(Level.INFO,
                    String.format(" %s: %s\n", tag, method + "," + message));

    }

    public static void logCallRecord(String method, String[] data) {
        log(TAG_CALL_RECORD, method, "(" + join(data) + ")");
    }

    public static void logCallPopup(String method, String[] data) {
        log(TAG_POPUP, method, "(" + join(data) + ")");
    }

    private static void noOp() {
        return;
    }

    public static void logMessaging(String method, String[] data) {
        log(TAG_MESSAGING, method, "(" + join(data) + ")");
    }
}
