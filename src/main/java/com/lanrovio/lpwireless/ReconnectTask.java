package com.lanrovio.lpwireless;

/**
 * Opens the link again once it is back to NIL, waiting at most 10 s.
 */
class ReconnectTask implements Runnable {
    private final WirelessLink link;

    ReconnectTask(WirelessLink link) {
        this.link = link;
    }

    @Override
    public void run() {
        try {
            for (int i = 0; i < 100 && link.state != WirelessManager.State.NIL; i++) {
                Thread.sleep(100);
            }
        } catch (InterruptedException e) {
            return;
        }
        link.open();
    }
}
