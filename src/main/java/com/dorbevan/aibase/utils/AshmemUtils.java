/*
 * Moves a serializable object through Android shared memory. toSharedMemoryFD serializes it with
 * ObjectAndByteConvertUtils, writes the bytes into a MemoryFile and returns a duplicated
 * ParcelFileDescriptor. fromSHaredMemoryFD reads such a descriptor to its end and deserializes the
 * bytes with the same class. Both methods print failures and return null.
 */
package com.dorbevan.aibase.utils;

import android.os.MemoryFile;
import android.os.ParcelFileDescriptor;

import java.io.ByteArrayOutputStream;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class AshmemUtils {
    public static ParcelFileDescriptor toSharedMemoryFD(String keyName,Object ret) {
        MemoryFile mf = null;
        try {
            byte[] buf = ObjectAndByteConvertUtils.toByteArray(ret);
            int size =buf.length>0?buf.length:0;
            mf = new MemoryFile(keyName, size);
            mf.writeBytes(buf,0,0,size);
            // The descriptor getter is reached by reflection, since MemoryFile does not offer it
            // as public API.
            Method method = MemoryFile.class.getDeclaredMethod("getFileDescriptor");
            FileDescriptor fd = (FileDescriptor)method.invoke(mf);
            // The duplicate stays open after the finally block closes the MemoryFile, so the
            // region is still reachable through the returned descriptor.
            ParcelFileDescriptor pfd = ParcelFileDescriptor.dup(fd);
            return pfd;
        } catch (IOException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } finally {
            if (mf != null) {
                mf.close();
            }
        }
        return null;
    }

    public static Object fromSHaredMemoryFD(ParcelFileDescriptor pfd){
        FileInputStream fis = new FileInputStream(pfd.getFileDescriptor());
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Reads in 100 KB chunks (102400 bytes) from the descriptor's current position until read
        // returns 0 or -1.
        byte[] buffer =new byte[1024*100];
        try {
            int len = 0;
            while ((len=fis.read(buffer))>0)
            {
                out.write(buffer,0,len);
            }
            byte[]result = out.toByteArray();
            fis.close();
            out.close();
            return ObjectAndByteConvertUtils.toObject(result);

        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
