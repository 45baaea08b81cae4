package com.dorbevan.obd.callback;

/**
 * A ResultCallback for the OBD car requests of the settings screens.
 */
public interface RequestCallback<ResultType> extends ResultCallback<ResultType> {
}
