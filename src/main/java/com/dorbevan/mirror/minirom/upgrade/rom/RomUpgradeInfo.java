/*
 * Holds one ROM package description: version, download URL, MD5, archive name, size and local
 * target path. The server's JSON reply is turned into an instance by parse, and the instance
 * travels between components as a Parcelable. Every field except tmpFile comes from the JSON;
 * tmpFile is set later by RomUpdateUtils.prepareDownloadDir through the protected field.
 */
package com.dorbevan.mirror.minirom.upgrade.rom;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * rom info, include rom fileName,md5,downloadUrl,version
 */

public class RomUpgradeInfo implements Parcelable {

    private long size = 0;
    private String version = "";
    protected String fileName = "";
    protected String downloadUrl = "";
    protected String md5 = "";
    protected String tmpFile;

    public RomUpgradeInfo() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them; changing one order without
     * the other shifts every later value.
     */
    protected RomUpgradeInfo(Parcel in) {
        size = in.readLong();
        version = in.readString();
        fileName = in.readString();
        downloadUrl = in.readString();
        md5 = in.readString();
        tmpFile = in.readString();
    }

    public long getSize() {
        return size;
    }

    public String getVersion() {
        return version;
    }

    public String getFileName() {
        return fileName;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public String getMd5() {
        return md5;
    }

    public String getTmpFile() {
        return tmpFile;
    }

    /**
     * Maps the keys liteRomVer, url, md5, updateZipName and size; a missing key gives an empty
     * string or 0 instead of an exception. For malformed JSON the exception is caught and an
     * object with an empty version is returned rather than null.
     */
    public static RomUpgradeInfo parse(String result) {
        RomUpgradeInfo info = new RomUpgradeInfo();
        try {
            JSONObject json = new JSONObject(result);
            info.version = json.optString("liteRomVer");
            info.downloadUrl = json.optString("url");
            info.md5 =  json.optString("md5");
            info.fileName = json.optString("updateZipName");
            info.size = json.optLong("size");
        } catch (JSONException e) {
            e.printStackTrace();
            info.version = "";
        }

        return info;
    }

    @Override
    public String toString() {
        return "RomUpgradeInfo{" +
                "mSize=" + size +
                ", mVersion='" + version + '\'' +
                ", mFileName='" + fileName + '\'' +
                ", mDownloadUrl='" + downloadUrl + '\'' +
                ", mMD5='" + md5 + '\'' +
                ", mTmpFile='" + tmpFile + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeLong(size);
        parcel.writeString(version);
        parcel.writeString(fileName);
        parcel.writeString(downloadUrl);
        parcel.writeString(md5);
        parcel.writeString(tmpFile);
    }

    /**
     * Required by the Parcelable contract so a Bundle, such as the one built in onCheckPassed, can
     * rebuild the object through the Parcel constructor.
     */
    public static final Creator<RomUpgradeInfo> CREATOR = new Creator<RomUpgradeInfo>() {
        @Override
        public RomUpgradeInfo createFromParcel(Parcel in) {
            return new RomUpgradeInfo(in);
        }

        @Override
        public RomUpgradeInfo[] newArray(int size) {
            return new RomUpgradeInfo[size];
        }
    };
}
