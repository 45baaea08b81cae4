/*
 * Holds one ROM upgrade description parsed from a JSON reply, plus static helpers around it.
 * parser builds an instance and rejects it unless the download fields are filled.
 * compareRomVersion orders two version strings by a major and a minor number. setDownloadFile and
 * clear manage the local download path in mTmpFile, locking on the instance while they change or
 * delete it.
 */
package com.dorbevan.fota.rom;

import android.text.TextUtils;
import android.util.Log;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class RomUpgradeInfo {
	
	public static final String ROM_UPGRADE_CONFIG = "config.txt";
	public static final String ROM_UPGRADE_IIMG = "update.img";
    private static final String TAG = "RomUpgradeInfo";

    
    protected long mSize = 0;
    protected String mVersion = "";
    protected String mFileName = "";
    protected String mDownloadUrl = "";
    protected String mMD5 = "";
    /**
     * Local path of the downloaded file. It is set by setDownloadFile or by the manager's
     * makeDirs, and reset to null by clear.
     */
    protected String mTmpFile ;

    protected String mPublishDate;

    protected String mVersionInfo;
    
    protected String mBuy;
    
    public long getSize() {
        return mSize;
    }

    public String getVersion() {
        return mVersion;
    }
    
    public String getPublishDate() {
        return mPublishDate;
    }

    /**
     * Reads the first eight characters of mPublishDate as YYYYMMDD and returns YYYY/MM/DD. A null
     * or empty value gives null, and a non-empty value shorter than eight characters throws
     * StringIndexOutOfBoundsException.
     */
    public String getFormatPublishData(){
        String dateStr;
        if(TextUtils.isEmpty(mPublishDate)){
            dateStr = null;
        }else{
            String year = mPublishDate.substring(0, 4);
            String month = mPublishDate.substring(4, 6);
            String day = mPublishDate.substring(6, 8);
            dateStr = year + "/" + month + "/" + day;
        }
        return dateStr;
    }
    
    public String getVersionInfo() {
        return mVersionInfo;
    }

    // if have new version, return true; else return false
    public static boolean compareRomVersion(RomUpgradeInfo info, String curVer) {
    	boolean hasNewVer = true;
    	
    	if(info == null || TextUtils.isEmpty(info.mVersion) || TextUtils.isEmpty(curVer)) {
    		return false;
    	}
    	
    	// Any parse failure lands in the catch and reports no update, including a version made of
    	// a single token.
    	try {
			int[] curRom = setRomVersion(curVer);
			int[] newRom = setRomVersion(info.mVersion);
			
			// Newer only when the major is higher, or when the majors are equal and the minor is
			// higher. For example, {12,3} against {12,2} is true, while {11,9} against {12,0} is
			// false.
			if (newRom[0] > curRom[0] || (newRom[0] == curRom[0] && newRom[1] > curRom[1])) {
				hasNewVer = true;
			} else {
				hasNewVer = false;
			}
    	} catch (Exception e) {
    		hasNewVer = false;
    		e.printStackTrace();
    	}
    	
		return hasNewVer;
        
    }
    
	/**
	 * Splits on '_' and reads the last two tokens: the last is the minor, and the one before it,
	 * after its first 'V', is the major. "X_V12_3" gives {12,3}. "V12_3" gives {12,0} because nPos
	 * is 0 and the minor stays zero. A single token makes nPos -1, so the indexing throws.
	 */
	private static int[] setRomVersion(String strVer) {
		int[] romVersionInt = new int[2];
		String[] tmpVer = strVer.split("_");
                int nPos = tmpVer.length - 2;
        if (nPos > 0) {
        	romVersionInt[1] = Integer.parseInt(tmpVer[nPos + 1]);
        } else {
        	romVersionInt[1] = 0;
        }
        
        if (!TextUtils.isEmpty(tmpVer[nPos])) {
            String strTemp = tmpVer[nPos];
            strTemp = strTemp.substring(strTemp.indexOf('V')+1, strTemp.length());
            romVersionInt[0] = Integer.parseInt(strTemp);
        }
		return romVersionInt;
	}
    
    /**
     * Deletes any previous temp file through clear before storing the new path, so a replaced
     * download does not leave its old file behind.
     */
    public static void setDownloadFile(RomUpgradeInfo info, String tmpfile) {
    	if(info == null) {
    		return ;
    	}
    	
    	if(!TextUtils.isEmpty(info.mTmpFile)) {
    		clear(info);
    	}
    	
    	synchronized (info) {
    		info.mTmpFile = tmpfile;
		}
    }
    
	/**
	 * Deletes the file named by mTmpFile and sets the field to null whether or not the delete
	 * succeeded.
	 */
	public static void clear(RomUpgradeInfo info) {
		if (info == null) {
			return;
		}
		synchronized (info) {
			if (!TextUtils.isEmpty(info.mTmpFile)) {
				File oFile = new File(info.mTmpFile);
				if (oFile.delete()) {
					info.mTmpFile = null;
				} else {
					info.mTmpFile = null;
				}
			}
			if (!TextUtils.isEmpty(info.mDownloadUrl) && info.mTmpFile != null) {
				File oFile = new File(info.mTmpFile);
				if (oFile.delete()) {
					info.mTmpFile = null;
				} else {
					info.mTmpFile = null;
				}
			}
		}
	}
    
    /**
     * Exact string match. It returns false if either side is null or empty, so two empty versions
     * never count as the same.
     */
    public boolean isSameVersion(String version) {
        if(TextUtils.isEmpty(version)||TextUtils.isEmpty(mVersion)) {
            return false;
        }
        
        return TextUtils.equals(mVersion, version);
    }
    
    /**
     * optString yields "" and optLong yields 0 for missing keys. Invalid JSON leaves the required
     * fields empty, so the result is null unless url, updateZipName, md5 and liteRomVer are
     * present and size is positive.
     */
    public static RomUpgradeInfo parser(String updateInfoJson) {
    	RomUpgradeInfo res = new RomUpgradeInfo();
        
        Log.d(TAG, "parser(), updateInfoJson:"+updateInfoJson);
        
        try {
            JSONObject objData = new JSONObject(updateInfoJson);
            res.mVersion = objData.optString("liteRomVer");
            res.mDownloadUrl = objData.optString("url");
            res.mMD5 = objData.optString("md5");
            res.mFileName = objData.optString("updateZipName");
            res.mSize = objData.optLong("size");
            // The publish date comes from the "version" key, which getFormatPublishData later
            // slices as YYYYMMDD.
            res.mPublishDate = objData.optString("version");
            res.mVersionInfo = objData.optString("description");
            res.mBuy = objData.optString("buy");
        } catch (JSONException e) {
            e.printStackTrace();
            res.mVersion = "" ;
        }

        if(TextUtils.isEmpty(res.mDownloadUrl) || TextUtils.isEmpty(res.mFileName)  || TextUtils.isEmpty(res.mMD5) ||  
           TextUtils.isEmpty(res.mVersion) ||  res.mSize <= 0 ){
            res = null ;
        }
        
        return res;
    }
    
    @Override
    public String toString() {
        return new StringBuilder().append("mVersion:").append(mVersion)
                .append(", mFileName:").append(mFileName)
                .append(", mTmpFile:").append(mTmpFile).append(", mSize:")
                .append(mSize).toString();
    }

	
}
