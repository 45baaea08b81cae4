/*
 * Prepares the on-device resource tree for the DDS runtime, boots it by running a Lua script, and
 * starts and stops the Java-side nodes. initialize() picks one of two preparation paths depending
 * on whether DUICORE_HOME is configured. Both paths extract dds.bin, unpack the builtin duicore
 * and custom zips when needed, and write the resulting paths back into the shared DDSConfig.
 * runLuaBootstrap() then reads that config, so preparation must finish first. Nodes are created in
 * the constructor, started only after the script returns 0, and stopped in exit() before the bus
 * is asked to shut down.
 */
package com.quavador.dui.dds;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.quavador.ailog.AILog;
import com.quavador.dui.BaseNode;
import com.quavador.dui.BusClient;
import com.quavador.dui.dds.auth.AccessTokenManager;
import com.quavador.dui.dds.init.NodeInitializer;
import com.quavador.dui.dds.nodes.LocalPlayerNode;
import com.quavador.dui.dds.nodes.LocalRecorderNode;
import com.quavador.dui.dds.nodes.LocalTtsNode;
import com.quavador.dui.dds.nodes.RecorderExNode;
import com.quavador.dui.dds.utils.AssetsUtil;
import com.quavador.dui.dds.utils.DeviceUtil;
import com.quavador.dui.dds.utils.FileUtils;
import com.quavador.dui.dds.utils.PrefUtil;
import com.quavador.dui.oauth.OAuthSdk;
import com.quavador.lasa;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class DDSBootloader {

    private static final String TAG = "AIBootloader";
    private Context context;
    private DDSConfig config;
    /**
     * Filled once by createNodes(); startNodes() and stopNodes() both walk it in insertion order.
     */
    private ArrayList<BaseNode> nodes = new ArrayList<>();
    /**
     * 50 MiB (52428800 bytes), the upper bound getCacheSize() returns.
     */
    private long maxCacheSize = 50 * 1024 * 1024;
    /**
     * 200 MiB by default; duicore extraction returns 4 when less free internal storage than this
     * is available. MINIMUM_STORAGE in the config overrides it.
     */
    private long minStorage = 200 * 1024 * 1024;

    public DDSBootloader(Context context, DDSConfig config) {
        this.context = context;
        this.config = config;

        // MINIMUM_STORAGE must be a decimal byte count such as "104857600"; a value Long.valueOf
        // cannot parse throws from the constructor.
        String mstStr = this.config.getConfig("MINIMUM_STORAGE");
        if (!TextUtils.isEmpty(mstStr)) {
            minStorage = Long.valueOf(mstStr);
        }
        // Nodes are built here from RECORDER_MODE and TTS_MODE as they are now, so later config
        // changes do not alter which nodes exist.
        createNodes(context, config);
    }

    /**
     * Returns 0 on success, or the first nonzero code from a step: 1 when dds.bin cannot be
     * extracted, 4 when free storage is below minStorage, 2 when the Lua bootstrap fails.
     */
    public int initialize() {
        String service = config.getConfig("DUICORE_HOME");
        int ret;
        // Without a configured DUICORE_HOME the full preparation runs; with one,
        // prepareInternalDataHome() extracts duicore into that configured directory instead.
        if (TextUtils.isEmpty(service)) {
            ret = prepareDataHome();
        } else {
            ret = prepareInternalDataHome();
        }
        if (ret != 0) {
            return ret;
        }

        // Runs after DATA_HOME and the other paths have been added to config, and before the
        // script reads config.
        NodeInitializer.init(context, config);

        // Nodes start only if the script returns 0; on failure none of them are started.
        ret = runLuaBootstrap();
        if (ret != 0) {
            return ret;
        }

        startNodes();
        return ret;
    }

    /**
     * Stops every node first, then sends the bus exit call from a separate thread so the caller
     * waits at most 10 seconds.
     */
    public void exit() {
        stopNodes();

        // The client is created and deleted inside this thread; any exception is only printed and
        // the thread ends.
        Thread t = new Thread("/bus/exit") {
            @Override
            public void run() {
                BusClient client = null;
                try {
                    client = new BusClient("dds_exit", DDS.BUS_SERVER_ADDR, 65536);
                    client.call("/bus/exit");
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (client != null) {
                        client.delete();
                    }
                }
            }
        };
        try {
            t.start();
            // Waits up to 10000 ms, then interrupts the thread whether or not the call finished;
            // exceptions here are ignored.
            t.join(10 * 1000);
            t.interrupt();
        } catch (Exception e) {

        }
    }

    /**
     * Deletes the extracted data directory once after an SDK upgrade so dds.bin is unpacked fresh,
     * then clears the flag on every call.
     */
    private void cleanOnVersionUpgrade() {
        AILog.d(TAG, "prepare isVersionFirst:" + PrefUtil.isVersionFirstStart(context));
        // "dds.bin" split on the dot gives "dds", so the deleted path is files/dds under the app
        // files directory.
        if (PrefUtil.isVersionFirstStart(context)) {
            AILog.i(TAG, "cleaning data files due to DDS SDK upgrade.");
            // if VersionFirstStart flag is true, DDS should remove dds dir.
            FileUtils.deleteFile(
                    new File(context.getFilesDir(),"dds.bin".split("\\.")[0])
            );
        }
        // reset flag
        PrefUtil.setVersionFirstStarted(context, false);
    }

    /**
     * Prepares the data home and the builtin duicore/custom resources.
     * An external dds.bin (DDS_BIN config) is extracted to files/dds/,
     * otherwise the internal dds.bin is extracted.
     */
    private int prepareDataHome() {
        // Must run before extraction, so a directory removed on upgrade is recreated by the
        // extraction below.
        cleanOnVersionUpgrade();
        String duicoreZip = null;
        String duicoreHome = null;
        String cfgPath = config.getConfig("PROFILE_PATH");
        String cfgProfile = config.getConfig("PROFILE");
        // Prepare dataHome
        String externalZip = config.getConfig("DDS_BIN");
        String dataHome;
        // DDS_BIN is checked for null only, so an empty string still takes the external branch.
        if (externalZip != null) {
            dataHome = AssetsUtil.extractZipWithMd5File(context, externalZip,
                    context.getFilesDir().getAbsolutePath() + "/dds/", 0,
                    context.getFilesDir().getAbsolutePath() + "/dds/");
            AILog.d(TAG, externalZip + ", external dds.bin , " + dataHome);
        } else {
            dataHome = AssetsUtil.extractResourceOnce(context, "dds.bin", 0, 0);
            AILog.d(TAG, "internal dds.bin , " + dataHome);
        }
        // Returns 1 before any config is written, so DATA_HOME stays unset and initialize() stops.
        if (dataHome == null) {
            AILog.e(TAG, "Error! Extract dds.bin failed!");
            return 1;
        }
        AILog.i(TAG, "DataHome: " + dataHome);

        // Copy profile file
        if (!TextUtils.isEmpty(cfgProfile)) {
            // PROFILE_PATH defaults to dataHome; the profile asset named by PROFILE is copied
            // there.
            if (TextUtils.isEmpty(cfgPath)) {
                cfgPath = dataHome;
            }
            AssetsUtil.copyAssetFileToTarget(context, new File(cfgPath),
                    cfgProfile, ".profile");
        }
        duicoreZip = config.getConfig("DUICORE_ZIP");
        // keys.json is read once here; both the duicore and custom sections decide from this text.
        String keysJsonPath = dataHome + "/keys.json";
        String keysJsonContent = FileUtils.readFileContent(keysJsonPath);
        AILog.i(TAG, "keysJsonContent : " + keysJsonContent);

        String is_duicore_builtin_res_effective = "false";
        FileWriter fw = null;
        JSONObject jsonObject = null;

        //装载内置资源
        if (!TextUtils.isEmpty(duicoreZip)) {
            // A readable keys.json decides through its duicore_builtin_res_effective field; a
            // missing field or unparsable file counts as "false". Only an empty or missing
            // keys.json falls back to comparing md5sum files.
            if (!TextUtils.isEmpty(keysJsonContent)) {
                try {
                    jsonObject = new JSONObject(keysJsonContent);
                    is_duicore_builtin_res_effective = jsonObject.optString("duicore_builtin_res_effective", "false");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                is_duicore_builtin_res_effective = checkDuicoreMd5(dataHome, duicoreZip);
            }

            // Removing the stored md5sum before needUnzip consults dataHome means that check runs
            // without the recorded checksum for this zip.
            if(is_duicore_builtin_res_effective.equals("false")){
                AILog.i(TAG, "delete md5 file : " + dataHome + "/" + duicoreZip + ".md5sum");
                FileUtils.deletefile(dataHome + "/" + duicoreZip + ".md5sum");
            }

            // Stays true if needUnzip throws, but duicoreHome is then null, so the config block
            // below is skipped.
            boolean isunzip = true;
            try {
                isunzip = AssetsUtil.needUnzip(this.context, duicoreZip, dataHome + "/duicore/", dataHome);
                if(isunzip){
                    AILog.d(TAG, "need unzip duicore");
                    // Returns 4 at once; the custom section and the DATA_HOME and cache entries
                    // are then never written.
                    if (getAvailableStorage() < minStorage)
                        return 4;
                    duicoreHome = AssetsUtil.extractZipWithMd5File(this.context, duicoreZip, dataHome + "/duicore/"
                            , 50*1024*1024, dataHome);
                } else{
                    AILog.d(TAG, "needn't unzip duicore");
                    duicoreHome = dataHome + "/duicore/";
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Config is updated only after an actual unzip that produced a path; when no unzip was
            // needed, DUICORE_HOME and DUICORE_ZIP keep their incoming values and duicoreHome is
            // only logged.
            if (!TextUtils.isEmpty(duicoreHome)
                    && isunzip) {
                // jsonObject is non-null only when keys.json parsed above; the flag is rewritten
                // only if the field already exists, and keys.json is overwritten whole.
                if(jsonObject != null) {
                    try {
                        if (jsonObject.has("duicore_builtin_res_effective")) {
                            jsonObject.put("duicore_builtin_res_effective", "false");
                            String newContent = jsonObject.toString();
                            // Keeps the in-memory text matching the rewritten file, so the custom
                            // section parses the updated JSON.
                            keysJsonContent = newContent;
                            try {
                                File file = new File(keysJsonPath);
                                fw = new FileWriter(file, false);
                                fw.write(newContent);
                                AILog.i(TAG, "write new content: " + newContent);
                            } catch (IOException e) {
                                e.printStackTrace();
                            } finally {
                                if (fw != null) {
                                    try {
                                        fw.close();
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // duicore home path
                config.addConfig("DUICORE_HOME", duicoreHome);
                //store builtin duicore.zip path
                config.addConfig("DUICORE_ZIP", dataHome + "/" + duicoreZip);
                // Set only on this extraction path; with no unzip it is left untouched.
                config.addConfig("UPDATE_DUICORE_CONFIG", "true");
                AILog.d(TAG, "need to update builtin res duicore");
            }
            AILog.d(TAG, "duicoreHome : " + duicoreHome);

        }

        //custom
        String custom_zip_name = config.getConfig("CUSTOM_ZIP");
        String custom_home = null;
        // Follows the same decision, md5 cleanup and config update as the duicore block, but
        // without the minStorage check before extracting.
        if(!TextUtils.isEmpty(custom_zip_name)) {
            String is_custom_builtin_res_effective = "false";
            if(!TextUtils.isEmpty(keysJsonContent)) {
                try {
                    // keys.json was read once before the duicore section. This parses that text,
                    // including any rewrite the duicore section made to it.
                    jsonObject = new JSONObject(keysJsonContent);
                    is_custom_builtin_res_effective = jsonObject.optString("custom_builtin_res_effective", "false");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }else{
                is_custom_builtin_res_effective = checkCustomMd5(dataHome, custom_zip_name);
            }
            // Also reached when keys.json is present but unparsable, because the flag keeps its
            // "false" default.
            if(is_custom_builtin_res_effective.equals("false")){
                AILog.i(TAG, "delete md5 file : " + dataHome + "/" + custom_zip_name + ".md5sum");
                FileUtils.deletefile(dataHome + "/" + custom_zip_name + ".md5sum");
            }
            // An IOException leaves isunzip true and custom_home null, so the config block below
            // is skipped.
            boolean isunzip = true;
            try {
                isunzip = AssetsUtil.needUnzip(this.context, custom_zip_name, dataHome + "/custom/", dataHome);
                if(isunzip){
                    AILog.d(TAG, "need unzip custom");
                    custom_home = AssetsUtil.extractZipWithMd5File(this.context, custom_zip_name, dataHome + "/custom/"
                            , 50 * 1024 * 1024, dataHome);
                } else{
                    AILog.d(TAG, "needn't unzip custom");
                    //acquire custom zip path
                    custom_home = dataHome + "/custom/";
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            // A null jsonObject here means keys.json was empty or its parse failed; the file is
            // then left unchanged.
            if (!TextUtils.isEmpty(custom_home)
                    && isunzip) {
                if(jsonObject != null) {
                    try {
                        if (jsonObject.has("custom_builtin_res_effective")) {
                            jsonObject.put("custom_builtin_res_effective", "false");
                            String newContent = jsonObject.toString();
                            try {
                                File file = new File(keysJsonPath);
                                fw = new FileWriter(file, false);
                                fw.write(newContent);
                                AILog.i(TAG, "write new content: " + newContent);
                            } catch (IOException e) {
                                e.printStackTrace();
                            } finally {
                                if (fw != null) {
                                    try {
                                        fw.close();
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                //acquire custom zip path
                config.addConfig("CUSTOM_HOME", custom_home);
                //store builtin custom.zip path
                config.addConfig("CUSTOM_ZIP", dataHome + "/" + custom_zip_name);
                config.addConfig("UPDATE_CUSTOM_CONFIG", "true");
                AILog.d(TAG, "need to update builtin res custom");
            }
            AILog.d(TAG, "customHome : " + custom_home);
        }

        // Written last in this method; runLuaBootstrap() reads it to build every Lua search path.
        config.addConfig("DATA_HOME", dataHome);

        // A caller-supplied CACHE_PATH is kept, and CACHE_SIZE is then not computed here. An empty
        // result from the device lookup is logged but still stored.
        if (TextUtils.isEmpty(config.getConfig("CACHE_PATH"))) {
            String dir = DeviceUtil.getExternalCacheBlocking(context, 3);
            if (TextUtils.isEmpty(dir)) {
                AILog.e(TAG, "dds get external cache dir returns empty!");
            }
            config.addConfig("CACHE_PATH", dir);
            // getCacheSize() is in bytes; with 30 MiB free it stores half, 15728640, and with 1
            // GiB free it stores 52428800.
            config.addConfig("CACHE_SIZE", String.valueOf(getCacheSize()));
        }

        if (TextUtils.isEmpty(config.getConfig("LOCATION_CACHE_LIMIT"))) {
            // Default of 1048576 bytes, which is 1024 * 1024, used only when the key is unset or
            // empty.
            config.addConfig("LOCATION_CACHE_LIMIT", "1048576");
        }
        return 0;
    }

    /**
     * Returns the string "true" only when both the extracted md5sum in dataHome and the asset
     * md5sum can be read and their text is equal. Any null read, or any difference such as
     * trailing whitespace, gives "false".
     */
    private String checkDuicoreMd5(String dataHome, String duicoreZipCfg){
        String dataRes = AssetsUtil.loadExternelTextAsString(context, dataHome + "/" + duicoreZipCfg + ".md5sum");
        String assetRes = AssetsUtil.loadAssetTextAsString(context, duicoreZipCfg + ".md5sum");
        AILog.i(TAG, "assets duicore md5 : " + assetRes + "\t" + "data duicore md5 : " + dataRes);
        if(dataRes != null && assetRes != null) {
            if(dataRes.equals(assetRes))
                return "true";
            else
                return "false";
        }
        else{
            return "false";
        }
    }

    /**
     * Same comparison as checkDuicoreMd5, for the custom zip's md5sum pair.
     */
    private String checkCustomMd5(String dataHome, String customZip){
        String dataRes = AssetsUtil.loadExternelTextAsString(context, dataHome + "/" + customZip + ".md5sum");
        String assetRes = AssetsUtil.loadAssetTextAsString(context, customZip + ".md5sum");
        AILog.i(TAG, "assets custom md5 : " + assetRes + "\t" + "data custom md5 : " + dataRes);
        if(dataRes != null && assetRes != null) {
            if(dataRes.equals(assetRes))
                return "true";
            else
                return "false";
        }
        else{
            return "false";
        }
    }

    /**
     * Free internal storage in bytes, as reported by AssetsUtil; used both for the minStorage
     * check and for cache sizing.
     */
    private long getAvailableStorage() {
        long ret = AssetsUtil.getAvailableInternalMemorySize();
        AILog.i(TAG, "available space->" + String.valueOf(ret));
        return ret;
    }

    /**
     * Takes half of the free space when it is below maxCacheSize, so the cache never takes all of
     * a small volume; otherwise it uses the 50 MiB cap.
     */
    private long getCacheSize() {
        long availableSize = getAvailableStorage();
        if (availableSize < maxCacheSize) {
            return availableSize / 2;
        } else {
            return maxCacheSize;
        }
    }

    /**
     * Builds a Lua script from DATA_HOME and the config, and returns 0 or 2. DATA_HOME must
     * already be in config, or every search path starts with "null".
     */
    private int runLuaBootstrap() {
        String playerHomeResPath = config.getConfig("DATA_HOME");
        String cpuAbiDirName;
        String cpuAbi;
        int sdkInt = Build.VERSION.SDK_INT;
        // From API 23 the first ABI of the running process's bitness is used, so a 32-bit process
        // on a 64-bit device picks a 32-bit ABI.
        if (sdkInt >= Build.VERSION_CODES.M) {
            if (android.os.Process.is64Bit()) {
                cpuAbi = Build.SUPPORTED_64_BIT_ABIS[0];
            } else {
                cpuAbi = Build.SUPPORTED_32_BIT_ABIS[0];
            }
            AILog.i(TAG, "android version is >= 6.0");
        } else {
            cpuAbi = Build.CPU_ABI;
            AILog.i(TAG, "android version is < 6.0");
        }

        AILog.i(TAG, "cpuAbi:" + cpuAbi);
        // Only the exact value arm64-v8a selects android-arm64; every other ABI string maps to
        // android-armeabi.
        if (cpuAbi.equals("arm64-v8a")) {
            cpuAbiDirName = "android-arm64";
        } else {
            cpuAbiDirName = "android-armeabi";
        }
        /**
         * auth type
         */

        String authType = null;
        // keys.json is read again from disk, so changes made during preparation are visible here.
        String keysJsonPath = playerHomeResPath + "/keys.json";
        String keysJsonContent = FileUtils.readFileContent(keysJsonPath);
        if (!TextUtils.isEmpty(keysJsonContent)) {
            JSONObject keysJson = null;
            try {
                keysJson = new JSONObject(keysJsonContent);
                // isNull is true for both a missing key and a JSON null, so either leaves authType
                // null and skips OAuth.
                if (!keysJson.isNull("auth_type")) {
                    authType = keysJson.getString("auth_type");
                    AILog.d(TAG, "auth_type from keys.json =>> " + authType);
                } else {
                    AILog.w(TAG, "null for key.json get auth_type");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // OAuth runs only for the exact value "quavador_id". The preference key is spelled
        // "auth_type_cliendId" and must stay so to match the stored value. The client id defaults
        // to "".
        if (TextUtils.equals(authType, "quavador_id")) {
            String clientId = PrefUtil.getString(context, "auth_type_cliendId", "");
            OAuthSdk.initialize(context, clientId, "dds");
            AccessTokenManager.getInstance().refreshForInit();
            config.addConfig("AUTH_TYPE", "quavador_id");
        }

        // Config is checked and serialized only after AUTH_TYPE may have been added, so the script
        // sees it.
        config.checkConfigs();
        String configString = config.toString();
        AILog.d(TAG, configString);

        // With DATA_HOME /d and arm64, Lua looks for modules in /d/lualib/?.lua,
        // /d/lualib/?/init.lua and /d/lualib/external/?.lua. Native modules come from
        // /d/luaclib/android-arm64/?.so, /d/duicore/luaclib/android-arm64/?.so and lib?.so in the
        // app's native library directory. Because the script indexes playerconf.DATA_HOME,
        // config.toString() must produce a Lua expression with that field.
        String req = String.format("package.path='%s/lualib/?.lua;%s/lualib/?/init.lua;%s/lualib/external/?.lua;'\n"
                        + "package.cpath='%s/luaclib/%s/?.so;%s/duicore/luaclib/%s/?.so;%s/lib?.so;'\n"
                        + "playerconf=%s;\n", playerHomeResPath, playerHomeResPath, playerHomeResPath,
                playerHomeResPath, cpuAbiDirName, playerHomeResPath, cpuAbiDirName,
                context.getApplicationInfo().nativeLibraryDir, configString)
                + "require('luabin')\n" +
                "    luabin.path = playerconf.DATA_HOME .. '/core.lub'\n" +
                "    \n" +
                "    local daemon = require 'player.node.daemon'\n" +
                "    daemon:run()";
        AILog.v(TAG, "luaScript:" + req);

        // A nonzero status is turned into 2; a zero status lets initialize() start the nodes.
        int luastat = lasa.execute(req, "bootloader");
        if (luastat != 0) {
            return 2;
        }
        return 0;
    }

    /**
     * Always creates a player node and exactly one recorder node; a TTS node is added only when
     * TTS_MODE is exactly "external", giving two or three nodes.
     */
    private void createNodes(Context context, DDSConfig config) {
        // Create required nodes
        nodes.add(new LocalPlayerNode(context, config));
        if ("external".equals(config.getConfig("RECORDER_MODE"))) {
            nodes.add(new RecorderExNode(context, config));
        } else {
            nodes.add(new LocalRecorderNode(context, config));
        }
        if ("external".equals(config.getConfig("TTS_MODE"))) {
            // Unlike the other nodes, this one gets neither context nor config.
            nodes.add(new LocalTtsNode());
        }
    }

    /**
     * Always returns 0; initialize() ignores the value and start order follows list order.
     */
    private int startNodes() {
        for (BaseNode node : nodes) {
            node.start();
        }
        return 0;
    }

    /**
     * Stops nodes in the same order they were started, not in reverse; the result is always 0 and
     * is not read.
     */
    private int stopNodes() {
        for (BaseNode node : nodes) {
            node.stop();
        }
        return 0;
    }

    /**
     * Variant of the duicore section of prepareDataHome that unpacks into the configured
     * DUICORE_HOME. It returns 4 on low storage and 0 otherwise.
     */
    private int prepareDuicore(String dataHome) {
        AILog.i(TAG, "DataHome: " + dataHome);
        String duicoreZip;
        String duicoreHome;
        duicoreZip = config.getConfig("DUICORE_ZIP");
        duicoreHome = config.getConfig("DUICORE_HOME");

        String keysJsonPath = dataHome + "/keys.json";
        String keysJsonContent = FileUtils.readFileContent(keysJsonPath);
        AILog.i(TAG, "keysJsonContent : " + keysJsonContent);

        String is_duicore_builtin_res_effective = "false";
        FileWriter fw = null;
        JSONObject jsonObject = null;

        if (TextUtils.isEmpty(duicoreHome)) {
            duicoreHome = dataHome
                    + "duicore";
        }

        //装载内置资源
        if (!TextUtils.isEmpty(duicoreZip)) {
            // Same decision as in prepareDataHome: the keys.json flag if the file has content,
            // otherwise the md5sum comparison; "false" deletes the stored md5sum.
            if (!TextUtils.isEmpty(keysJsonContent)) {
                try {
                    jsonObject = new JSONObject(keysJsonContent);
                    is_duicore_builtin_res_effective = jsonObject.optString("duicore_builtin_res_effective", "false");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                is_duicore_builtin_res_effective = checkDuicoreMd5(dataHome, duicoreZip);
            }

            if(is_duicore_builtin_res_effective.equals("false")){
                AILog.i(TAG, "delete md5 file : " + dataHome + "/" + duicoreZip + ".md5sum");
                FileUtils.deletefile(dataHome + "/" + duicoreZip + ".md5sum");
            }

            boolean isunzip = true;
            try {
                // needUnzip is asked about the configured duicoreHome rather than
                // dataHome/duicore/.
                isunzip = AssetsUtil.needUnzip(this.context, duicoreZip, duicoreHome, dataHome);
                if(isunzip){
                    AILog.d(TAG, "need unzip duicore");
                    if (getAvailableStorage() < minStorage)
                        return 4;
                    String extractedHome = AssetsUtil.extractZipWithMd5File(this.context, duicoreZip, duicoreHome
                            , 50 * 1024 * 1024, dataHome);

                    // copy the native lua libraries from the configured duicore home
                    try {
                        AILog.w(TAG, "cp dataHome:" + dataHome + ";duiCoreHomeCfg:" + duicoreHome);
                        // The Lua cpath searches dataHome/luaclib, so the native libraries are
                        // copied there from the duicore directory; a failed copy is only printed.
                        FileUtils.copyFolder(duicoreHome + "/luaclib", dataHome + "/luaclib");
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    // From here on the path returned by the extraction is used, which may be null
                    // if extraction failed.
                    duicoreHome = extractedHome;
                } else{
                    AILog.d(TAG, "needn't unzip duicore");
                }
            } catch (IOException e) {
                e.printStackTrace();
                // Clearing the path on IOException keeps the config block below from running.
                duicoreHome = null;
            }
            // As in prepareDataHome, config changes only after a real unzip, and keys.json is
            // rewritten only when it parsed and already holds the flag.
            if (!TextUtils.isEmpty(duicoreHome)
                    && isunzip) {
                if(jsonObject != null) {
                    try {
                        if (jsonObject.has("duicore_builtin_res_effective")) {
                            jsonObject.put("duicore_builtin_res_effective", "false");

                            String newContent = jsonObject.toString();
                            try {
                                File file = new File(keysJsonPath);
                                fw = new FileWriter(file, false);
                                fw.write(newContent);
                                AILog.i(TAG, "write new content: " + newContent);
                            } catch (IOException e) {
                                e.printStackTrace();
                            } finally {
                                if (fw != null) {
                                    try {
                                        fw.close();
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // duicore home path
                config.addConfig("DUICORE_HOME", duicoreHome);
                //store builtin duicore.zip path
                config.addConfig("DUICORE_ZIP", dataHome + "/" + duicoreZip);
                config.addConfig("UPDATE_DUICORE_CONFIG", "true");

                AILog.d(TAG, "need to update builtin res duicore");
            }
            AILog.d(TAG, "duicoreHome : " + duicoreHome);

        }
        return 0;
    }

    //store builtin custom zip res
    //delete custom_zip md5
    private int prepareCustom(String dataHome) {
        // Both come from config; a missing CUSTOM_HOME falls back to a custom directory under
        // dataHome.
        String customHome = config.getConfig("CUSTOM_HOME");
        String customZip = config.getConfig("CUSTOM_ZIP");

        if (TextUtils.isEmpty(customHome)) {
            customHome = dataHome
                    + "/custom";
        }

        if(!TextUtils.isEmpty(customZip)) {
            // Runs before needUnzip so that an unsure flag has already removed the stored md5sum.
            deleteCustomMd5(dataHome, customZip);

            // Stays null when needUnzip or extraction throws, which skips the config update.
            String preparedHome = null;
            boolean isunzip = true;
            try {
                isunzip = AssetsUtil.needUnzip(this.context, customZip, customHome, dataHome);
                if(isunzip){
                    AILog.d(TAG, "need unzip custom");
                    customHome = AssetsUtil.extractZipWithMd5File(this.context, customZip, customHome
                            , 50 * 1024 * 1024, dataHome);
                } else{
                    AILog.d(TAG, "needn't unzip custom");
                }
                // Without an unzip this is the configured or default directory; with one it is
                // whatever extraction returned, possibly null.
                preparedHome = customHome;
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (!TextUtils.isEmpty(preparedHome)
                    && isunzip) {
                // Reads keys.json from disk again, so it sees any duicore rewrite done by
                // prepareDuicore.
                resetCustomBuiltinFlag(dataHome + "/keys.json");

                //acquire custom zip path
                config.addConfig("CUSTOM_HOME", preparedHome);
                //store builtin custom.zip path
                config.addConfig("CUSTOM_ZIP", dataHome + "/" + customZip);
                config.addConfig("UPDATE_CUSTOM_CONFIG", "true");
                AILog.d(TAG, "need to update builtin res custom");
            }
            AILog.d(TAG, "customHome : " + preparedHome);
        }
        return 0;
    }

    /**
     * Deletes dataHome/<zip>.md5sum unless keys.json says custom_builtin_res_effective is "true",
     * or, for an empty keys.json, unless both md5sum files match.
     */
    private void deleteCustomMd5(String dataHome, String customZip) {
        String keysJsonPath = dataHome + "/keys.json";
        String keysJsonContent = FileUtils.readFileContent(keysJsonPath);
        AILog.i(TAG, "keysJsonContent : " + keysJsonContent);

        String is_custom_builtin_res_effective = "false";
        if(!TextUtils.isEmpty(keysJsonContent)) {
            try {
                JSONObject jsonObject = new JSONObject(keysJsonContent);
                is_custom_builtin_res_effective = jsonObject.optString("custom_builtin_res_effective", "false");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }else {
            is_custom_builtin_res_effective = checkCustomMd5(dataHome, customZip);
        }

        // An unparsable keys.json keeps the default "false", so the md5sum is deleted in that case
        // too.
        if(is_custom_builtin_res_effective.equals("false")){
            AILog.i(TAG, "delete md5 file : " + dataHome + "/" + customZip + ".md5sum");
            FileUtils.deletefile(dataHome + "/" + customZip + ".md5sum");
        }
    }

    /**
     * Rewrites keys.json with custom_builtin_res_effective set to "false"; an empty file, a parse
     * error or a missing field leaves the file unchanged.
     */
    private void resetCustomBuiltinFlag(String keysJsonPath) {
        String keysJsonContent = FileUtils.readFileContent(keysJsonPath);
        AILog.i(TAG, "keysJsonContent : " + keysJsonContent);

        if(TextUtils.isEmpty(keysJsonContent)){
            return;
        }

        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(keysJsonContent);
            if(jsonObject != null) {
                // Writing back the whole object replaces the file's formatting and field order
                // with JSONObject's own.
                if (jsonObject.has("custom_builtin_res_effective")) {

                    jsonObject.put("custom_builtin_res_effective", "false");

                    String newContent = jsonObject.toString();
                    FileWriter fw = null;
                    try {
                        File file = new File(keysJsonPath);
                        fw = new FileWriter(file, false);
                        fw.write(newContent);
                        AILog.i(TAG, "write new content: " + newContent);
                    } catch (IOException e) {
                        e.printStackTrace();
                    } finally {
                        if (fw != null) {
                            try {
                                fw.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Always extracts the internal dds.bin; unlike prepareDataHome it neither reads DDS_BIN nor
     * copies a profile.
     */
    private int prepareInternalDataHome() {
        cleanOnVersionUpgrade();
        String dataHome = AssetsUtil.extractResourceOnce(context, "dds.bin", 0, 0);
        if (dataHome == null) {
            AILog.e(TAG, "Error! Extract dds.bin failed!");
            return 1;
        }
        AILog.i(TAG, "DataHome: " + dataHome);
        // prepareDuicore's result, including 4 for low storage, is not checked here; preparation
        // goes on to the custom zip and config defaults.
        prepareDuicore(dataHome);
        prepareCustom(dataHome);
        config.addConfig("DATA_HOME", dataHome);

        // Same cache and location defaults as prepareDataHome, applied only to keys that are still
        // empty.
        if (TextUtils.isEmpty(config.getConfig("CACHE_PATH"))) {
            String dir = DeviceUtil.getExternalCacheBlocking(context, 3);
            if (TextUtils.isEmpty(dir)) {
                AILog.e(TAG, "dds get external cache dir returns empty!");
            }
            config.addConfig("CACHE_PATH", dir);
            config.addConfig("CACHE_SIZE", String.valueOf(getCacheSize()));
        }

        if(TextUtils.isEmpty(config.getConfig("LOCATION_CACHE_LIMIT"))) {
            config.addConfig("LOCATION_CACHE_LIMIT", "1048576");
        }
        return 0;
    }
}
