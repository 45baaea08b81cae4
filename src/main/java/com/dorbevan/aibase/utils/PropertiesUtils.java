/*
 * Saves and loads java.util.Properties files through a lazily created singleton that holds no
 * state. Every I/O failure is printed and swallowed instead of thrown.
 */
package com.dorbevan.aibase.utils;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.util.Properties;

public class PropertiesUtils {
    private static final String TAG = "PropertiesUtils";
    private static PropertiesUtils mReadProperties;

    /**
     * synchronized keeps two threads from each creating an instance on first use.
     */
    public synchronized static PropertiesUtils getInstance() {

        if (mReadProperties == null) {
            mReadProperties = new PropertiesUtils();
        }

        return mReadProperties;
    }

    /**
     * 单例模式
     */
    private PropertiesUtils() {
    }

    /**
     * 保存配置文件
     *
     * @param filePath 配置文件保存路径
     * @param map      需要保存的键值对
     */
    public void saveConfig(String filePath, Properties map) {
        saveConfig(filePath, map, false);
    }

    /**
     * 保存配置文件
     *
     * @param filePath   配置文件保存路径
     * @param map        需要保存的键值对
     * @param retainText 是否保留原文本
     */
    public void saveConfig(String filePath, Properties map, boolean retainText) {
        // retainText opens the file in append mode, so each save adds another header and entry
        // block; on load, a key written later replaces an earlier one.
        try (FileOutputStream o = new FileOutputStream(filePath, retainText)) {
            map.store(o, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 加载配置文件
     *
     * @param filePath 配置文件的保存路径
     * @return 键值对
     */
    public Properties loadConfig(String filePath) {
        // On a missing or unreadable file the empty or partly filled Properties is returned, never
        // null.
        Properties re = new Properties();
        try (FileInputStream i = new FileInputStream(filePath);
             InputStreamReader r = new InputStreamReader(i, "UTF-8")) {
            re.load(r);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return re;
    }

}
