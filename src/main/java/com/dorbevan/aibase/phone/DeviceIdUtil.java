/*
 * Adds nothing of its own; DeviceUtil2's members under another class name.
 */
package com.dorbevan.aibase.phone;

public class DeviceIdUtil extends DeviceUtil2 {
}
