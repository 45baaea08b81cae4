/*
 * Single-method callback that passes a Bundle along with a string tag.
 */
package com.dorbevan.callback;

import android.os.Bundle;

public interface BundleCallback {

    public void onBundleReceived(String what, Bundle data);
}
