package com.lanrovio.common;

/**
 * Only passes the settings object to its superclass constructor and adds no behaviour.
 */
final class LogAdapter extends com.O8u3007oO8u300788.O8u3007oO8u300788.u3007O8 {

    LogAdapter(com.O8u3007oO8u300788.O8u3007oO8u300788.u3007oO logSettings) {
        super(logSettings);
    }
}
