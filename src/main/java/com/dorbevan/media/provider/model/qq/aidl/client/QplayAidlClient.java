/*
 * Keeps one shared client object that holds a context, connection, search and playback flags, a
 * pending task list and a Gson instance. getInstance creates that single object lazily, using
 * double-checked locking on the class. init must run before the context or Gson is used. It clears
 * the connecting flag, stores the context only when it is non-null and logs an error otherwise,
 * and always creates a new Gson.
 */
package com.dorbevan.media.provider.model.qq.aidl.client;

import android.annotation.SuppressLint;
import android.content.Context;

import com.google.gson.Gson;
import com.dorbevan.aibase.common.Logger;
import com.dorbevan.media.provider.model.qq.aidl.callback.listener.PlayerCallback;
import com.dorbevan.media.provider.model.qq.aidl.callback.listener.ProgressListener;

import java.util.ArrayList;
import java.util.List;

public class QplayAidlClient {
    /**
     * The instance keeps a Context in a static field, which Android lint reports as a possible
     * leak; that warning is suppressed here.
     */
    @SuppressLint("StaticFieldLeak")
    private static volatile QplayAidlClient instance;
    private boolean isConnected = false;
    private boolean isInitialized = false;
    private volatile  boolean isConnecting=false;
    private volatile boolean isSearching=false;
    private boolean isPlaying=false;
    private boolean isUserAction=false;
    private boolean isPaused=false;
    private Context context;
    private List<Object> pendingTasks = new ArrayList<>();
    private int maxRetry = 5;
    private Gson gson;
    private PlayerCallback playerCallback = new PlayerCallback() {
    };
    private final String progressTag = "AIDL_PROGRESS";
    private String currentPage = "";
    private ProgressListener progressListener = new ProgressListener() {
    };
    private long lastActiveTime = System.currentTimeMillis();
    private boolean isTimedOut = false;
    private final String connectTag = "AIDL_CONNECT";
    private final String searchTag = "AIDL_SEARCH";
    private final String playTag = "AIDL_PLAY";
    private final String userTag = "AIDL_USER";
    private QplayAidlClient() {

    }

    public static QplayAidlClient getInstance() {
        // The outer check avoids locking once the instance exists. The inner check stops two
        // threads that both saw null from each creating an instance.
        if (instance == null) {
            synchronized (QplayAidlClient.class) {
                if (instance == null) {
                    instance = new QplayAidlClient();
                }
            }
        }
        return instance;
    }

    public void init(Context context) {

        Logger.info("QplayAidl", "init: isConnect == false(2)");
        isConnecting=false;
        // A null context leaves any earlier one in place, so calling init(ctx) and then init(null)
        // still keeps ctx.
        if(context==null){
            Logger.error("QplayAidl","init() called with: context = ["+context+"]");
        } else {
            Logger.info("QplayAidl","init: ");
            this.context = context;
        }
        // Every init call replaces the Gson, including calls with a null context.
        gson = new Gson();


    }


}
