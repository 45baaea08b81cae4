/*
 * Takes a provider's name from getModuleName through getProviderName, which gives null unless a
 * subclass overrides one of them.
 */
package com.dorbevan.macore;

/**
 * 以模块名作为名称的MaProvider
 */
public abstract class BaseProvider extends MaProvider {

    @Override
    protected String getName() {
        return getProviderName();
    }

    protected String getProviderName() {
        return getModuleName();
    }

    protected String getModuleName() {
        return null;
    }
}
