/*
 * Callback reporting whether a toggle succeeded.
 */
package com.dorbevan.ailbs.location.listener;

public interface ToggleCallback {

	void onToggled(boolean success);
}
