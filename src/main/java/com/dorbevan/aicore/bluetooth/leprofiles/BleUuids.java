/*
 * Holds GATT service and characteristic UUIDs as constants, grouped by kind into two nested
 * classes, with uppercase aliases naming the role each one plays.
 */
package com.dorbevan.aicore.bluetooth.leprofiles;

import java.util.UUID;

/**
 * Each UUID embeds a 16-bit id in the Bluetooth base UUID. For example, 0x180F becomes
 * 0000180f-0000-1000-8000-00805f9b34fb. The Meebot streams data on the custom service and takes
 * commands on the alert-notification one (LiteGattClient).
 */
public final class BleUuids {

    public static final class ServiceUuids {

        public static final UUID immediateAlertService = UUID.fromString("00001802-0000-1000-8000-00805f9b34fb");
        public static final UUID alertNotificationService = UUID.fromString("00001811-0000-1000-8000-00805f9b34fb");
        public static final UUID batteryService = UUID.fromString("0000180f-0000-1000-8000-00805f9b34fb");
        public static final UUID customService = UUID.fromString("0000cc68-0000-1000-8000-00805f9b34fb");
        public static final UUID fotaService = UUID.fromString("00001910-0000-1000-8000-00805f9b34fb");
        /**
         * The role aliases hold the same UUID instances as the named entries. A lookup by
         * DATA_SERVICE or by customService therefore finds the same service, and even == holds
         * between them.
         */
        public static final UUID DATA_SERVICE = customService;
        public static final UUID CMD_SERVICE = alertNotificationService;
    }

    public static final class CharacteristicUuids {

        public static final UUID alertLevel = UUID.fromString("00002a06-0000-1000-8000-00805f9b34fb");
        public static final UUID notifyCharacteristic = UUID.fromString("00002abc-0000-1000-8000-00805f9b34fb");
        public static final UUID batteryLevel = UUID.fromString("00002a19-0000-1000-8000-00805f9b34fb");
        public static final UUID fotaControl = UUID.fromString("0000b001-0000-1000-8000-00805f9b34fb");
        public static final UUID fotaData = UUID.fromString("0000b002-0000-1000-8000-00805f9b34fb");
        public static final UUID sppWrite = UUID.fromString("00002bb0-0000-1000-8000-00805f9b34fb");
        public static final UUID sppRead = UUID.fromString("00002bb1-0000-1000-8000-00805f9b34fb");
        /**
         * DATA_CHARACTERISTIC aliases sppRead, CMD_RX the notify characteristic and CMD_TX
         * alertLevel, each by reference. Changing the value of an underlying constant therefore
         * moves its alias with it.
         */
        public static final UUID DATA_CHARACTERISTIC = sppRead;
        public static final UUID CMD_RX = notifyCharacteristic;
        public static final UUID CMD_TX = alertLevel;
    }

}
