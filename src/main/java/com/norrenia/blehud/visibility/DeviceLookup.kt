/*
 * Returns the first bound device whose deviceType equals id, or null if none matches; the object
 * offers the same lookup with the manager as a parameter.
 */
package com.norrenia.blehud.visibility

import com.dorbevan.aibase.bean.BaseDeviceInfo
import com.dorbevan.device.manager.DeviceManager

/**
 * 按设备 ID 在本地设备列表中查找设备，未找到返回 null。
 */
fun DeviceManager.getDeviceByDeviceId(id: Int): BaseDeviceInfo? =
    boundDevices.filter { it.deviceType == id }.getOrNull(0)

object DeviceLookup {
    fun findDeviceById(manager: DeviceManager, id: Int) = manager.getDeviceByDeviceId(id)
}
