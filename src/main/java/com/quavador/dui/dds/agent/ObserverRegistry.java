/*
 * Keeps a many-to-many registry between string keys and observers in two maps: observers maps each
 * key to its observer list, and keysByObserver maps each observer, held weakly, to its keys.
 * addObserver and removeObserver update both maps and tell the listener when a key gains its first
 * observer or loses its last. A caller can therefore subscribe or unsubscribe upstream only on
 * those transitions. setListener must run before the first add or remove that causes such a
 * transition, because listener is called without a null check.
 */
package com.quavador.dui.dds.agent;

import java.util.ArrayList;
import java.util.List;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 观察者注册表：按事件key记录观察者列表，并记录每个观察者订阅的key。
 * 某个key出现第一个观察者时通过 onFirstObserverAttached(key) 通知，
 * 某个key不再有观察者时通过 onNoObserverAttached(key) 通知。
 */
public class ObserverRegistry<E> {

    /**
     * key:订阅的动作
     * value:订阅这个动作的观察者对象元素列表
     */
    private ConcurrentHashMap<String, ArrayList<E>> observers = new ConcurrentHashMap<String, ArrayList<E>>();
    /**
     * key:观察者对象
     * value:该观察者订阅的动作列表
     */
    private WeakHashMap<E, ArrayList<String>> keysByObserver = new WeakHashMap<E, ArrayList<String>>();

    ObserverListener listener;

    public synchronized void setListener(ObserverListener listener) {
        this.listener = listener;
    }

    /**
     * 添加订阅,通过事件key ,添加一个 observer对象到 observers 中时,也在 keysByObserver 中 添加 该对象对应的key
     */
    public void addObserver(String key, E observer) {
        // key 对应的监听事件列表
        ArrayList<E> list = observers.get(key);

        // 标记是否是将要添加的对象,是第一个监听
        String firstObserverKey = null;

        // An existing but empty list, as left behind by removeObserver, also counts as a first
        // attach, so the listener fires again for that key.
        if (list == null || list.size() == 0) {// 为空
            if (list == null) {
                list = new ArrayList<E>();
            }
            firstObserverKey = key;
        } else {// 非空
            // Adding the same observer to the same key twice returns here with no change and no
            // callback.
            if (list != null && list.contains(observer)) {// 已经包含,则返回
                return;
            }
        }

        list.add(observer);// 添加对应的监听
        observers.put(key, list);

        ArrayList<String> keys = keysByObserver.get(observer);
        if (keys == null) {// 不存在,则添加
            keys = new ArrayList<String>();
            keys.add(key);
            keysByObserver.put(observer, keys);
        } else {
            if (!keys.contains(key)) {// 不包含,则添加
                keys.add(key);
            }
        }

        if (firstObserverKey != null) {// 第一个,回调
            listener.onFirstObserverAttached(key);
        }

    }

    /**
     * 移除观察者，对不再有观察者的key回调 onNoObserverAttached(key)
     */
    public void removeObserver(E observer) {
        List<String> emptyKeys = new ArrayList<String>();// 空的key列表
        ArrayList<String> keys = keysByObserver.get(observer);// 获取订阅的动作
        if (keys != null) {
            for (String key : keys) {
                ArrayList<E> list = observers.get(key);// 获取订阅的动作对应的观察者元素列表
                if (list != null) {
                    list.remove(observer);// 然后移除本次分析的observer
                    if (list.isEmpty()) {// 如果移除后为空，则添加进emptyKeys
                        emptyKeys.add(key);
                    }
                }
            }
        }
        keysByObserver.remove(observer);

        // Callbacks run only after both maps are updated. Emptied lists stay in observers rather
        // than being removed.
        for (String emptyKey : emptyKeys) {
            listener.onNoObserverAttached(emptyKey);
        }

    }

    /**
     * Returns the stored list itself, or null for a key never added, so callers see later changes
     * to it.
     */
    public ArrayList<E> getObservers(String key) {
        return observers.get(key);
    }

    /**
     * 监听器
     */
    public interface ObserverListener {
        void onFirstObserverAttached(String key);
        void onNoObserverAttached(String key);
    }

}
