package com.dorbevan.bluetooth.leprofiles;

import java.util.UUID;

/**
 * GATT ids of the Meebot: data on the custom service, commands on the command service (the same
 * ids as aicore's DaoSession).
 */
public final class BleGattUuid {

    public static final class Service {
        public static final UUID CUSTOM_SERVICE = UUID.fromString("0000cc68-0000-1000-8000-00805f9b34fb");
        public static final UUID CMD_SERVICE = UUID.fromString("00001811-0000-1000-8000-00805f9b34fb");
    }

    public static final class Char {
        public static final UUID CUSTOM_RX = UUID.fromString("00002bb1-0000-1000-8000-00805f9b34fb");
        public static final UUID CUSTOM_TX = UUID.fromString("00002bb0-0000-1000-8000-00805f9b34fb");
        public static final UUID CMD_RX = UUID.fromString("00002abc-0000-1000-8000-00805f9b34fb");
        public static final UUID CMD_TX = UUID.fromString("00002a06-0000-1000-8000-00805f9b34fb");
    }

    public static final class Desc {
        /** The standard Client Characteristic Configuration descriptor. */
        public static final UUID CLIENT_CHARACTERISTIC_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    }
}
