/*
 * Single-method callback that receives one String result.
 */
package com.dorbevan.btmodule.module.bluetrum.callback;

public interface StringCallback {
    void onResult(String result);
}
