/*
 * Wraps one GATT operation on a characteristic so it can be built now and issued later through
 * execute, which picks a read or a write on the held BluetoothGatt from the action code.
 */
package com.mediatek.wearable.gatt;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.util.Log;

class GattRequest {
	
    /**
     * Codes other than 1 or 2 make execute issue nothing.
     */
    private int action;//1:read, 2:write;
    private BluetoothGatt gatt;
    private BluetoothGattCharacteristic characteristic;
    private BluetoothGattDescriptor descriptor;
    
	
	public GattRequest(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic,
	        int action) {
        this.action = action;
        this.gatt = gatt;
        this.characteristic = characteristic;
    }
	
	public void execute() {
	    Log.d("[wearable]GattRequest", "excuteRequest, action=" + action);
	    // A characteristic takes precedence, so the descriptor branch runs only when no
	    // characteristic is held.
	    if (characteristic != null) {
	        if (action == 1) {//read
	            gatt.readCharacteristic(characteristic);
	        } else if (action == 2) {//write
	            // Sends the value already set on the characteristic, and the boolean result of the
	            // call is discarded.
	            gatt.writeCharacteristic(characteristic);
	        }
	    } else if (descriptor != null) {
	        if (action == 1) {//read
                gatt.readDescriptor(descriptor);
            } else if (action == 2) {//write
                gatt.writeDescriptor(descriptor);
            }
	    }
	    
    }

}
