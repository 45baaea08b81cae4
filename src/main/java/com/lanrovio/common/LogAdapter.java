/*
 * Library disk adapter driven by the given format strategy, with no behaviour added.
 */
package com.lanrovio.common;

final class LogAdapter extends com.orhanobut.logger.DiskLogAdapter {

    LogAdapter(com.orhanobut.logger.FormatStrategy logSettings) {
        super(logSettings);
    }
}
