/*
 * Relays home-card display and control commands from any thread to every registered listener on
 * the main thread. A single shared instance holds a copy-on-write listener list, and each public
 * show, start, pause, resume, hide or click method posts a Runnable to a main-looper Handler. That
 * Runnable walks the list and calls the matching HomeCardListener callback with the caller's
 * arguments unchanged. Because delivery is posted, callbacks run after the calling method returns,
 * in the order the posts were made. A cmdQA flag is stored alongside, but no dispatch method reads
 * it.
 */
package com.dorbevan.lanrovio.ui.widget.homecard;

import android.os.Handler;
import android.os.Looper;

import com.dorbevan.aibase.common.Logger;
import com.dorbevan.lanrovio.bean.TmplDefault;
import com.dorbevan.lanrovio.bean.TmplFilmConfirm;
import com.dorbevan.lanrovio.bean.TmplList;
import com.dorbevan.lanrovio.bean.TmplListNormalItem;
import com.dorbevan.lanrovio.bean.TmplListPicItem;
import com.dorbevan.lanrovio.bean.TmplListTextItem;
import com.dorbevan.lanrovio.wechat.WeChatIncomingMsgInfo;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class HomeCardManager {
    /**
     * Iteration over a CopyOnWriteArrayList works on a snapshot. A listener may register or
     * unregister itself inside a callback without a ConcurrentModificationException, and that
     * change applies only from the next dispatch on.
     */
    private List<HomeCardListener> listeners = new CopyOnWriteArrayList<>();
    /**
     * Created lazily by getInstance and never reset, so all callers share one listener list and
     * one Handler.
     */
    private static HomeCardManager instance;
    /**
     * Starts false. Only setCmdQA writes it and only isCmdQA reads it. None of the posting methods
     * below look at it, so callers pass isShowCmd explicitly instead.
     */
    private boolean cmdQA = false;
    /**
     * Bound to the main looper when the instance is built, so every posted Runnable runs on the
     * main thread. This holds even when getInstance is first called from a background thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    public boolean isCmdQA() {
        // The thread name is logged on every read so callers on different threads can be told
        // apart in the log.
        Logger.d("HomeCardManager", "isCmdQA isCmdQA:" + cmdQA + ",threadName:" + Thread.currentThread().getName());
        return cmdQA;
    }

    public void setCmdQA(boolean cmdQA) {
        this.cmdQA = cmdQA;
        Logger.d("HomeCardManager", "setCmdQA cmdQA:" + cmdQA + ",threadName:" + Thread.currentThread().getName());
    }

    /**
     * Synchronized so that two threads calling getInstance for the first time at once cannot each
     * build an instance with its own separate listener list. Every later call still takes the
     * class lock.
     */
    public static synchronized HomeCardManager getInstance() {
        if (instance == null) {
            instance = new HomeCardManager();
        }
        return instance;
    }

    public void registerListener(final HomeCardListener listener) {
        // A null listener is ignored without logging.
        if (null == listener) return;
        // The contains check, which uses equals, stops a listener from being added twice. Without
        // it, one listener would receive each callback once per registration.
        if (!listeners.contains(listener)) {
            boolean ret = listeners.add(listener);
            Logger.i("HomeCardManager", "registerListener(), ret:" + ret + ", listener:" + listener);
        }
    }

    public void unregisterListener(final HomeCardListener listener) {
        if (null == listener) return;
        // Unregistering a listener that is not in the list does nothing and logs nothing.
        if (listeners.contains(listener)) {
            boolean ret = listeners.remove(listener);
            Logger.i("HomeCardManager", "unRegisterListener(), ret:" + ret + ", listener:" + listener);
        }
    }

    /**
     * Every callback is invoked on the main thread from a posted Runnable. Within one dispatch,
     * listeners are called in registration order.
     */
    public interface HomeCardListener {
        /**
         * 显示问答控件
         *
         * @param content          1-2行的文字内容
         * @param isShowCmd        是否显示 command
         */
        void onShowQAView(String content, boolean isShowCmd);

        /**
         * 显示问答控件，两行文本
         * @param line_1
         * @param line_2
         * @param isShowCmd
         */
        void onShowQAViewTwoLines(String line_1, String line_2, boolean isShowCmd);

        /**
         * 显示单行控件，支持显示command
         * @param content
         * @param isShowCmd
         */
        void onShowSingleLineView(String content, boolean isShowCmd);

        /**
         * 显示单行控件，支持显示两行
         *@param content1
         * @param content2
         */
        void onShowSingleLineViewTwoLines(String content1 ,String content2);

        /**
         * 显示loading界面
         *
         * @param content 全局加载内容
         */
        void onShowLoadingView(String content);

        /**
         * 展示 Default 页面
         *
         * @param tmplDefault 实例
         */
        void onShowTmplDefault(TmplDefault tmplDefault);

        /**
         * 展示 TmplListPic 页面
         *
         * @param menu 实例
         */
        void onShowTmplListPic(TmplList<TmplListPicItem> menu);

        /**
         * 展示 TmplListNormal 页面
         *
         * @param menu 实例
         */
        void onShowTmplListNormal(TmplList<TmplListNormalItem> menu);

        /**
         * 展示 TmplListText 页面
         *
         * @param menu 实例
         */
        void onShowTmplListText(TmplList<TmplListTextItem> menu);

        /**
         * 展示 FilmConfirm 页面
         *
         * @param menu 实例
         */
        void onShowFilmConfirm(TmplFilmConfirm menu);

        /**
         * 开始问答倒计时
         */
        void onStartQACountDown();

        /**
         * 暂停问答倒计时
         */
        void onPauseQACountDown();

        /**
         * 恢复问答倒计时
         */
        void onResumeQACountDown();

        /**
         * 开启动画
         *
         * @param state 动画的状态
         */
        void onStartAnimator(String state);

        /**
         * 隐藏首页卡片
         */
        void onHideHomeCard();

        /**
         * 返回按钮回调
         */
        void onClickBack();

        /**
         * 显示微信消息
         *
         * @param incomingMsgInfo
         * @param isShowCmd
         */
        void onShowWechatCard(WeChatIncomingMsgInfo incomingMsgInfo, boolean isShowCmd);

    }

    /**
     * The arguments are captured as final locals and forwarded unchanged when the Runnable runs.
     * For example, showQAView("hi", true) later calls onShowQAView("hi", true) on each listener.
     */
    public void showQAView(final String content, final boolean isShowCmd) {
        // A post is made even when no listener is registered, so the log line still appears and
        // nothing is called.
        handler.post(new Runnable() {
            @Override
            public void run() {
                Logger.d("HomeCardManager", "showQAView() content:" + content + ",isShowCmd:" + isShowCmd);
                if (listeners != null) {
                    // Walks the snapshot taken when the loop starts. A listener registered while
                    // this Runnable is queued but before it runs is still included.
                    for (HomeCardListener listener : listeners) {
                        if (null != listener) {
                            listener.onShowQAView(content, isShowCmd);
                        }
                    }
                }
            }
        });
    }

    /**
     * Two-line variant of showQAView, where each line is passed through separately along with the
     * command flag.
     */
    public void showQAViewTwoLines(final String line_1, final String line_2, final boolean isShowCmd) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                Logger.d("HomeCardManager", "showQAView() line_1:" + line_1 + ",line_2:" + line_2 + ",isShowCmd:" + isShowCmd);
                if (listeners != null) {
                    for (HomeCardListener listener : listeners) {
                        if (null != listener) {
                            listener.onShowQAViewTwoLines(line_1, line_2, isShowCmd);
                        }
                    }
                }
            }
        });
    }
    /**
     * Convenience form that always hides the command. For example, showSingleLineView("x") leads
     * to onShowSingleLineView("x", false).
     */
    public void showSingleLineView(final String content) {
        showSingleLineViewCmd(content,false);
    }

    /**
     * This is the only single-line method that lets the caller choose isShowCmd. The log records
     * content but not the flag.
     */
    public void showSingleLineViewCmd(final String content, final boolean isShowCmd){
        handler.post(new Runnable() {
            @Override
            public void run() {
                Logger.d("HomeCardManager", "showSingleLineView() content:" + content);
                if (listeners != null) {
                    for (HomeCardListener listener : listeners) {
                        if (null != listener) {
                            listener.onShowSingleLineView(content, isShowCmd);
                        }
                    }
                }
            }
        });
    }

    /**
     * Two-line single-line view. It has no command flag and maps to
     * onShowSingleLineViewTwoLines(line1, line2).
     */
    public void showSingleLineViewTwoLines(final String line1, final String line2) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                Logger.d("HomeCardManager", "showSingleLineView() line1:" + line1 + ",line2:" + line2);
                if (listeners != null) {
                    for (HomeCardListener listener : listeners) {
                        if (null != listener) {
                            listener.onShowSingleLineViewTwoLines(line1, line2);
                        }
                    }
                }
            }
        });
    }

    /**
     * Forwards the global loading text to each listener's onShowLoadingView.
     */
    public void showLoadingView(final String content) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                Logger.d("HomeCardManager", "showLoadingView() content:" + content);
                if (listeners != null) {
                    for (HomeCardListener listener : listeners) {
                        if (null != listener) {
                            listener.onShowLoadingView(content);
                        }
                    }
                }
            }
        });
    }

    /**
     * The same TmplDefault reference is handed to every listener in turn, so a change one listener
     * makes to it is seen by the listeners called after it.
     */
    public void showTmplDefault(final TmplDefault datas) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                Logger.d("HomeCardManager","showTmplDefault with: datas = " + datas);
                if (listeners != null) {
                    for (HomeCardListener listener : listeners) {
                        if (null != listener) {
                            listener.onShowTmplDefault(datas);
                        }
                    }
                }
            }
        });
    }

    /**
     * The caller chooses the method that matches the item type. Picture-item lists go to
     * onShowTmplListPic.
     */
    public void showTmplListPic(final TmplList<TmplListPicItem> datas) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                Logger.d("HomeCardManager", "showTmplListPic with: datas = " + datas);
                if (listeners != null) {
                    for (HomeCardListener listener : listeners) {
                        if (null != listener) {
                            listener.onShowTmplListPic(datas);
                        }
                    }
                }
            }
        });
    }

    /**
     * Normal-item lists go to onShowTmplListNormal, sharing one TmplList reference across all
     * listeners.
     */
    public void showTmplListNormal(final TmplList<TmplListNormalItem> datas) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                Logger.d("HomeCardManager", "showTmplListNormal with: datas = " + datas);
                if (listeners != null) {
                    for (HomeCardListener listener : listeners) {
                        if (null != listener) {
                            listener.onShowTmplListNormal(datas);
                        }
                    }
                }
            }
        });
    }

    /**
     * Text-item lists go to onShowTmplListText, sharing one TmplList reference across all
     * listeners.
     */
    public void showTmplListText(final TmplList<TmplListTextItem> datas) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                Logger.d("HomeCardManager", "showTmplListText with: datas = " + datas);
                if (listeners != null) {
                    for (HomeCardListener listener : listeners) {
                        if (null != listener) {
                            listener.onShowTmplListText(datas);
                        }
                    }
                }
            }
        });
    }

    /**
     * Forwards one TmplFilmConfirm reference to each listener's onShowFilmConfirm.
     */
    public void showFilmConfirm(final TmplFilmConfirm data) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                Logger.d("HomeCardManager", "showFilmConfirm with: data = " + data);
                if (listeners != null) {
                    for (HomeCardListener listener : listeners) {
                        if (null != listener) {
                            listener.onShowFilmConfirm(data);
                        }
                    }
                }
            }
        });
    }

    /**
     * Passes the incoming WeChat message and the command flag through. Only the message is written
     * to the log.
     */
    public void showWechatCard(final WeChatIncomingMsgInfo incomingMsgInfo, final boolean isShowCmd) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                Logger.d("HomeCardManager", "showWechatCard() incomingMsgInfo:" + incomingMsgInfo);
                if (listeners != null) {
                    for (HomeCardListener listener : listeners) {
                        if (null != listener) {
                            listener.onShowWechatCard(incomingMsgInfo, isShowCmd);
                        }
                    }
                }
            }
        });
    }

    /**
     * The countdown methods post to the same queue as the show methods. If one thread calls
     * showQAView and then startQACountDown, listeners receive the view first and the start second.
     */
    public void startQACountDown() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                Logger.d("HomeCardManager", "startQACountDown() ");
                if (listeners != null) {
                    for (HomeCardListener listener : listeners) {
                        if (null != listener) {
                            listener.onStartQACountDown();
                        }
                    }
                }
            }
        });
    }

    /**
     * Pause is delivered in posting order relative to start and resume. A pause posted before a
     * start reaches listeners before that start.
     */
    public void pauseQACountDown() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                Logger.d("HomeCardManager", "pauseQACountDown() ");
                if (listeners != null) {
                    for (HomeCardListener listener : listeners) {
                        if (null != listener) {
                            listener.onPauseQACountDown();
                        }
                    }
                }
            }
        });
    }

    /**
     * Resume is queued the same way, so start, pause and resume posted from one thread arrive in
     * that same order.
     */
    public void resumeQACountDown() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                Logger.d("HomeCardManager", "resumeQACountDown() ");
                if (listeners != null) {
                    for (HomeCardListener listener : listeners) {
                        if (null != listener) {
                            listener.onResumeQACountDown();
                        }
                    }
                }
            }
        });
    }

    /**
     * Hiding is queued behind any show commands already posted. A show posted earlier is therefore
     * delivered before the hide.
     */
    public void hideHomeCard() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                Logger.d("HomeCardManager", "hideHomeCard() ");
                if (listeners != null) {
                    for (HomeCardListener listener : listeners) {
                        if (null != listener) {
                            listener.onHideHomeCard();
                        }
                    }
                }
            }
        });
    }

    /**
     * Routes a back action to every listener. Each listener decides what back means for the card
     * it is showing.
     */
    public void clickBack() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                Logger.d("HomeCardManager", "clickBack() ");
                if (listeners != null) {
                    for (HomeCardListener listener : listeners) {
                        if (null != listener) {
                            listener.onClickBack();
                        }
                    }
                }
            }
        });
    }

    /**
     * The state string is forwarded unchanged to onStartAnimator, and its meaning is left to the
     * listeners.
     */
    public void startAnimator(final String stateListening) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                Logger.d("HomeCardManager", "startAnimator() stateListening = " + stateListening);
                if (listeners != null) {
                    for (HomeCardListener listener : listeners) {
                        if (null != listener) {
                            listener.onStartAnimator(stateListening);
                        }
                    }
                }
            }
        });
    }
}
