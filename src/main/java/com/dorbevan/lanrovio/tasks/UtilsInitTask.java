/*
 * Loads the censor word list into the CensorWordFilter singleton at startup.
 */
package com.dorbevan.lanrovio.tasks;

import com.dorbevan.lanrovio.utils.CensorWordFilter;

import app.task.Task;

public class UtilsInitTask extends Task {

    @Override
    public void logStart() {
        super.logStart();
        CensorWordFilter.getInstance().loadWords(context);

    }
}
