package com.dorbevan.macore;

/**
 * MA提供者, 以名称登记在所属进程下, 其MA按 "进程名_名称" 登记
 */
public abstract class MaProvider {

    protected abstract String getName();

    public final String providerName() {
        return getName();
    }
}
