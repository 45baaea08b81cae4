/*
 * Callback receiving an action string and a Bundle of values.
 */
package com.dorbevan.core.data;

import android.os.Bundle;

public interface DataCallback {
    public abstract void callback(String intent, Bundle bundle);
}
