package com.alroza.weather.util;

import java.io.File;
import java.io.FileFilter;

/**
 * FileUtils uses this to choose old log and crash files for deletion.
 */
class OldFileFilter implements FileFilter {
    @Override
    public boolean accept(File file) {
        // files last modified at least one day ago
        return file.lastModified() <= (System.currentTimeMillis() - 86400000L);
    }
}
