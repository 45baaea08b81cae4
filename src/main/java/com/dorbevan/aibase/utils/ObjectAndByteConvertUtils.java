/*
 * Round-trips an object through Java serialization: toByteArray writes it whole into memory and
 * toObject reads back whatever class the bytes name, so callers cast.
 */
package com.dorbevan.aibase.utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Java serialization of an object to bytes and back.
 */
public class ObjectAndByteConvertUtils {

    public static byte[] toByteArray(Object object) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // Closing the stream before toByteArray flushes its buffer into bytes.
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(object);
        }
        return bytes.toByteArray();
    }

    public static Object toObject(byte[] bytes) throws IOException {
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes))) {
            return in.readObject();
        } catch (ClassNotFoundException e) {
            // A class unknown to this process is reported as an IOException, so callers handle one
            // exception type.
            throw new IOException(e);
        }
    }
}
