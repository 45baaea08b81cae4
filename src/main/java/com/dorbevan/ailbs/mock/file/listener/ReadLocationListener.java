/*
 * Callback interface that hands one read Location to its implementer.
 */
package com.dorbevan.ailbs.mock.file.listener;

import android.location.Location;

public interface ReadLocationListener {
    public void onLocationRead(Location location);
}
