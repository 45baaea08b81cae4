/*
 * Single callback an activity fires while it is being destroyed.
 */
package com.dorbevan.lite;

public interface OnActivityDestroyListener {
    void onActivityDestroy();
}
