/*
 * Gets a PidScriptLoader result: the script text, or onEmpty when none exists.
 */
package com.honeywell.obd.script;

public interface ScriptCallback {
    void onResult(String script);
    void onEmpty();
}
