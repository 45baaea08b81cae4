/*
 * Holds one ROM upgrade package description parsed from a JSON response. parse() copies fixed keys
 * into a new instance and returns null unless url, file name, md5 and ROM version are non-empty
 * and size is positive. version, description and buy are optional. tmpFile is never set by
 * parsing; RomUpgradeManager.ensureDirectory fills it in before unzip and getRomFilePath read it.
 */
package com.dorbevan.download;

import android.text.TextUtils;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class RomUpgradeInfo {
    protected String description;
    protected String buy;
    protected String fileName;
    protected String md5;
    protected String romVersion;
    protected long size;
    protected String tmpFile;
    protected String url;
    protected String version;

    public String getRomVersion() {
        return this.romVersion;
    }

    /**
     * Expects version to start with at least eight characters, otherwise substring throws; for
     * example "12345678" becomes "1234/56/78".
     */
    public String getVersionDate() {
        if (TextUtils.isEmpty(this.version)) {
            return null;
        }
        StringBuilder append = new StringBuilder()
                .append(this.version.substring(0, 4)).append("/");
        return append.append(this.version.substring(4, 6)).append("/").append(this.version.substring(6, 8)).toString();
    }

    public String getDescription() {
        return this.description;
    }

    /**
     * Non-empty defaults apply only to the fields that parse checks; description, version, buy and
     * tmpFile start as null.
     */
    public RomUpgradeInfo() {
        this.size = 0;
        this.romVersion = "";
        this.fileName = "";
        this.url = "";
        this.md5 = "";
    }

    /**
     * Missing keys come back from optString as "" and from optLong as 0, so they fail the check
     * below.
     */
    public static RomUpgradeInfo parse(String updateInfoJson) {
        JSONObject obj;
        RomUpgradeInfo info = new RomUpgradeInfo();
        Log.d("RomUpgradeInfo", "parser(), updateInfoJson:" + updateInfoJson);
        try {
            obj = new JSONObject(updateInfoJson);
            info.romVersion = obj.optString("liteRomVer");
            info.url = obj.optString("url");
            info.md5 = obj.optString("md5");
            info.fileName = obj.optString("updateZipName");
            info.size = obj.optLong("size");
            info.version = obj.optString("version");
            info.description = obj.optString("description");
            info.buy = obj.optString("buy");
        } catch (JSONException e) {
            e.printStackTrace();
            // Clearing romVersion makes the check below reject whatever was copied before the
            // parse error.
            info.romVersion = "";
        }
        // Any failed check discards the whole instance, so callers get either a complete info or
        // null.
        if (TextUtils.isEmpty(info.url) || TextUtils.isEmpty(info.fileName)
                || TextUtils.isEmpty(info.md5) || TextUtils.isEmpty(info.romVersion)
                || info.size <= 0) {
            info = null;
        }
        return info;
    }

    @Override
    public String toString() {
        return "mVersion:" + this.romVersion + ", mFileName:" + this.fileName + ", mTmpFile:" + this.tmpFile + ", mSize:" + this.size;
    }
}
