package com.honeywell.obd.bluetooth;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothSocket;
import android.os.Looper;

import com.dorbevan.stubserver.ObdDongle;

import org.robolectric.util.ReflectionHelpers;

import java.util.function.BooleanSupplier;

/** The car's diagnostic port: plugs the dongle stand-in into the RFCOMM socket that SppService opened. */
public final class ObdPort {
    private ObdPort() {
    }

    /**
     * Checks the condition up to 1500 times, sleeping 10 ms and then running the main looper's
     * pending tasks each time, for about 15 seconds in total. On timeout it simply returns, so the
     * caller's own assertion is what fails.
     */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    public static void plugIn(ObdDongle dongle) throws InterruptedException {
        waitFor(() -> ReflectionHelpers.getField(SppService.getInstance(), "spp") != null);
        Object connection = ReflectionHelpers.getField(ReflectionHelpers.getField(SppService.getInstance(), "spp"), "connection");
        // connectedThread is set only after the connection starts, so the socket cannot be read
        // any earlier than this.
        waitFor(() -> ReflectionHelpers.getField(connection, "connectedThread") != null);
        BluetoothSocket socket = ReflectionHelpers.getField(ReflectionHelpers.getField(connection, "connectedThread"), "socket");
        dongle.serve(shadowOf(socket).getOutputStreamSink(), shadowOf(socket).getInputStreamFeeder());
    }
}
