/*
 * Empty class whose instances go to the native ResponseDeviceInfos call.
 */
package com.dorbevan.media.provider.model.qq.qplay.qplay.util.device;

public class DeviceInfos {
}
