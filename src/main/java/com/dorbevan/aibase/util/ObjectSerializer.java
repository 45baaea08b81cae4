/*
 * Converts an object to Java serialization bytes and back, using only in-memory streams. I/O and
 * class-lookup failures are printed and yield null.
 */
package com.dorbevan.aibase.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class ObjectSerializer {
    /**
     * 将实现了Serializable对象序列化
     */
    public static byte[] serialize(Object object) {

        ObjectOutputStream oos = null;
        ByteArrayOutputStream baos = null;
        byte[] bytes = null;

        try {
            // 序列化对象
            baos = new ByteArrayOutputStream();
            oos = new ObjectOutputStream(baos);
            // An object that isn't Serializable makes writeObject throw NotSerializableException,
            // an IOException, so serialize returns null.
            oos.writeObject(object);
            oos.flush();
            // Read after flush, so bytes buffered inside the ObjectOutputStream are included.
            bytes = baos.toByteArray();
            oos.close();
            baos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bytes;
    }

    /**
     * 将序列化的对象反序列化阿
     */
    public static Object deserialize(byte[] bytes) {
        ByteArrayInputStream bais = null;
        ObjectInputStream ois = null;
        Object obj = null;
        try {
            //反序列化
            bais = new ByteArrayInputStream(bytes);
            ois = new ObjectInputStream(bais);
            // Bytes that aren't a valid stream, or that name an unknown class, give null. A null
            // array throws NullPointerException, which is not caught.
            obj = ois.readObject();
            ois.close();
            bais.close();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        return obj;
    }
}
