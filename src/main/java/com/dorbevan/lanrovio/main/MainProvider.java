/*
 * Declares the provider named "main" in the com.dorbevan.lite process, under which MainAction is
 * registered.
 */
package com.dorbevan.lanrovio.main;

import com.dorbevan.annotation.Provider;
import com.dorbevan.macore.MaProvider;

@Provider(processName = "com.dorbevan.lite")
public class MainProvider extends MaProvider {
    @Override
    protected String getName() {
        return "main";
    }
}
