package com.dorbevan.aibase.common;

import java.util.Timer;

/**
 * One shared daemon Timer.
 */
public class AITimer extends Timer {

    private static final AITimer instance = new AITimer();

    private AITimer() {
        super("AITimer", true);
    }

    public static AITimer getInstance() {
        return instance;
    }
}
