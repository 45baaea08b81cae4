/*
 * Provides an HFService that reports the shine-light name while its start and stop hooks do
 * nothing and keep no state.
 */
package com.dorbevan.framework.service.vehicle;

import android.content.Context;

import com.dorbevan.framework.service.HFService;

public class ShineLightService extends HFService {
    @Override
    public void start(Context context) {
    }

    @Override
    public void stop(Context context) {
    }

    @Override
    public HFServiceName getServiceName() {
        return HFServiceName.HFShineLightService;
    }
}
