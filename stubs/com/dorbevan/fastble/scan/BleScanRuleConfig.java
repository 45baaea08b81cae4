// Stand-in for FastBle's BleScanRuleConfig (relocated here): scan and connect rules.
package com.dorbevan.fastble.scan;

/**
 * Only auto-connect is kept here, while FastBle's rule also holds scan filters and the scan
 * timeout.
 */
public class BleScanRuleConfig {
    private boolean mAutoConnect;

    public boolean isAutoConnect() {
        return mAutoConnect;
    }

    public static class Builder {
        private boolean mAutoConnect;

        public Builder setAutoConnect(boolean autoConnect) {
            mAutoConnect = autoConnect;
            return this;
        }

        public BleScanRuleConfig build() {
            BleScanRuleConfig config = new BleScanRuleConfig();
            config.mAutoConnect = mAutoConnect;
            return config;
        }
    }
}
