/*
 * Registers the module named "traffic" with the module framework in the lite process.
 */
package com.dorbevan.lanrovio.traffic;

import com.dorbevan.annotation.Provider;
import com.dorbevan.macore.ModuleProvider;

@Provider(processName = "com.dorbevan.lite")
public class TrafficProvider extends ModuleProvider {

    @Override
    protected String getModuleName() {
        return "traffic";
    }
}
