/*
 * Builds and sends command packets to the device. Each method passes MeebotBtProtocol.packCommand
 * the magic header read as a short, a module type, a subtype and an int value, then gives the
 * packet to the controller. A true result means the packet was handed to the controller, not that
 * the device acknowledged it; false is returned only for a null controller.
 */
package com.dorbevan.btmodule.module.meebot2.impl;

import com.dorbevan.btcore.spp.SPPClientController;
import com.dorbevan.btmodule.module.meebot2.protocol.MeebotBtProtocol;

public class MeebotCommands {

    /**
     * 设置FM的频率
     * @return boolean is Sent
     */
    public static boolean setFm(SPPClientController sppClient, int frequency) {
        if (sppClient == null) {
            return false;
        } else {
            // The frequency value goes into the packet unchanged; the device's FM reply is decoded
            // in the module's handlePacket.
            sppClient.sendPacketCmd(
                    MeebotBtProtocol.packCommand(
                            com.dorbevan.btmodule.util.ByteUtils.bytesToShort(MeebotBtProtocol.magicCmd),
                            MeebotBtProtocol.BLE_CMD_MODULE_TYPE_T.BLE_CMD_FMTX_MODULE_T.getVal(),
                            MeebotBtProtocol.BLE_CMD_FMTX_SUBTYPE.BLE_CMD_FM_SET_FREQ.getVal(),
                            frequency)
            );
            return true;
        }
    }

    /**
     * The subtype alone chooses on or off, and the value field is always 0.
     */
    public static boolean setOpus(SPPClientController sppClient, boolean enable) {
        if (sppClient == null) {
            return false;
        } else {
            sppClient.sendPacketCmd(
                    MeebotBtProtocol.packCommand(
                            com.dorbevan.btmodule.util.ByteUtils.bytesToShort(MeebotBtProtocol.magicCmd),
                            MeebotBtProtocol.BLE_CMD_MODULE_TYPE_T.BLE_CMD_OPUS_MODULE_T.getVal(),
                            (enable ? MeebotBtProtocol.BLE_CMD_OPUS_SUBTYPE.BLE_CMD_OPUS_ON : MeebotBtProtocol.BLE_CMD_OPUS_SUBTYPE.BLE_CMD_OPUS_OFF).getVal(),
                            0)
            );
            return true;
        }
    }
}
