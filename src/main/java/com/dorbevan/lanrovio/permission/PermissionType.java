/*
 * Numbered permission kinds, with a lookup from number back to kind.
 */
package com.dorbevan.lanrovio.permission;

/**
 * 权限管理枚举
 */
public enum PermissionType {
    PERMISSION_AUDIO(0),
    PERMISSION_LOCATION(1),
    PERMISSION_GPS(2),
    PERMISSION_CALL_PHONE(3);
    private int value;

    private PermissionType(int value) {
        this.value = value;
    }


    public int getValue() {
        return value;
    }


    /**
     * Scans values() in order; an unmatched number such as 4 returns null, so callers must check
     * the result.
     */
    public static PermissionType getTypeByValue(int value) {
        for (PermissionType permissionType : PermissionType.values()) {
            if (value == permissionType.getValue()) {
                return permissionType;
            }
        }
        return null;
    }
}
