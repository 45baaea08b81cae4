/*
 * Ties a provider, through its annotation, to the com.dorbevan.lite process and names its module
 * "phone".
 */
package com.dorbevan.lanrovio.phone;

import com.dorbevan.annotation.Provider;
import com.dorbevan.macore.BaseProvider;

@Provider(processName = "com.dorbevan.lite")
public class PhoneProvider extends BaseProvider {

    @Override
    protected String getModuleName() {
        return "phone";
    }

}
