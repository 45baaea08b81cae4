/*
 * Alias of the callback DataCallback; replies pass through its chained defaults.
 */
package com.lanrovio.link;

public interface DataCallback extends com.lanrovio.callback.DataCallback {
}
