/*
 * Keeps one process-wide bridge between the DDS agent and local modules. createAgent subscribes a
 * shared message observer to fixed dialog and context topics. It then adds one command observer
 * per registered module, plus a native-API observer for each module that declares native APIs, and
 * keeps these observers in sets so release can unsubscribe them. A DuiStatus instance tracks the
 * dialog state: observers call setData and setStatus, and when the status becomes 2 or 0 the
 * listener pushes a synthetic message through the same message observer, so subscribed modules
 * receive it like any SDK message. release tears this down and clears the singleton so the next
 * getInst starts over.
 */
package com.dorbevan.lanrovio.voice.agent;

import android.content.Context;
import android.util.Log;

import com.quavador.dui.dds.DDS;
import com.quavador.dui.dds.agent.Agent;
import com.dorbevan.lanrovio.voice.module.ModuleDescriptor;
import com.dorbevan.lanrovio.voice.module.DuiModules;

import java.util.HashSet;
import java.util.Set;

/**
 * Dui通信服务，同时管理包名，以及启动的服务
 */

public class DuiAgent {
    private static final String TAG = "DuiAgent";
    private static final String AGENTNAME = "agent-dui-x";
    private DuiStatus duiStatus;
    /**
     * Volatile so the double-checked lock in getInst publishes a fully constructed instance;
     * release sets it back to null.
     */
    private static volatile DuiAgent inst = null;
    private Agent mAgent;

    private DuiAgent() {
        duiStatus = new DuiStatus();
        // Status 2 becomes a sys.dialog.jump message carrying the last stored skill, and status 0
        // becomes sys.dds.init; any other value is ignored by this listener.
        duiStatus.setStatusListener(new DuiStatus.StatusListener() {
            @Override
            public void onStatusChange(int last, int cur) {
                if (cur == 2) {
                    duiMessageObserver.onMessage("sys.dialog.jump", duiStatus.getData());
                } else if (cur == 0) {
                    duiMessageObserver.onMessage("sys.dds.init", null);
                }
            }
        });
    }

    public static DuiAgent getInst() {
        if (inst == null) {
            synchronized (DuiAgent.class) {
                if (inst == null) {
                    inst = new DuiAgent();
                }
            }
        }

        return inst;
    }

    public Agent createAgent(Context context) {
        // Only the first call after construction or release subscribes; later calls return the
        // same agent without subscribing again, so observers are not registered twice on one
        // agent.
        if (mAgent == null) {
            mAgent = DDS.getInstance().getAgent();

            // 注册自带的消息订阅
            Log.d(TAG, "register message :" );
            mAgent.subscribe(new String[]{"context.input.text", "context.output.text",
                            "sys.dialog.start", "sys.dialog.end", "context.widget.list",
                            "sys.upload.result", "sys.dialog.state"},
                    duiMessageObserver);
            // 遍历模块列表，挨个注册模块的命令、原生api
            Log.d(TAG, "register modules :" + DuiModules.getDuiNames().size());
            duiCommandObservers = new HashSet<>();
            duiNativeObservers = new HashSet<>();

            // Names with no descriptor in the module map are skipped, and a module without native
            // APIs gets only a command observer.
            for (String moudleName : DuiModules.getDuiNames()) {
                Log.d(TAG, "register module :" + moudleName);
                ModuleDescriptor module = DuiModules.getDuiModules().get(moudleName);
                if (module != null) {
                    // command
                    DuiCommandObserver duiCommandObserver = new DuiCommandObserver(module.getPkg(),
                            module.getProvider(), module.getAction());
                    duiCommandObservers.add(duiCommandObserver);
                    mAgent.subscribe(module.getCommands(), duiCommandObserver);
                    // native api
                    if (module.getNativeApis() != null) {
                        DuiNativeApiObserver duiNativeApiObserver = new DuiNativeApiObserver(module.getPkg(),
                                module.getProvider(), module.getAction());
                        duiNativeObservers.add(duiNativeApiObserver);
                        mAgent.subscribe(module.getNativeApis(), duiNativeApiObserver);
                    }
                }
            }
        }

        return mAgent;
    }

    private void unsubscribeMoudles() {
        if (mAgent != null) {
            // 注销消息订阅
            Log.d(TAG, "unregister message :" );
            mAgent.unSubscribe(duiMessageObserver);
            // command
            if (duiCommandObservers != null) {
                for (DuiCommandObserver observer : duiCommandObservers) {
                    mAgent.unSubscribe(observer);
                }
                Log.d(TAG, "unregister commands :" + duiCommandObservers.size());
                // Nulling the sets after unsubscribing makes a second release skip these loops.
                duiCommandObservers = null;
            }
            // native api
            if (duiNativeObservers != null) {
                for (DuiNativeApiObserver nativeApiObserver : duiNativeObservers) {
                    mAgent.unSubscribe(nativeApiObserver);
                }
                Log.d(TAG, "unregister nativeApis :" + duiNativeObservers.size());
                duiNativeObservers = null;
            }
        }
    }


    private DuiMessageObserver duiMessageObserver = new DuiMessageObserver();
    private Set<DuiCommandObserver> duiCommandObservers;
    private Set<DuiNativeApiObserver> duiNativeObservers;

    public Agent getAgent() {
        return mAgent;
    }

    public void setStatus(int status) {
        if (duiStatus != null) duiStatus.setStatus(status);
    }

    public void setData(String skill) {
        if (duiStatus != null) duiStatus.setData(skill);
    }

    public void sendMessage(String message, String data) {
        if (duiMessageObserver != null) {
            duiMessageObserver.onMessage(message, data);
        }
    }

    /**
     * Observers are unsubscribed while mAgent is still set, and only then are the agent and
     * singleton cleared, so the next getInst and createAgent register everything afresh with a new
     * DuiStatus.
     */
    public void release() {
        unsubscribeMoudles();
        DuiModules.release();
        this.mAgent = null;
        inst = null;
    }
}
