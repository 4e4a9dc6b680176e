/*
 * Gates messages by a numeric level and sends them to a chosen target: 0 repeats them in Logcat at
 * info level, and 1 appends them to a timestamped file in the log folder. debug, warn and error
 * log to Logcat when the level allows, then call output. initFileStream opens the file stream once
 * and keeps it open.
 */
package com.alroza.weather.util;

import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class Logger {

    /**
     * With the initial target of 3, output writes nothing beyond the Logcat call made in debug,
     * warn or error.
     */
    public static int target = 3;
    /**
     * At 2, warn and error pass, but debug, which needs 4 or more, does not.
     */
    public static int level = 2;


    private static String timeFormat = "yyyy-MM-dd HH:mm:ss";

    private static FileOutputStream fileStream;

    static {
        // Runs after target is set to 3, so no file is opened at load; set target to 1, then call
        // initFileStream.
        initFileStream();
    }

    public static void initFileStream() {
        if ((target == 1) && (fileStream == null)) {
            String logDir = FileUtils.getLogDir();
            if (TextUtils.isEmpty(logDir)) {
                return;
            }
            File fileDir = new File(logDir);
            if (!fileDir.exists()) {
                fileDir.mkdirs();
            }
            // No colons in the name: shared storage refuses them.
            CharSequence sysTime = DateUtils.formatDate(System.currentTimeMillis(), "yyyy-MM-dd HH-mm-ss");
            File logFile = new File(fileDir, "" + sysTime + "_log.txt");
            Log.i("Logger", logDir);
            try {
                fileStream = new FileOutputStream(logFile, true);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                Log.i("Logger", "crate outputStream fial " + e.toString());
            }
        }
    }

    public static void debug(String tag, String msg) {
        if (level >= 4) {
            Log.d(tag, msg);
            output(tag, msg);
        }
    }

    public static void warn(String tag, String msg) {
        if (level >= 2) {
            Log.w(tag, msg);
            output(tag, msg);
        }
    }

    public static void error(String tag, String msg) {
        if (level >= 1) {
            Log.e(tag, msg);
            output(tag, msg);
        }
    }

    public static void output(String tag, String msg) {
        switch (target) {
            case 0:
                Log.i(tag, msg);
                break;
            case 1:
                // Messages are dropped while no stream is open.
                if (fileStream == null) {
                    return;
                }
                // Each entry is the time, four spaces and the tag on one line, then the message
                // and a CRLF, flushed at once.
                String sysTime = DateUtils.formatDate(System.currentTimeMillis(), timeFormat);
                try {
                    fileStream.write(sysTime.getBytes());
                    String tagLine = "    " + tag + "\r\n";
                    fileStream.write(tagLine.getBytes());
                    fileStream.write(msg.getBytes());
                    fileStream.write("\r\n".getBytes());
                    fileStream.flush();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
    }
}
