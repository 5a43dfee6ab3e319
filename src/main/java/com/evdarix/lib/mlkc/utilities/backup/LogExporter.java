package com.evdarix.lib.mlkc.utilities.backup;

import android.content.Context;
import android.util.Log;

import com.evdarix.lib.mlkc.KioskCore;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Logs to android.util.Log and appends each line to a log file in the app's files directory, so
 * exportLogs can hand the file to FeedbackMailer. Lines logged before the core has a context go
 * to android.util.Log only.
 */
public class LogExporter {

    private static final String LOG_DIRECTORY = "logs";
    private static final String LOG_FILE = "app.log";

    public static void logError(String tag, String msg) {
        Log.e(tag, msg);
        write("E", tag, msg, null);
    }

    public static void logWarning(String tag, String msg) {
        Log.w(tag, msg);
        write("W", tag, msg, null);
    }

    public static void logInfo(String tag, String msg) {
        Log.i(tag, msg);
        write("I", tag, msg, null);
    }

    public static void logDebug(String tag, String msg) {
        Log.d(tag, msg);
        write("D", tag, msg, null);
    }

    public static void logVerbose(String tag, String msg) {
        Log.v(tag, msg);
        write("V", tag, msg, null);
    }

    public static void logVerboseWithThrowable(String tag, String msg, Throwable throwable) {
        Log.v(tag, msg, throwable);
        write("V", tag, msg, throwable);
    }

    /**
     * Returns the log file, or null when there is no context yet or nothing was logged.
     */
    public static synchronized File exportLogs() {
        File file = getLogFile();
        return file != null && file.isFile() ? file : null;
    }

    private static File getLogFile() {
        Context context = KioskCore.getInstance() != null ? KioskCore.getInstance().getContext() : null;
        if (context == null) return null;
        return new File(new File(context.getFilesDir(), LOG_DIRECTORY), LOG_FILE);
    }

    private static synchronized void write(String level, String tag, String msg, Throwable throwable) {
        File file = getLogFile();
        if (file == null) return;

        PrintWriter writer = null;
        try {
            file.getParentFile().mkdirs();
            writer = new PrintWriter(new FileWriter(file, true));
            String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date());
            writer.println(time + " " + level + "/" + tag + ": " + msg);
            if (throwable != null) throwable.printStackTrace(writer);
        } catch (IOException e) {
            Log.w(LogExporter.class.getSimpleName(), "Cannot write log file: " + e);
        } finally {
            if (writer != null) writer.close();
        }
    }
}
