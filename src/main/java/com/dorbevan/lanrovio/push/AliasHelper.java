/*
 * Keeps one process-wide helper that sets a push alias through JPush and tracks each request by an
 * integer sequence. setAlias stores the alias in aliasCache under its sequence before calling
 * JPushInterface.setAlias. The SDK result reaches onAliasResult with the same sequence, which
 * reads the alias back from the cache. On success the entry is removed and the alias status is
 * saved through PrefHelper. On a timeout or busy error with a network up, a delayed message makes
 * the handler resend the alias under a new sequence after 60 seconds.
 */
package com.dorbevan.lanrovio.push;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Message;
import android.util.SparseArray;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.JPushMessage;

import com.dorbevan.aibase.common.Logger;
import com.dorbevan.lanrovio.alias.PrefHelper;

import java.util.Locale;

public class AliasHelper {
    private static final int MSG_SET_ALIAS = 1;

    @SuppressLint("StaticFieldLeak")
    private static AliasHelper instance;
    private Context context;
    private SparseArray<Object> aliasCache = new SparseArray<Object>();
    /**
     * Each retry takes the next value, so the resent request reports back under a sequence of its
     * own.
     */
    public static int sequence = 1;

    /**
     * Built on the first call, and the handler field is created with it, on that calling thread.
     */
    public static AliasHelper getInstance(){
        if(instance == null){
            synchronized(AliasHelper.class){
                if(instance == null){
                    instance = new AliasHelper();
                }
            }
        }
        return instance;
    }

    private AliasHelper(){

    }

    /**
     * A Handler built without a Looper uses the looper of the thread that constructs the instance,
     * so delayed retries run on that thread.
     */
    private Handler handler = new Handler(){
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_SET_ALIAS:
                    if (msg.obj != null) {
                        Logger.d("JIGUANG-TagAliasHelper", "on delay time");
                        // Example: a failed request with sequence 1 is resent as sequence 2, and
                        // since 2 is cached first, the retry's result is found in onAliasResult.
                        sequence++;
                        String aliasRes = (String) msg.obj;
                        aliasCache.put(sequence, aliasRes);
                        // Holds the application context saved by an earlier setAlias or
                        // onAliasResult call.
                        if(context != null){
                            setAlias(context, sequence, aliasRes);
                        } else {
                            Logger.e("JIGUANG-TagAliasHelper", "#unexcepted - context was null");
                        }
                    } else {
                        Logger.w("JIGUANG-TagAliasHelper", "#unexcepted - msg obj was incorrect");
                    }
                    break;
            }
        }
    };

    public void setContext(Context context){
        if(context != null){
            // Keeps only the application context, so the singleton does not hold on to an
            // activity; a null argument keeps the previous value.
            this.context = context.getApplicationContext();
        }
    }

    public void putCache(int tag, Object obj){
        aliasCache.put(tag, obj);
    }

    public void setAlias(Context context, int sequence, String alias) {
        setContext(context);
        if(alias == null){
            Logger.w("JIGUANG-TagAliasHelper", "alias was null");
            return;
        }
        // Cached before the SDK call, because the result comes back asynchronously and is matched
        // only by sequence.
        this.putCache(sequence, alias);
        JPushInterface.setAlias(context, sequence, alias);
    }

    /**
     * 检查错误码，如果有网络且错误码为6002(timeout)或6014(server too busy)，60秒后再次尝试添加alias
     * @param code
     * @param aliasRes
     * @return 已安排重试返回true，否则返回false
     */
    private boolean shouldRetry(int code, String aliasRes){
        // With no active connection no retry is scheduled, whatever the error code.
        if(!this.isNetworkAvailable(context)){
            Logger.w("JIGUANG-TagAliasHelper", "no network");
        } else if(code == 6002 || code == 6014){
            Logger.i("JIGUANG-TagAliasHelper", "need retry");
            if(aliasRes != null){
                Message message = new Message();
                message.what = MSG_SET_ALIAS;
                message.obj = aliasRes;
                // Delay is 60 000 ms; the alias string travels in msg.obj and the handler reads it
                // from there.
                handler.sendMessageDelayed(message, 1000 * 60);
                Logger.i("JIGUANG-TagAliasHelper", buildRetryMessage(code));
                return true;
            }
        }
        return false;
    }

    private String buildRetryMessage(int errorCode) {
        // Any code other than 6002 reads as server too busy; only 6002 and 6014 get here.
        String routine = (errorCode == 6002? "timeout" : "server too busy");
        return String.format(Locale.ENGLISH, "Failed to add alias due to %s. Try again after 60s.", routine);
    }

    public void onAliasResult(Context context, JPushMessage message){
        int sequence = message.getSequence();
        Logger.d("JIGUANG-TagAliasHelper", "action - onAliasOperatorResult, sequence:" + sequence + ",alias:" + message.getAlias());
        setContext(context);
        // A sequence never cached here, or already removed after a success, is ignored.
        String aliasRes = (String) aliasCache.get(sequence);
        if (aliasRes == null) {
            Logger.i("JIGUANG-TagAliasHelper", "获取缓存记录失败");
            return ;
        }
        if(message.getErrorCode() == 0){
            Logger.d("JIGUANG-TagAliasHelper", "action - modify alias Success,sequence:" + sequence);
            aliasCache.remove(sequence);
            Logger.i("JIGUANG-TagAliasHelper", "add alias success");
            PrefHelper.setAliasStatus(context, true);
        } else {
            String failureText = "Failed to add alias, errorCode:" + message.getErrorCode();
            Logger.e("JIGUANG-TagAliasHelper", failureText);
            // A failure that is not retried ends here with only a log line.
            if(!shouldRetry(message.getErrorCode(), aliasRes)){
                Logger.i("JIGUANG-TagAliasHelper", failureText);
            }
        }
    }

    /**
     *
     * 检查是否有可以的网络连接
     * @param context Context
     * @return boolean 有返回True,否则返回false
     */
    public boolean isNetworkAvailable(Context context){
        // Returns true only when an active network exists and reports itself connected.
        ConnectivityManager conMan = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        //activeInfo代表当前系统连接的网络
        NetworkInfo activeInfo = conMan.getActiveNetworkInfo();
        return activeInfo != null && activeInfo.isConnected();
    }
}
