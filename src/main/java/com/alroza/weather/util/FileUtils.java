/*
 * Finds and creates storage folders under a base directory that is set once, with log and crash
 * subfolders below it. Each getter returns null when external storage is not mounted or no base
 * directory was set, so callers must check. clearOldFiles walks both subfolders and deletes each
 * file that OldFileFilter marks as at least a day old.
 */
package com.alroza.weather.util;

import android.os.Environment;
import android.text.TextUtils;

import java.io.File;

public class FileUtils {

    private static String baseDir;

    /**
     * Only the first non-null value sticks; later calls are ignored.
     */
    public static void setBaseDir(String dir) {
        if (baseDir == null) {
            baseDir = dir;
        }
    }

    public static String getBaseDir() {
        // Creates the folder on demand, then returns its absolute path.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED) && !TextUtils.isEmpty(baseDir)) {
            File file = new File(baseDir);
            if (!file.exists()) {
                file.mkdirs();
            }
            return file.getAbsolutePath();
        } else {
            return null;
        }
    }

    public static String getLogDir() {
        String base = getBaseDir();
        if (TextUtils.isEmpty(base)) {
            return null;
        }
        String logDir = base + "/log";
        File log = new File(logDir);
        if (!log.exists()) {
            log.mkdirs();
        }
        Logger.debug("FileUtils", "logDir:" + logDir);
        return logDir;
    }

    public static String getCrashDir() {
        String base = getBaseDir();
        if (TextUtils.isEmpty(base)) {
            return null;
        }
        String crashDir = base + "/crash";
        File crash = new File(crashDir);
        if (!crash.exists()) {
            crash.mkdirs();
        }
        Logger.debug("FileUtils", "logDir:" + crashDir);
        return crashDir;
    }

    /**
     * Each folder is skipped when its path is null, so nothing is deleted while storage is
     * unavailable.
     */
    public static void clearOldFiles() {
        String logDir = getLogDir();
        if (!TextUtils.isEmpty(logDir)) {
            deleteOldFiles(new File(logDir));
        }
        String crashDir = getCrashDir();
        if (!TextUtils.isEmpty(crashDir)) {
            deleteOldFiles(new File(crashDir));
        }
    }

    private static void deleteOldFiles(File fileDir) {
        // listFiles gives null if the folder cannot be read, which the check below handles.
        File[] oldFiles = fileDir.listFiles(new OldFileFilter());
        if (oldFiles != null) {
            for (File oldFile : oldFiles) {
                Logger.debug("FileUtils", "delete old file path=" + oldFile.getAbsolutePath());
                boolean deleted = oldFile.delete();
                Logger.debug("FileUtils", "delete old file state=" + deleted);
            }
        }
    }
}
