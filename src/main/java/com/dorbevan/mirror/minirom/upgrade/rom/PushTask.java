/*
 * Streams a ROM update to the connected device as two files, config.txt then update.img, both
 * taken from the directory of the info's temporary file. run checks the connection and that both
 * files exist, then reads each file into a 32 KB buffer. Each filled buffer, plus the final
 * partial one, goes to LejaProjectManager.sendDataByType, and combined progress and then
 * onPushFinished are reported through the listener. stop() may be called from another thread; it
 * clears the listener and raises a flag that the read loops check between chunks. A failed check,
 * send or read reports onError and ends the transfer.
 */
package com.dorbevan.mirror.minirom.upgrade.rom;

import android.util.Log;

import com.lanrovio.lejaproject.LejaProjectManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class PushTask implements Runnable{
    static final String TAG = PushTask.class.getSimpleName();
    /**
     * Set by stop() and read by the worker thread; checked before the connection test and after
     * each read.
     */
    private volatile boolean mStop;
    /**
     * Chunk size: every send except the last of each file carries exactly this many bytes, because
     * reads keep filling the buffer until it is full.
     */
    static final int BUF_SIZE = 32 * 1024;
    /**
     * Used as a lock and wait target: run waits up to 100 ms on it after each full image chunk,
     * and at the end sets it to false and calls notifyAll under its monitor.
     */
    private Boolean mRunning;
    private LejaProjectManager.SendCB mSndCB = null;
    private RomUpgradeInfo mInfo;
    /**
     * Listener for progress and errors, cleared by stop() so later callbacks are skipped; each
     * call site checks it for null first.
     */
    IRomUpgradeListener mCB;

    public PushTask(RomUpgradeInfo info, IRomUpgradeListener cb){
        this.mCB = cb;
        this.mRunning = false;
        this.mStop = false;
        this.mInfo = info;
        if(null == mSndCB) {
            // Passed to every sendDataByType call; only its onError acts, forwarding error code 0
            // to the current listener, while onFinish and onRespose do nothing.
            mSndCB = new LejaProjectManager.SendCB(){
                @Override
                public void onError() {
                    if(mCB != null)
                        mCB.onError(0);
                }
                @Override
                public void onFinish() {
                }
                @Override
                public void onRespose(int arg0, byte[] msg, int arg2) {
                }            };
        }
    }

    /**
     * Does not interrupt a send in progress; the worker sees mStop at its next check, and the
     * error callbacks in its stop branches go to mCB, which this method has cleared.
     */
    public synchronized void stop(){
        mCB = null;
        if(!mStop) {
            mStop = true;
        }
    }
    @Override
    public void run(){
        Log.i(TAG, "sendFiles: S");
        String mstrPackage, mstrConfig, mstrImg;
        int nTotalSizeCfg = 0, nTotalSizeImg = 0;
        FileInputStream fis = null;
        int nSize, nPos = 0, nTotalSend = 0;
        boolean bFirst = true;
        int nTotalSize4Send = 0;

        // Directory of the temporary file including its trailing slash, e.g. "/data/rom/tmp.zip"
        // gives "/data/rom/"; with no slash lastIndexOf gives -1, the prefix is empty and both
        // names are resolved relatively.
        mstrPackage = mInfo.mTmpFile.substring(0, mInfo.mTmpFile.lastIndexOf('/')+1);
        mstrConfig = mstrPackage + "config.txt";
        mstrImg = mstrPackage + "update.img";

        // Labelled single-pass block: a plain break at this level leaves it, break push is needed
        // inside the read loops to skip the rest of both transfers, and every exit falls through
        // to the final notify.
        push:
        do{
            if(mStop)
                break;
            // Connection is checked only here, before any file is opened; later send failures are
            // caught through sendDataByType's return value.
            if(!LejaProjectManager.getInstance(null).isConnected()){
                if(mCB != null)
                    mCB.onError(0);
                break;
            }

            // Both files are checked and sized before anything is sent, so a missing image ends
            // the push with error 7 before any config bytes go out; the two sizes also form the
            // progress total.
            File file = new File(mstrConfig);
            if(file.exists()){
                nTotalSizeCfg += file.length();
            }else{
                Log.e(TAG, "sendFiles: "+mstrConfig+" not exist!");
                if(mCB != null )
                    mCB.onError(7);
                break;
            }
            file = new File(mstrImg);
            if(file.exists()){
                nTotalSizeImg += file.length();
            }else{
                Log.e(TAG, "sendFiles: "+mstrImg+" not exist!");
                if(mCB != null )
                    mCB.onError(7);
                break;
            }

            byte[] buf = new byte[BUF_SIZE];

            //transfer config
            Log.i(TAG, "run: send config "+mstrConfig);
            file = new File(mstrConfig);

            try{
                fis = new FileInputStream(file);
                // nPos is 0 here, so this first read may fill the whole buffer; later reads ask
                // only for the space left, so the buffer is sent only when exactly full.
                nSize = fis.read(buf, nPos, BUF_SIZE);
                while(nSize > 0 && !mStop) {
                    nPos += nSize;
                    if(nPos == BUF_SIZE) {
                        // The size sent with config chunks is set from the config size on the
                        // first full chunk and not changed again inside this loop.
                        if(bFirst) {
                            nTotalSize4Send = nTotalSizeCfg;
                        }

                        // Type 5 carries config data; a false return reports error 1 and break
                        // push abandons both files.
                        if(!LejaProjectManager.getInstance(null).sendDataByType(5, buf, nPos, nTotalSize4Send, mSndCB)){
                            if(mCB != null)
                                mCB.onError(1);

                            break push;
                        }
                        nTotalSend += nPos;
                        bFirst = false;

                        Log.i(TAG, "run sending:  nSize = "+nSize+" nPos = "+nPos+" nTotalSend = "+nTotalSend+" nTotalSize = "+(nTotalSizeCfg+nTotalSizeImg)+" nTotalSize4Send ="+nTotalSize4Send);

                        // Local copy so the null check and the call use the same reference even if
                        // stop() clears mCB in between.
                        IRomUpgradeListener cb = mCB;
                        if(cb != null)
                            cb.onPushProgress(nTotalSizeCfg + nTotalSizeImg, nTotalSend);

                        nPos = 0;
                    }
                    nSize = fis.read(buf, nPos, BUF_SIZE-nPos);
                }
                // A stop during the loop ends with error 0 instead of sending the partial buffer.
                if(mStop){
                    if(mCB != null)
                        mCB.onError(0);

                    break;
                }else if(nPos != 0){
                    // Last, partial chunk: tagged with the config size when it is also the first
                    // chunk, else -1. Example: a 40000-byte config goes as 32768 bytes tagged
                    // 40000, then 7232 bytes tagged -1; a 1000-byte config goes as one 1000-byte
                    // chunk tagged 1000.
                    if(bFirst) {
                        nTotalSize4Send = nTotalSizeCfg;
                    } else {
                        nTotalSize4Send = -1;
                    }

                    if(!LejaProjectManager.getInstance(null).sendDataByType(5, buf, nPos, nTotalSize4Send , mSndCB)){
                        if(mCB != null)
                            mCB.onError(1);

                        break;
                    }else{
                        nTotalSend += nPos;
                        Log.i(TAG, "run sending:  nSize = "+nSize+" nPos = "+nPos+" nTotalSend = "+nTotalSend+" nTotalSize = "+(nTotalSizeCfg+nTotalSizeImg)+" nTotalSize4Send ="+nTotalSize4Send);
                        if(mCB != null)
                            mCB.onPushProgress(nTotalSizeCfg + nTotalSizeImg, nTotalSend);
                        nPos = 0;
                    }
                }
            }catch (FileNotFoundException e1){
                Log.e(TAG, "sendFiles: config: "+e1.getMessage());
                if(mCB != null)
                    mCB.onError(7);
                break;
            } catch (IOException e){
                Log.e(TAG, "sendFiles: config: "+e.getMessage());
                if(mCB != null)
                    mCB.onError(1);
                break;
            } finally {
                try {
                    if (fis != null)
                        fis.close();
                }catch (IOException e) {
                }
            }

            //transfer img
            bFirst = true;
            // bFirst is reset so the first image chunk carries the image size; nPos is already 0
            // because every config path that reaches here has cleared it.
            Log.i(TAG, "run: send img: "+mstrImg);
            file = new File(mstrImg);

            try{
                fis = new FileInputStream(file);
                nSize = fis.read(buf, nPos, BUF_SIZE-nPos);
                while(nSize > 0 && !mStop){
                    nPos += nSize;

                    if(nPos == BUF_SIZE) {
                        // Only the first full image chunk is tagged with the image size; each
                        // later one is tagged -1.
                        if(bFirst) {
                            nTotalSize4Send = nTotalSizeImg;
                            bFirst = false;
                        } else {
                            nTotalSize4Send = -1;
                        }

                        // Type 6 carries image data; unlike the config step, a failed send reports
                        // error 0.
                        if(LejaProjectManager.getInstance(null).sendDataByType(6, buf, nPos, nTotalSize4Send, mSndCB)){
                            nTotalSend += nPos;
                            Log.i(TAG, "run sending:  nSize = "+nSize+" nPos = "+nPos+" nTotalSend = "+nTotalSend+" nTotalSize = "+(nTotalSizeCfg+nTotalSizeImg)+" nTotalSize4Send ="+nTotalSize4Send);

                            IRomUpgradeListener cb = mCB;
                            if(cb != null)
                                cb.onPushProgress(nTotalSizeCfg + nTotalSizeImg, nTotalSend);

                            nPos = 0;

                            // short pause between image chunks
                            synchronized (mRunning){
                                try {
                                    // The wait can end early if notifyAll is called on the same
                                    // object; an interrupt is ignored and reading continues.
                                    mRunning.wait(100);
                                } catch (InterruptedException e) {
                                }
                            }
                        }else{
                            if(mCB != null)
                                mCB.onError(0);
                            break push;
                        }
                    }
                    nSize = fis.read(buf, nPos, BUF_SIZE-nPos);
                }
                if(mStop){
                    if(mCB != null)
                        mCB.onError(0);
                    break;
                }else if(nPos != 0){
                    if(bFirst) {
                        nTotalSize4Send = nTotalSizeImg;
                    } else {
                        nTotalSize4Send = -1;
                    }

                    // onPushFinished is reported once the final chunk has been sent.
                    if(LejaProjectManager.getInstance(null).sendDataByType(6, buf, nPos, nTotalSize4Send, mSndCB)) {
                        nTotalSend += nPos;
                        Log.i(TAG, "run sending:  nSize = " + nSize + " nPos = " + nPos + " nTotalSend = " + nTotalSend + " nTotalSize = " + (nTotalSizeCfg + nTotalSizeImg) + " nTotalSize4Send =" + nTotalSize4Send);

                        // The final image chunk reports onPushFinished instead of another
                        // onPushProgress, so when the image size is not a multiple of 32768 the
                        // last progress value stays below the total.
                        if(mCB != null)
                            mCB.onPushFinished();
                    }else{
                        if(mCB != null)
                            mCB.onError(0);
                        break;
                    }
                }else{
                    // Nothing is left in the buffer because the image size was an exact multiple
                    // of 32768 or zero, so the push is complete.
                    if(mCB != null)
                        mCB.onPushFinished();
                }

            }catch (FileNotFoundException e1){
                // Image read failures report error 0, not the 7 or 1 used in the config step.
                Log.e(TAG, "sendFiles: config: "+e1.getMessage());
                if(mCB != null)
                    mCB.onError(0);
                break;
            } catch (IOException e){
                Log.e(TAG, "sendFiles: config: "+e.getMessage());
                if(mCB != null)
                    mCB.onError(0);
                break;
            } finally {
                try {
                    if (fis != null)
                        fis.close();
                }catch (IOException e) {
                }
            }
            Log.i(TAG, "run: nTotalSend = "+nTotalSend+" nTotalSize = "+(nTotalSizeCfg + nTotalSizeImg));

        }while (false);

        Log.i(TAG, "sendFiles: Exit");
        // Reached on every exit from the push block, including stop and error paths, and wakes any
        // thread waiting on the mRunning monitor.
        synchronized (mRunning){
            mRunning = false;
            mRunning.notifyAll();
        }
    }

}
