/*
 * Moves an object between processes as a file descriptor. It serializes the object with
 * ObjectSerializer, writes the bytes into a shared-memory MemoryFile, and returns a duplicate of
 * that file's descriptor as a ParcelFileDescriptor. The receiving side reads the descriptor to end
 * of stream and deserializes the bytes. Each direction returns null on failure.
 */
package com.dorbevan.aibase.util;

import android.os.MemoryFile;
import android.os.ParcelFileDescriptor;

import java.io.ByteArrayOutputStream;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ParcelFileUtils {
    /**
     * 创建一块内存，将对象的byte[]转换为byte[]写入内存，获取内存对应的文件描述符，供IPC传输。
     */
    public static ParcelFileDescriptor objectToParcelFile(String name, Object obj) {
        byte[] bytes = ObjectSerializer.serialize(obj);
        if (bytes == null) {
            return null;
        }

        ParcelFileDescriptor fileDescriptor = null;
        MemoryFile file = null;
        try {
            int size = bytes.length > 0 ? bytes.length : 0;
            // The region is sized exactly to the serialized stream; a 300-byte stream gives a
            // 300-byte region.
            file = new MemoryFile(name, size);
            file.writeBytes(bytes, 0, 0, size);

            // MemoryFile.getFileDescriptor is hidden, so it is reached by reflection
            Method method = MemoryFile.class.getDeclaredMethod("getFileDescriptor");
            FileDescriptor descriptor = (FileDescriptor) method.invoke(file);
            // dup yields an independent descriptor, so the returned one stays usable after the
            // MemoryFile is closed below.
            fileDescriptor = ParcelFileDescriptor.dup(descriptor);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e1) {
            e1.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } finally {
            // Runs on success and failure alike, releasing this side's handle to the memory.
            if (file != null) {
                file.close();
            }
        }
        return fileDescriptor;
    }

    /**
     * 将内存中的byte[]读出，反序列化为对象
     */
    public static Object parcelFileToObject(ParcelFileDescriptor fdDescriptor) {
        FileInputStream inputStream = new FileInputStream(fdDescriptor.getFileDescriptor());
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // Each read takes at most 100 KB, so a 250 KB payload needs at least three reads.
        byte[] b = new byte[1024 * 100];

        int len = 0;
        byte[] bytes = null;
        try {
            // The loop stops when read returns 0 or -1.
            while ((len = inputStream.read(b)) > 0) {
                baos.write(b, 0, len);
            }
            bytes = baos.toByteArray();
            inputStream.close();
            baos.close();
            // deserialize returns null on its own failures; an IOException while reading also ends
            // in null.
            return ObjectSerializer.deserialize(bytes);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }
}
