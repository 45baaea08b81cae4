package com.lanrovio.transport;

import com.lanrovio.common.WifiApUtils;

// Opens wireless link when AP becomes ready.
class WirelessStateListener implements StateListener {
    private Transport transport;

    WirelessStateListener(Transport transport) {
        this.transport = transport;
    }

    @Override
    // Opens or closes wireless link based on AP state.
    public final void onStateChanged(boolean ready) {
        if (ready) {
            // Opens only when not yet connected, a wireless link exists and the car access point
            // checks ready.
            if (!transport.connected && transport.wirelessLink != null) {
                if (WifiApUtils.isCarApReady(transport.context)) {
                    transport.wirelessLink.openAsync(true);
                }
            }
        } else if (transport.connected && transport.wirelessLink != null) {
            transport.wirelessLink.close();
        }
    }
}
