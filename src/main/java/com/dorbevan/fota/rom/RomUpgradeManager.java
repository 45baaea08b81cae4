/*
 * Runs the ROM upgrade flow as a shared singleton: it queries upgrade info, downloads the package
 * and unpacks it, each on its own thread, and relays every stage to a Handler. queryRomUpgradeInfo
 * starts a QueryTask, whose onQueryFinished callback stores the result in mInfo and answers the
 * pending QueryRomInfoCallback. download needs mInfo with a URL and file name, picks the target
 * path through makeDirs, then starts a DownloadTask. unZip then needs mInfo.mTmpFile. Tasks report
 * back through the IRomUpgradeListener methods, which turn each event into a Handler message whose
 * what value names the stage.
 */
package com.dorbevan.fota.rom;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StatFs;
import android.text.TextUtils;

import com.dorbevan.aibase.common.AILog;
import com.dorbevan.aibase.http.http.HttpsUtils;

import java.io.File;

import okhttp3.OkHttpClient;

public class RomUpgradeManager implements IRomUpgradeListener {
    public static interface QueryRomInfoCallback {
        public void onGetRomInfo(RomUpgradeInfo info);
    }
    
    private static final String TAG = "RomUpgradeManager";
    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built instance.
     */
    private static volatile RomUpgradeManager mRomUpgradeManager ;
    protected final String UPGRADE_TMP_FILE_SUFFIX = ".tmp";
    
    private HttpsUtils.SSLParams sslParams ;
    private OkHttpClient mOkHttpClient ;
    private RomUpgradeInfo mInfo ;
    private QueryTask mQueryTask;
    private DownloadTask mTask ;
    private UnzipTask mUnzipTask ;
    private Handler mHandler ;
    /**
     * Last reported percentage, shared by download and unzip progress. It is reset to 0 at each
     * stage start so that only changes are posted.
     */
    private int mPercent ;

    private QueryRomInfoCallback mQueryRomInfoCallback;
    private String mLocalRomVersion;
    private String mUrl;
    
    
    public RomUpgradeManager() {
    	// One client with the HttpsUtils SSL factory and trust manager is shared by the query,
    	// download and retry tasks.
    	sslParams = HttpsUtils.getSslSocketFactory();
        mOkHttpClient = new OkHttpClient.Builder()
                .sslSocketFactory(sslParams.sSLSocketFactory, sslParams.trustManager)
                .build();
        mInfo = null;
		mTask = null;
		mUnzipTask = null;
        mQueryTask = null;
        mLocalRomVersion = null;
	}
    
    /**
     * Stops whichever tasks exist and drops the references. A late onQueryFinished then finds
     * mQueryTask null and leaves mInfo unchanged, though it still posts message 2.
     */
    public void stop() {
    	AILog.d(TAG, "stop: ");
    	if(mTask != null) {
    		mTask.stop();
    	}
    	
    	if(mUnzipTask != null) {
    		mUnzipTask.stop();
    	}
    	
        if (mQueryTask != null) {
            mQueryTask.stop();
        }
    	
        mTask = null;
        mUnzipTask = null;
        mQueryTask = null;
    }
    
    /**
     * Any difference counts as new, not only a higher version. An empty local version with a
     * non-empty new one gives true, and an empty new version gives false.
     */
    public static boolean checkIsNewVersion(String localRomVersion, String newRomVersion) {
        boolean res = false;
        
        if (!TextUtils.isEmpty(newRomVersion)) {
            if(TextUtils.isEmpty(localRomVersion)){
                res = true;
            }else if(!TextUtils.equals(localRomVersion, newRomVersion)) {
                res = true;
            }
        }
        
        AILog.d(TAG, "checkIsNewVersion(), has:"+res+", localRomVersion:"+localRomVersion+", newRomVersion:"+newRomVersion);
        
        return res;
    }
    
    public boolean hasGotRomUpgradeInfo() {
        boolean havaNewVersion = false;
        
        if(mInfo != null) {
            // Compares the fetched version with the one recorded by the last queryRomUpgradeInfo
            // call.
            havaNewVersion = checkIsNewVersion(mLocalRomVersion, mInfo.getVersion());
        }
        
        AILog.d(TAG, "hasGotRomUpgradeInfo(), has:"+havaNewVersion+", Info:"+mInfo+", mLocalRomVersion:"+mLocalRomVersion);
        
        
        return havaNewVersion;
    }
    
    /**
     * A cached mInfo answers the callback at once. Otherwise the callback waits in
     * mQueryRomInfoCallback until onQueryFinished calls it once and clears it, and a newer call
     * replaces a waiting callback.
     */
    public void getRomUpgradeinfo(String curVer, QueryRomInfoCallback callback) {
        if(callback == null) {
            return ;
        }
        mQueryRomInfoCallback = callback;
        
        if(mInfo != null) {
            mQueryRomInfoCallback.onGetRomInfo(mInfo);
        } else {
            if(TextUtils.isEmpty(curVer)) {
                mQueryRomInfoCallback.onGetRomInfo(null);
            } else {
                queryRomUpgradeInfo(curVer);
            }
        }
    }
    
    public boolean unZip() {
        AILog.d(TAG, "unZip: ");
        boolean res = false ;
        
        if(mInfo != null && !TextUtils.isEmpty(mInfo.mTmpFile)) {
            if(mUnzipTask != null) {
                mUnzipTask.stop();
            }
            // Passes the directory of the downloaded file with its trailing slash, so
            // "/a/b/rom.zip" gives "/a/b/".
            String zipFileTmp = mInfo.mTmpFile.substring(0, mInfo.mTmpFile.lastIndexOf('/')+1);
            mUnzipTask = new UnzipTask(mInfo, this, zipFileTmp);
            new Thread(mUnzipTask).start();
            res = true ;
        } else {
            AILog.e(TAG, "unZip(), illegal mInfo:"+mInfo);
            onError(0);
        }
        
        return res ;
    }
    
    public void download(Context context) {
        AILog.d(TAG, "download: ");
    	if(mInfo == null || TextUtils.isEmpty(mInfo.mDownloadUrl) || TextUtils.isEmpty(mInfo.mFileName)){
            AILog.e(TAG, "download(), param error");
    		onError(0);
    		return ;
    	}
    	
		if(!makeDirs(context)) {
            AILog.e(TAG, "download(), makeDirs failed");
			onError(0);
			return ;
		}
		
		// Resets the retry window, so onError code 4 measures its ten seconds from the first
		// failure of this download.
		timeStamap = 0;

        if(mTask != null) {
        	mTask.stop();
        }

    	mTask = new DownloadTask(mInfo, this, mOkHttpClient);
    	
    	
        // Message 3 is posted before the thread starts, so the Handler sees the start before any
        // progress.
        this.onDowanloadStart();
		new Thread(mTask).start();
    }
    
   /**
    * Free space is availableBlocks times blockSize and must be strictly larger than size. An
    * unmounted card gives false.
    */
   public static boolean checkSDspace(long size){
	    String sdcard = Environment.getExternalStorageState();
		    if(sdcard.equals(Environment.MEDIA_MOUNTED)){
			    File path = Environment.getExternalStorageDirectory();
			    StatFs stat = new StatFs(path +"/");
		        long blockSize = stat.getBlockSize();
		        long availableBlocks = stat.getAvailableBlocks();
		        long avalileSpaceSize = availableBlocks * blockSize;

		        if(avalileSpaceSize > size){
		    	    return true;
		        }
		    }
	    return false;
    }
    
    /**
     * Keeps the part after the last '/', so "dl/rom.zip" becomes "rom.zip". It places that name
     * under the upgrade folder on external storage if mounted, or in the app files dir otherwise,
     * and records the full path in mInfo.mTmpFile.
     */
    private boolean makeDirs(Context context) {
        //查找文件名
    	int nPos = mInfo.mFileName.lastIndexOf("/");
    	if (nPos < 0) {
    		nPos = -1;
    	}
    	String fileName = mInfo.mFileName.substring(nPos+1);
    	
    	//创建文件夹
    	String filePath = null ;
      	 String sdcard = Environment.getExternalStorageState();
      	 if(sdcard.equals(Environment.MEDIA_MOUNTED)){
      		 filePath = Environment.getExternalStorageDirectory() 
      				+ "/lanrovioUpgrade/xiaomirom/" ;
   		}else{
   		    filePath = context.getFilesDir().getAbsolutePath() + "/lanrovioUpgrade/xiaomirom/" ;
   		}
    	
        boolean res = false;
    	File fDir = new File(filePath);
    	if(fDir.exists() || fDir.mkdirs()) {
    		mInfo.mTmpFile = filePath + fileName ;
            res = true ;
    	}
    	
        return res ;
    }
    
        /**
         * Finds the first '_' token starting with 'V': the text after its first 'V' is the major
         * and the next token is the minor. "A_V12_3" gives {"12","3"}, and a V token in first
         * place gives a null minor. With no V token, or a V token in last place, indexing throws
         * and both entries become null.
         */
        public static String[] getRomVersion(String mRomVersion) {
    	String[] romVersion = new String[2];
    	int nPos = -1;
        try {
            String[] tmpVer = mRomVersion.split("_");
            for (int i = 0; i < tmpVer.length; i++) {
                if (tmpVer[i].startsWith("V")) {
                    nPos = i;
                    break;
                }
            }
            if (nPos > 0) {
                romVersion[1] = tmpVer[nPos + 1];
            } else {
                romVersion[1] = null;
            }

            if (!TextUtils.isEmpty(tmpVer[nPos])) {
                String strTemp = tmpVer[nPos];
                strTemp = strTemp.substring(strTemp.indexOf('V') + 1, strTemp.length());
                romVersion[0] = strTemp;
            }
        } catch (Exception e) {
    		e.printStackTrace();
    		romVersion[0] = null;
    		romVersion[1] = null;
        }
	    return romVersion;
    }
    
    public static String uiRomVersion(String str){
        String strRomVer = null;
        if(!TextUtils.isEmpty(str)){
            String[] version = RomUpgradeManager.getRomVersion(str);
            // Puts the 'V' back in front of the major, so "A_V12_3" shows as "V12". The result is
            // null when no major was found.
            strRomVer = version[0] != null ? "V" + version[0] : null;
        }
        
        return  strRomVer;
    }
    
    public void queryRomUpgradeInfo(String curVer) {
        AILog.d(TAG, "queryRomUpgradeInfo(), rawVersion:"+curVer);
        
        if(mQueryTask != null) {
            mQueryTask.stop();
        }
        
        // An empty version posts message 0 with arg1 2 and starts no query.
        if(TextUtils.isEmpty(curVer)) {
            if(mHandler != null) {
                Message msg = new Message();
                msg.what = 0;
                msg.arg1 = 2  ;
                mHandler.sendMessage(msg);
            }
            
        } else {
            // Recorded so hasGotRomUpgradeInfo can compare it with the fetched version.
            mLocalRomVersion = curVer;
            String testUrl = "https://upgrade.example/upgrade/update_apks/v1/lite_conf?&lite_ver=" + curVer;
            mQueryTask = new QueryTask(this, mOkHttpClient, testUrl);
        	
            new Thread(mQueryTask).start();
        }
    }
    
    public void setHandler(Handler handler) {
        mHandler = handler;
    }
    
    static long timeStamap = 0 ;

    public static RomUpgradeManager getInstance() {
        if(mRomUpgradeManager == null) {
            synchronized (RomUpgradeManager.class) {
                if(mRomUpgradeManager == null) {
                    mRomUpgradeManager = new RomUpgradeManager();
                }
            }
        }
        return mRomUpgradeManager ;
    }
    
    /**
     * Builds a path in the same directory as mTmpFile from the version plus ".bin". It needs mInfo
     * and its mTmpFile set, else it throws NullPointerException.
     */
    public String getRomFile() {
        String strPath = mInfo.mTmpFile.substring(0, mInfo.mTmpFile.lastIndexOf("/")+1);
        strPath = strPath + mInfo.getVersion() + ".bin";
        AILog.d(TAG, "getRomFile(), strPath:"+strPath);
        return strPath;
    }
    
    public String getBuyUrl() {
        return mInfo != null ? mInfo.mBuy : null ;
    }
    
    static final String UPGRADE_DIR = "/lanrovioUpgrade/xiaomirom/";
    /**
     * Deletes only the entries directly inside the upgrade folder and drops mInfo, so the next
     * getRomUpgradeinfo queries again.
     */
    public void clear(Context context) {
        AILog.d(TAG, "clear: ");
        
        String filePath;
        if(Environment.getExternalStorageState().equals("mounted")){
            filePath = Environment.getExternalStorageDirectory() + UPGRADE_DIR ;
        }else{
            filePath = context.getFilesDir().getAbsolutePath() + UPGRADE_DIR ;
        }

        File fDir = new File(filePath);
        if(fDir == null) {
            return ;
        }
        
        if(fDir.exists()) {
            File[] Files = fDir.listFiles();
            if(Files != null && Files.length > 0) {
                for(File f : Files) {
                    if(f != null && f.exists()) {
                        f.delete();
                    }
                }
            }
        }
        mInfo = null ;
    }

    @Override
    public void onQueryStart() {
        mPercent = 0;
        if(mHandler != null) {
        	mHandler.sendMessage(mHandler.obtainMessage(1));
        }
    }

    @Override
    public void onQueryFinished() {
        String version = null;
        // Reads the field once into a local, so a concurrent stop() that nulls mQueryTask cannot
        // cause a NullPointerException between the check and the call.
        QueryTask queryTask = mQueryTask;
        if(queryTask != null) {
            mInfo = queryTask.getInfo() ;
            
            AILog.d(TAG, "onQueryFinished(), mInfo:"+mInfo);
            
            if(mQueryRomInfoCallback != null) {
                mQueryRomInfoCallback.onGetRomInfo(mInfo);
                mQueryRomInfoCallback = null;
            }
        }
        if(mHandler != null) {
            Message msg = mHandler.obtainMessage(2);
            // obj carries the fetched version, or null when the query produced no info.
            msg.obj = mInfo != null ? mInfo.getVersion() : version;
            mHandler.sendMessage(msg);
        }
    }
    
    @Override
    public void onDowanloadStart() {
        mPercent = 0 ;
        if(mHandler != null) {
        	mHandler.sendMessage(mHandler.obtainMessage(3));
        }
    }

    @Override
    public void onDownloadProgress(long total, long cureent) {
        // Integer percentage, so 500 of 2000 bytes gives 25. total must be nonzero or the long
        // division throws ArithmeticException, and a message is posted only when the value
        // changes.
        int percent= (int) (cureent*100/total);
        if (percent % 10 == 0) {
            AILog.d(TAG, "onDownloadProgress: " + percent + "%");
        }
        if (percent != mPercent) {
            mPercent = percent;
            if (mHandler != null) {
                Message msg = mHandler.obtainMessage(4);
                msg.arg1 = mPercent;
                mHandler.sendMessage(msg);
            }
        }
    }

    @Override
    public void onUnzipStart() {
        AILog.d(TAG, "onUnzipStart: ");
        mPercent = 0 ;
        if(mHandler != null) {
        	mHandler.sendMessage(mHandler.obtainMessage(6));
        }
    }

    @Override
    public void onUnzipProgress(long total, long cureent) {
        int percent= (int) (cureent*100/total);
        if(percent != mPercent) {
            mPercent = percent;
            if(mHandler != null) {
                Message msg = mHandler.obtainMessage(7);
                msg.arg1 = mPercent ;
                mHandler.sendMessage(msg);
            }
        }
    }

    @Override
    public void onUnzipFinished() {
        AILog.d(TAG, "onUnzipFinished: ");

    	if(mHandler != null){
            Message msg = mHandler.obtainMessage(8);
            msg.arg1 = 100 ;
    		mHandler.sendMessage(msg);
    	}
    }

    @Override
    public void onDowanloadFinished() {
        AILog.d(TAG, "onDowanloadFinished: ");
        if(mHandler != null){
        	// obtainMessage(what, obj) puts the boxed 100 in obj, not in arg1 as the unzip message
        	// does.
        	mHandler.sendMessage(mHandler.obtainMessage(5, 100));
        }
    }

    @Override
    public void onError(int errorCode) {
        AILog.d(TAG, "onError: "+errorCode);
        switch (errorCode) {
        // Restarts the download with a fresh DownloadTask while less than 10000 ms have passed
        // since the first failure of this download. After that, or without mInfo or a client, it
        // posts message 0 instead.
        case 4:
            // try again
        	if(RomUpgradeManager.timeStamap == 0){
        		RomUpgradeManager.timeStamap = System.currentTimeMillis();
        	}
        	
        	if(System.currentTimeMillis() - RomUpgradeManager.timeStamap < 10000) {
        	    if (mTask != null) {
                    mTask.stop();
        	    }
        	    if (mInfo != null && mOkHttpClient != null) {
        	        mTask = new DownloadTask(mInfo, this, mOkHttpClient);
        	        new Thread(mTask).start();
        	    } else {
		             if(mHandler != null){
		          	mHandler.sendMessage(mHandler.obtainMessage(0, errorCode, 0));
		             }
        	    }
        	} else {
	            if(mHandler != null){
	                mHandler.sendMessage(mHandler.obtainMessage(0, errorCode, 0));
	            }
        	}
        	break;
        	
		// Other codes go straight to message 0 with the code in arg1.
		default:
			if(mHandler != null){
	               mHandler.sendMessage(mHandler.obtainMessage(0, errorCode, 0));
	        }
			break;
		}
    }

    /**
     * Push events do nothing here.
     */
    @Override
    public void onPushStart() {
        
    }

    @Override
    public void onPushProgress(long total, long cureent) {
        
    }

    @Override
    public void onPushFinished() {
        
    }
}
