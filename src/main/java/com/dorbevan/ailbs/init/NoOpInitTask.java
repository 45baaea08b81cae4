/*
 * A task whose start does nothing and whose isReady always returns false.
 */
package com.dorbevan.ailbs.init;

import app.task.Task;

public class NoOpInitTask extends Task {
    @Override
    public boolean isReady() {
        return false;
    }

    @Override
    public void logStart() {

    }
}
