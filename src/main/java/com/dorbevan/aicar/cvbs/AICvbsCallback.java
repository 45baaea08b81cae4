package com.dorbevan.aicar.cvbs;

/**
 * Result of one command sent to the CVBS camera service.
 */
public interface AICvbsCallback {
    void onResult(String result);
}
