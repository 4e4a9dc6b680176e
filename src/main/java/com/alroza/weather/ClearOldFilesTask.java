/*
 * Background task that runs FileUtils.clearOldFiles; CyApplication.onCreate submits it to
 * BackgroundExecutor at startup.
 */
package com.alroza.weather;

import com.alroza.weather.thread.NamedTask;
import com.alroza.weather.util.FileUtils;

class ClearOldFilesTask extends NamedTask {
    final CyApplication app;

    ClearOldFilesTask(CyApplication application) {
        app = application;
    }

    @Override
    public void doWork() {
        FileUtils.clearOldFiles();
    }
}
