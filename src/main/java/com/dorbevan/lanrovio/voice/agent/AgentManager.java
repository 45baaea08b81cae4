/*
 * Keeps one process-wide holder for the DDS agent. The agent's topics go to a shared
 * MessageDispatcher and to per-module handlers. getOrCreateAgent must run first: it fetches the
 * agent, subscribes the dispatcher to a fixed topic list, and builds per-module handlers keyed by
 * module name. Until then registerModule, unregisterModule and subscribe do nothing. A StateHolder
 * listener turns state changes into dispatcher messages, so dispatchState and dispatchEvent feed
 * the same path as agent messages. release unsubscribes everything, clears the module registry and
 * drops both the agent and the singleton.
 */
package com.dorbevan.lanrovio.voice.agent;

import android.util.Log;

import com.quavador.dui.dds.DDS;
import com.quavador.dui.dds.agent.Agent;
import com.quavador.dui.dds.exceptions.DDSNotInitCompleteException;
import com.dorbevan.aibase.common.Logger;
import com.dorbevan.lanrovio.voice.module.ModuleDescriptor;
import com.dorbevan.lanrovio.voice.module.ModuleRegistry;

import java.util.Hashtable;
import java.util.Map;

public class AgentManager {

    /**
     * Receives the subscribed system topics plus messages injected by sendMessage, sendBinary and
     * the state listener; created in the constructor, so it exists before any agent does.
     */
    private MessageDispatcher dispatcher;
    private StateHolder stateTracker;
    /**
     * Null until getOrCreateAgent runs and again after release; most methods check it and become
     * no-ops while it is null.
     */
    private Agent agent;
    // modules
    private Hashtable<String, CommandHandler> moduleListeners;
    /**
     * Both maps are keyed by module name, so a second registration under the same name replaces
     * the stored handler; releaseModules sets them to null.
     */
    private Hashtable<String, NativeApiHandler> moduleOutputListeners;

    /**
     * volatile so the double-checked lock in getInstance hands other threads a fully constructed
     * manager.
     */
    private static volatile AgentManager instance;

    private AgentManager() {
        dispatcher = new MessageDispatcher();
        stateTracker = new StateHolder();
        // Only two states produce messages: 2 replays the current label as sys.dialog.jump, and 0
        // reports the device name as sys.dds.init; every other state is ignored.
        stateTracker.setListener(new StateHolder.StateListener() {
            @Override
            public void onStateChanged(int oldState, int newState) {
                if (newState == 2) {
                    dispatcher.onMessage("sys.dialog.jump", stateTracker.getLabel());
                } else if (newState == 0) {
                    // getDeviceName throws while DDS has not finished initializing, in which case
                    // sys.dds.init is not sent at all.
                    try {
                        dispatcher.onMessage("sys.dds.init", DDS.getInstance().getDeviceName());
                    } catch (DDSNotInitCompleteException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    public static AgentManager getInstance() {
        // The unlocked first check lets calls after creation skip the lock; the second check stops
        // two racing threads from each building a manager.
        if (null == instance) {
            synchronized (AgentManager.class) {
                if (null == instance) {
                    instance = new AgentManager();
                }
            }
        }
        return instance;
    }

    public Agent getOrCreateAgent() {
        // Built once; later calls return the same agent without subscribing anything again.
        if (agent == null) {
            Logger.debug("DuiAgent", "createAgent");
            // create agent 创建订阅
            agent = DDS.getInstance().getAgent();
            // The dispatcher gets these dialog, widget, upload, wakeup and player topics;
            // subscribe can add more later.
            agent.subscribe(new String[]{
                    "context.input.text",
                    "context.output.text",
                    "sys.dialog.start",
                    "sys.dialog.end",
                    "context.widget.list",
                    "sys.upload.result",
                    "sys.dialog.state",
                    "context.widget.content",
                    "context.widget.custom",
                    "context.widget.media",
                    "context.widget.text",
                    "local_wakeup.result",
                    "sys.player.end"
            }, dispatcher);

            // 注册 modules
            Log.d("DuiAgent", "register modules :" + ModuleRegistry.getModuleNames().size());
            // The maps are created only here, so registerModule returns early for any call made
            // before this point.
            moduleListeners = new Hashtable<>();
            moduleOutputListeners = new Hashtable<>();
            for (String moduleName : ModuleRegistry.getModuleNames()) {
                Log.d("DuiAgent", "register module :" + moduleName);
                ModuleDescriptor md = ModuleRegistry.getModulesByName().get(moduleName);
                // A module gets a command handler only if it declares commands, and a native-API
                // handler only if it declares native APIs; both are built from the same pkg,
                // provider and action.
                if (md != null) {
                    if (md.getCommands() != null) {
                        CommandHandler moduleListener = new CommandHandler(md.getPkg(), md.getProvider(), md.getAction());
                        moduleListeners.put(moduleName, moduleListener);
                        agent.subscribe(md.getCommands(), moduleListener);
                    }

                    if (md.getNativeApis() != null) {
                        NativeApiHandler moduleOutputListener = new NativeApiHandler(md.getPkg(), md.getProvider(), md.getAction());
                        moduleOutputListeners.put(moduleName, moduleOutputListener);
                        agent.subscribe(md.getNativeApis(), moduleOutputListener);
                    }
                }
            }
        }
        return agent;
    }

    /**
     * 响应本地命令。
     */
    public void subscribe(String[] subscribes) {
        // Adds extra topics to the shared dispatcher, which then delivers them through the same
        // onMessage path as the fixed list.
        if (agent != null && dispatcher != null) {
            agent.subscribe(subscribes, dispatcher);
        }
    }

    /**
     * 目前不会注销任何命令。
     */
    public void unsubscribe(String[] subscribes) {
        if (agent != null) {
            MessageDispatcher current = dispatcher;
        }
    }

    /**
     * 模块注册
     */
    public void registerModule(ModuleDescriptor md) {
        // Requires getOrCreateAgent to have run and release not to have run since, because
        // releaseModules nulls the maps.
        if (agent == null || moduleListeners == null) {
            return;
        }
        if (md != null && md.getCommands() != null) {
            //初始化CommandHandler,包名和provider,action
            CommandHandler moduleListener = new CommandHandler(md.getPkg(), md.getProvider(), md.getAction());
            moduleListeners.put(md.getName(), moduleListener);
            agent.subscribe(md.getCommands(), moduleListener);
        }

        if (md != null && md.getNativeApis() != null) {
            NativeApiHandler moduleOutputListener = new NativeApiHandler(md.getPkg(), md.getProvider(), md.getAction());
            moduleOutputListeners.put(md.getName(), moduleOutputListener);
            agent.subscribe(md.getNativeApis(), moduleOutputListener);
        }
    }

    /**
     * 注销该模块
     */
    public void unregisterModule(ModuleDescriptor md) {

        if (md == null) {
            return;
        }
        if (agent == null) {
            return;
        }
        // Only handlers recorded under the module's name are unsubscribed; a name with no entry is
        // ignored.
        if (moduleListeners != null) {
            if (moduleListeners.containsKey(md.getName())) {
                agent.unSubscribe(moduleListeners.get(md.getName()));
            }
        }
        if (moduleOutputListeners != null) {
            if (moduleOutputListeners.containsKey(md.getName())) {
                agent.unSubscribe(moduleOutputListeners.get(md.getName()));
            }
        }
    }

    /**
     * 清除所有命令处理
     */
    private void releaseModules() {
        if (agent != null) {
            // Detaches the dispatcher and every module handler. Nulling the maps makes
            // registerModule return early until getOrCreateAgent rebuilds them.
            agent.unSubscribe(dispatcher);

            if (moduleListeners != null) {
                for (Map.Entry<String, CommandHandler> entry : moduleListeners.entrySet()) {
                    agent.unSubscribe(entry.getValue());
                }
                moduleListeners = null;
            }

            if (moduleOutputListeners != null) {
                for (Map.Entry<String, NativeApiHandler> entry : moduleOutputListeners.entrySet()) {
                    agent.unSubscribe(entry.getValue());
                }
                moduleOutputListeners = null;
            }
        }
    }

    public Agent getCurrentAgent() {
        return agent;
    }

    /**
     * 状态处理器 更新当前状态
     */
    public void dispatchState(int state) {
        // StateHolder's listener turns states 2 and 0 into dispatcher messages, so this can emit
        // sys.dialog.jump or sys.dds.init synchronously.
        if (stateTracker != null) {
            stateTracker.setState(state);
        }
    }

    /**
     * 状态处理器 更新当前状态的标记
     */
    public void dispatchEvent(String label) {
        // Sets the label that a later change to state 2 sends as sys.dialog.jump.
        if (stateTracker != null) {
            stateTracker.setLabel(label);
        }
    }

    /**
     * 本地指令分发
     */
    public void sendMessage(String topic, String message) {
        if (dispatcher != null) {
            // Delivers the topic as if the agent had sent it; this works even before
            // getOrCreateAgent because the dispatcher exists from construction.
            dispatcher.onMessage(topic, message);
        }
    }

    public void sendBinary(String topic, byte[] result) {
        if (dispatcher != null) {
            // Binary payloads take the dispatcher's broadcastBytes path rather than onMessage.
            dispatcher.broadcastBytes(topic, result);
        }
    }


    /**
     * 释放
     */
    public void release(String tag) {
        Logger.debug("DuiAgent", "releaseAgent, TAG = " + tag);
        // Must run before agent is cleared, because releaseModules does nothing once agent is
        // null.
        releaseModules();
        // unregister modules
        ModuleRegistry.clearAll();
        agent = null;
        // The next getInstance builds a new manager with a fresh dispatcher and StateHolder;
        // holders of the old reference keep a manager with no agent.
        instance = null;
    }
}
