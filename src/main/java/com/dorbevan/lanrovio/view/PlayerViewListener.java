/*
 * Empty interface with no methods; implementing it adds no behaviour at all.
 */
package com.dorbevan.lanrovio.view;

public interface PlayerViewListener {
}
