/*
 * Fetches ROM upgrade information over HTTP on a worker thread and keeps the parsed result for
 * getInfo. run checks that a URL and an OkHttp client were supplied, then posts to the URL with
 * the channel and a signature appended. It reports onQueryStart, onError and onQueryFinished to
 * the listener, while stop() clears that listener.
 */
package com.dorbevan.mirror.minirom.upgrade.rom;

import android.text.TextUtils;

import com.dorbevan.mirror.minirom.tools.URLSign;
import com.dorbevan.mirror.viewsdm.DataManager;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class QueryTask implements Runnable {

    private OkHttpClient mOkHttpClient = null;
    private String mUrl;
    private boolean stop;
    private RomUpgradeInfo mInfo;
    IRomUpgradeListener mCB;

    public QueryTask(IRomUpgradeListener cb, OkHttpClient okHttpClient, String url){
        this.mCB = cb;
        stop = false;
        this.mUrl = url;
        mOkHttpClient = okHttpClient;
    }

    /**
     * Null until a successful response is parsed; it is assigned before onQueryFinished is called.
     */
    public RomUpgradeInfo getInfo(){
        return  mInfo;
    }

    public synchronized void stop(){
        mCB = null;
        if (!stop)
            stop = true;
    }

    @Override
    public void run() {
        // The listener is passed in here, so a stop() during the request does not silence the
        // callbacks that getRomUpgradeInfo makes.
        if(!TextUtils.isEmpty(mUrl) && mOkHttpClient != null)
            getRomUpgradeInfo(mCB, DataManager.getInstance().getChannelInfo());
        else{
            stop = true;
            if(mCB != null)
                mCB.onError(0);
        }
    }

    private boolean getRomUpgradeInfo(IRomUpgradeListener iCallback, String strC00X) {
        if (iCallback != null)
            iCallback.onQueryStart();
        try {
            StringBuffer sb = new StringBuffer(mUrl);
            // The added parameters start with '&', so they extend a query string already present
            // in mUrl.
            sb.append("&lite_channel=");
            sb.append(strC00X);

            // The signature follows the channel parameter; the POST body is empty, so all data
            // travels in the URL.
            sb.append(URLSign.getSign(null));

            RequestBody formBody = RequestBody.create(MediaType.parse("application/x-www-form-urlencoded; charset=utf-8"), "");
            Request request = new Request.Builder()
                    .url(sb.toString())
                    .post(formBody)
                    .build();
            Response response = mOkHttpClient.newCall(request).execute();
            // A non-success status closes the response without calling onError and leaves mInfo
            // unchanged, so the listener sees only onQueryFinished.
            if (response.isSuccessful()) {
                mInfo = RomUpgradeInfo.parser(response.body().string());
            } else {
                response.close();
            }
        } catch (IOException e) {
            // Network failures report error 5, and onQueryFinished still follows from the finally
            // block.
            e.printStackTrace();
            if(iCallback != null){
                iCallback.onError(5);
            }
        } finally {
            // The return inside finally sets the result: false and stop set whenever mInfo is
            // still null after the request.
            boolean result = true;
            if (iCallback != null)
                iCallback.onQueryFinished();
            if(mInfo == null){
                stop = true;
                result = false;
            }

            return result;
        }
    }
}
