/*
 * Downloads a ROM image into mInfo.mTmpFile and resumes from whatever is already there, reporting
 * progress, completion and error codes through IRomUpgradeListener. run() sizes the existing file
 * and requests the rest with a Range header on a URL signed by URLSign. It writes the reply at the
 * resume offset. stop() can come from another thread: it clears the callback and sets the flag the
 * read loop checks before each chunk. run() always leaves stop true, so a second run on the same
 * object reports onError(0), if a callback remains, instead of downloading.
 */
package com.dorbevan.mirror.minirom.upgrade.rom;

import android.text.TextUtils;

import com.dorbevan.mirror.minirom.tools.URLSign;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class DownloadTask implements Runnable{
    /**
     * "rwd" makes each write to the file content reach storage synchronously.
     */
    private static String FILE_MODE = "rwd";
    IRomUpgradeListener mCB;
    private RomUpgradeInfo mInfo;
    private OkHttpClient mOkHttpClient = null;
    /**
     * Volatile so the read loop sees a stop() made from another thread.
     */
    private volatile boolean stop = false;

    public DownloadTask(RomUpgradeInfo info, IRomUpgradeListener cb, OkHttpClient httpClient){
        mCB = cb;
        mInfo = info;
        mOkHttpClient = httpClient;
    }

    /**
     * The callback is cleared before the flag is set, so a download halted this way ends without
     * an error or finish callback.
     */
    public synchronized void stop(){
        mCB = null;
        if(!stop){
            stop = true;
        }
    }

    @Override
    public void run() {
        // URL, temp path and client are all required; otherwise only onError(0) is reported.
        if(!TextUtils.isEmpty(mInfo.mDownloadUrl) && !TextUtils.isEmpty(mInfo.mTmpFile) && null != mOkHttpClient && !stop){
            File oFile;
            RandomAccessFile downLoadFile = null;
            long fileLength = 0;
            long completedSize = 0;
            long totalSize = 0;
            InputStream is = null;
            BufferedInputStream bis = null;
            try{
                oFile = new File(mInfo.mTmpFile);
                if(!oFile.exists() && !oFile.createNewFile()){
                    if(null != mCB)
                        mCB.onError(0);
                    return;
                }

                downLoadFile = new RandomAccessFile(mInfo.mTmpFile, FILE_MODE);

                // 断点续传：从已下载的长度继续
                fileLength = downLoadFile.length();
                // With mSize 1000: a 400-byte file resumes at 400; a 1000-byte file reports
                // finished with no request; a 1200-byte file is deleted and reopened empty, and
                // the download restarts at 0.
                if(fileLength < mInfo.mSize){
                    completedSize = fileLength;
                }else if(fileLength == mInfo.mSize){
                    if(null != mCB)
                        mCB.onDowanloadFinished();
                    return;
                }else{
                    //文件大小已经超过，重新开始下载
                    downLoadFile.close();
                    oFile.delete();
                    downLoadFile = new RandomAccessFile(mInfo.mTmpFile, FILE_MODE);
                }

                StringBuffer sb = new StringBuffer(mInfo.mDownloadUrl);
                // URL becomes download URL + "?&apkname=" + file name + the sign suffix.
                sb.append("?&apkname=").append(mInfo.mFileName);
                sb.append(URLSign.getSign(null));
                // The Range value is "bytes=<completedSize>-", e.g. "bytes=400-" asks for
                // everything from offset 400.
                Request request = new Request.Builder()
                        .url(sb.toString())
                        .header("RANGE",new StringBuilder().append("bytes=").append(completedSize).append("-").toString())
                        .build();
                downLoadFile.seek(completedSize);

                Call call = mOkHttpClient.newCall(request);

                Response response = call.execute();
                if (!response.isSuccessful()) {
                    response.close();
                    if(null != mCB)
                        mCB.onError(0);
                    return;
                }
                // A non-206 reply to a ranged request is taken as the whole file, so the partial
                // data is truncated and writing restarts at 0.
                if (completedSize > 0 && response.code() != 206) {
                    //服务器未按范围返回，从头写入
                    downLoadFile.setLength(0);
                    downLoadFile.seek(0);
                    completedSize = 0;
                }
                ResponseBody body = response.body();
                if(body != null) {
                    if (totalSize <= 0) {
                        totalSize = body.contentLength();
                    }
                    is = body.byteStream();
                    bis = new BufferedInputStream(is);

                    byte[] buff = new byte[2048];
                    int rLen = 0;
                    int downLoadLen = 0;

                    while ((rLen = bis.read(buff)) > 0) {
                        if(!stop) {
                            downLoadFile.write(buff, 0, rLen);
                            completedSize += rLen;
                            downLoadLen += rLen;
                            // Read into a local so that a concurrent stop() nulling mCB between
                            // the check and the call cannot cause a NullPointerException.
                            IRomUpgradeListener cb = mCB;
                            if(null != cb)
                                cb.onDownloadProgress(mInfo.mSize, completedSize);
                        }else{
                            if(null != mCB)
                                mCB.onError(0);
                            break;
                        }
                    }

                    // Fires when the stream ends; after a stop() the callback is already null, so
                    // nothing fires.
                    if (null != mCB)
                        mCB.onDowanloadFinished();
                }
            }catch(FileNotFoundException e){
                if(null != mCB)
                    mCB.onError(0);
            }catch(IOException e){
                if(null != mCB)
                    mCB.onError(4);
            }finally{
                // Marks the task finished on every exit path.
                stop = true;
                try {
                    if (downLoadFile != null) {
                        downLoadFile.close();
                    }
                    if (is != null) {
                        is.close();
                    }
                }catch (IOException e){
                    e.printStackTrace();
                }
            }
        }else{
            // Reached when a precondition fails, including a prior stop().
            if(null != mCB)
                mCB.onError(0);
        }
    }
}
