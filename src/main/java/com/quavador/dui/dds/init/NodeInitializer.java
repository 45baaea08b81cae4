/*
 * Boots the node layer: it puts the given config map into the ConfigManager singleton, initializes
 * LibBase and logging, then reflectively creates one object for each file found under the
 * configured "init_java" directory. The order matters, because loadNodes reads its directory from
 * the config stored in the first step. Loaders that succeed are kept in a static list so their
 * objects stay reachable.
 */
package com.quavador.dui.dds.init;

import android.content.Context;

import com.quavador.ailog.AILog;
import com.quavador.common.Log;
import com.quavador.dui.dds.DDSConfig;
import com.quavador.dui.dds.io.FileLister;
import com.quavador.dui.dds.io.FileUtils2;
import com.quavador.libbase.LibBase;
import com.quavador.libbase.config.ConfigManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class NodeInitializer {
    /**
     * Holds only loaders whose load returned true. The list is static, so calling init again
     * appends new loaders rather than replacing the old ones.
     */
    private static List<NodeLoader> loadedNodes = new ArrayList<>();

    public static void init(Context context, DDSConfig ddsConfig) {
        AILog.d("InitNode", "ddsConfig = " + ddsConfig.map.toString());
        // Must run before loadNodes, which looks up "init_java" in this config.
        ConfigManager.getInstance().setConfig(ddsConfig.map);
        LibBase.init(context);
        initLog();
        loadNodes(context);
    }

    private static void initLog() {
        Log.init(true, false, 3, null);
    }

    /**
     * Each file under the "init_java" path names a class that is instantiated with the context.
     */
    private static void loadNodes(Context context) {
        String initPath = ConfigManager.getInstance().getString("init_java");
        AILog.d("InitNode", "initPath = " + initPath);
        List<File> fileList = FileLister.listFiles(initPath);
        // A null listing loads nothing. A file that fails to load only drops its own loader, and
        // the loop goes on with the rest.
        if (fileList != null) {
            for (File file : fileList) {
                String content = FileUtils2.readToString(file);
                NodeLoader nodeLoader = new NodeLoader();
                if (nodeLoader.load(context, content)) {
                    loadedNodes.add(nodeLoader);
                }
            }
        }
    }

    private static class NodeLoader {

        private Class clazz;
        private Object instance;
        private String className;

        /**
         * Needs a constructor with exactly one Context parameter. Any failure (unknown class, no
         * such constructor, an inaccessible or throwing constructor) is logged and returned as
         * false instead of propagating.
         */
        public boolean load(Context context, String className) {
            try {
                this.className = className;
                AILog.d("InitNode", "init = " + this.className);
                clazz = Class.forName(className);
                instance = clazz.getDeclaredConstructor(Context.class).newInstance(context);
                AILog.d("InitNode", "init success = " + this.className);
                return true;
            } catch (Exception e) {
                AILog.e("InitNode", "init error -> " + e.getMessage());
            }

            return false;
        }

    }
}
