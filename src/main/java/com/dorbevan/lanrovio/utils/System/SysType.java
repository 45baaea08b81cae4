/*
 * Declares four tier constants: Null plus low, mid and high types.
 */
package com.dorbevan.lanrovio.utils.System;

public enum SysType {
    Null,
    LOW_TYPE,
    MID_TYPE,
    HIGH_TYPE
}
