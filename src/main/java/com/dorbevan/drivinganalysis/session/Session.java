/*
 * Lazily builds one shared Session using double-checked locking on a volatile field, so threads
 * racing on the first call get the same object. It exposes read-only getters for a user token and
 * two counters.
 */
package com.dorbevan.drivinganalysis.session;

public class Session {

    private static volatile Session instance;

    private Session() {
    }

    public static Session getInstance() {
        if (instance == null) {
            synchronized (Session.class) {
                if (instance == null) {
                    instance = new Session();
                }
            }
        }
        return instance;
    }

    private String userToken = null;
    private int retryCount = 0, eventCount;

    public String getUserToken() {
        return userToken;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public int getEventCount() {
        return eventCount;
    }

}
