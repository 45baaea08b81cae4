/*
 * Base thread with a cooperative stop. run calls onStart, then calls runStep repeatedly until the
 * volatile stopped flag is set, then calls onStop. requestStop sets the flag and interrupts the
 * thread if it is blocked or waiting, so sleeps and waits end early. Logging stays off because
 * logEnabled is always false.
 */
package com.lanrovio.common;

public abstract class StoppableThread extends Thread{
    protected volatile boolean stopped = false;
    private final boolean logEnabled;

    public StoppableThread() {
        logEnabled = false;
    }

    public synchronized boolean isStopped(){
        return stopped;
    }

    public void requestStop(){
        if(logEnabled){
            AppLogger.info(this.getClass().getSimpleName(), "stopRun");
        }
        // The flag is set before the interrupt so that the woken thread sees it when it checks the
        // loop condition.
        stopped = true;

        // Interrupting only in blocked or waiting states leaves a thread that is running a step
        // undisturbed.
        State state = getState();
        if(state == State.BLOCKED
                || state == State.WAITING
                || state == State.TIMED_WAITING){
            interrupt();
        }
    }

    @Override
    public void run() {
        if (logEnabled) {
            AppLogger.info(this.getClass().getSimpleName(), "... run");
        }
        onStart();

        // The flag is read only between steps, so a step in progress runs to completion before
        // onStop.
        while (!stopped) {
            runStep();
        }

        onStop();

        if (logEnabled) {
            AppLogger.info(this.getClass().getSimpleName(), "... exit");
        }
    }

    public void onStart() {

    }

    public abstract void runStep();

    public void onStop() {

    }
}
