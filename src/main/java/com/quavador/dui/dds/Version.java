package com.quavador.dui.dds;

/**
 * DDS SDK 版本
 */
public class Version {

    /**
     * DDS SDK 版本名称
     */
    public static final String DDS_SDK_VERSION_NAME = "1.1.11.1";

    /**
     * DDS 协议版本号
     */
    public static final String DDS_PROTOCOL_VERSION_CODE = "1";
}
