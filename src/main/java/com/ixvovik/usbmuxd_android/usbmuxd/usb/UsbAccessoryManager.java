/*
 * Implements a session over an Android USB accessory. open() starts an accessory monitor, whose
 * listener calls openAccessory when an accessory is available and closeAccessory on failure or
 * detach. The current accessory I/O object is shared state guarded by lock: readers and writers
 * copy the stream reference under the lock and then do blocking I/O outside it, so the lock is not
 * held while waiting on the device. Writes send a 12-byte header followed by the rest of the
 * buffer, and each read returns whatever one read call yields, up to 10240 bytes.
 */
package com.ixvovik.usbmuxd_android.usbmuxd.usb;

import android.content.Context;
import android.hardware.usb.UsbAccessory;
import android.hardware.usb.UsbManager;
import android.os.ParcelFileDescriptor;

import com.lanrovio.common.AppLogger;
import com.lanrovio.common.ByteUtils;
import com.lanrovio.transport.ConnectionListener;
import com.lanrovio.connection.DaoSession;
import com.lanrovio.connection.ReadListener;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Arrays;

public class UsbAccessoryManager implements DaoSession
{
    /**
     * Null whenever no accessory is open; it is set in openAccessory and cleared in
     * closeAccessory, both under lock.
     */
    private AccessoryIo accessoryIo;
    private final Object lock;
    private final byte[] readBuffer;
    private final UsbManager usbManager;
    /**
     * Package-visible so the accessory listener can reset it after a failed open.
     */
    final AccessoryMonitor transport;
    
    public UsbAccessoryManager(final Context context, final ConnectionListener listener) {
        this.readBuffer = new byte[10240];
        this.lock = new Object();
        // The string "usb" is the value of Context.USB_SERVICE.
        this.usbManager = (UsbManager)context.getSystemService("usb");
        this.transport = new AccessoryMonitor(context, this.usbManager, new DefaultAccessoryListener(this, listener));
    }
    
    @Override
    public void open() {
        this.transport.start();
    }
    
    boolean openAccessory(final UsbAccessory usbAccessory) {
        AppLogger.info("AOAManger", "openAccessory");
        // Any previously opened accessory is closed first, so at most one descriptor is held at a
        // time.
        this.closeAccessory();
        // UsbManager.openAccessory returns null on failure; that case logs, returns false and
        // leaves accessoryIo null.
        final ParcelFileDescriptor accessory = this.usbManager.openAccessory(usbAccessory);
        if (accessory != null) {
            synchronized (this.lock) {
                this.accessoryIo = new com.ixvovik.usbmuxd_android.usbmuxd.usb.accessory.ParcelAccessoryIo(accessory);
                return true;
            }
        }
        AppLogger.info("AOAManger", "openAccessory fail (mFileDescriptor is null)");
        return false;
    }
    
    final void closeAccessory() {
        AppLogger.info("AOAManger", "closeAccessory");
        synchronized (this.lock) {
            if (this.accessoryIo != null) {
                this.accessoryIo.close();
                this.accessoryIo = null;
            }
            else {
                AppLogger.info("AOAManger", "closeAccessory end : aoaAccessory = null");
            }
        }
    }
    
    @Override
    public void close() {
        // Only when the monitor reports state 0 are three header-only type-4 commands sent before
        // closing. Exceptions from sending are swallowed so that closing and reset always go
        // ahead.
        if (this.transport.getState() == 0) {
            AppLogger.info("AOAManger", "closeCmd");
            try {
                this.sendCommand(null, 4);
                this.sendCommand(null, 4);
                this.sendCommand(null, 4);
            }
            catch (Exception ex) {}
        }
        this.closeAccessory();
        this.transport.reset();
    }
    
    public int getType() {
        return 1;
    }
    
    // Sends a bare 12-byte header with command type 4; the arguments are not used
    private boolean sendCommand(final byte[] array, final int n) {
        // Header layout, big-endian as ByteBuffer writes by default: int 4, then two zero ints, 12
        // bytes in all.
        final byte[] array2 = new byte[12];
        final ByteBuffer wrap = ByteBuffer.wrap(array2);
        wrap.putInt(4);
        wrap.putInt(0);
        wrap.putInt(0);
        return this.write(ByteUtils.concat(array2, null));
    }
    
    @Override
    public boolean write(final byte[] array) {
        return this.writeWithLength(array, array.length);
    }
    
    @Override
    public boolean writeWithLength(final byte[] array, final int n) {
        FileOutputStream outputStream = null;
        synchronized (this.lock) {
            if (this.accessoryIo != null) {
                outputStream = this.accessoryIo.getOutputStream();
            }
        }
        // A null stream means no accessory is open, and the write returns false without trying.
        if (outputStream != null) {
            try {
                // The 12-byte header is written and flushed on its own before the payload
                outputStream.write(array, 0, 12);
                outputStream.flush();
                if (n > 12) {
                    outputStream.write(array, 12, n - 12);
                }
                outputStream.flush();
                return true;
            }
            catch (Exception ex) {
                AppLogger.error("AOAManger", ex.getMessage(), ex);
            }
        }
        return false;
    }
    
    @Override
    public boolean writeSync(final byte[] array, final int n, final ReadListener callback) {
        return this.writeWithLength(array, n);
    }
    
    @Override
    public int available() {
        synchronized (this.lock) {
            try {
                // Returns 0 both when no accessory is open and when available() throws.
                return this.accessoryIo != null ? this.accessoryIo.getInputStream().available() : 0;
            }
            catch (IOException ex) {
                return 0;
            }
        }
    }
    
    @Override
    public byte[] readSync() {
        FileInputStream inputStream = null;
        synchronized (this.lock) {
            if (this.accessoryIo != null) {
                inputStream = this.accessoryIo.getInputStream();
            }
        }
        if (inputStream != null) {
            try {
                AppLogger.info("AOAManger", "+++ input stream read() begin");
                // One read call into the shared buffer, taking up to 10240 bytes; it blocks until
                // at least one byte arrives, the stream ends or an error occurs.
                final int read = inputStream.read(this.readBuffer);
                // Example: a read of 512 bytes returns a new 512-byte array. Zero bytes, end of
                // stream (-1) and exceptions all fall through to return null.
                if (read > 0) {
                    return Arrays.copyOf(this.readBuffer, read);
                }
                if (read == 0) {
                    AppLogger.info("AOAManger", "+++ input stream read() returns zero byte");
                }
                else if (read == -1) {
                    AppLogger.info("AOAManger", "+++ input stream read() returns end-of-file");
                }
            }
            catch (Exception ex) {
                AppLogger.error("AOAManger", ex.getMessage(), ex);
            }
        }
        return null;
    }
}
