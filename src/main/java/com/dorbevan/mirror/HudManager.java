/*
 * Acts as the app-facing front for the HUD. init wires up screen capture, the transport link and a
 * worker thread. Most other methods either forward to a Transport or ScreenCapture singleton or
 * pack their arguments into a Bundle for MessageRouter. Page methods go through routePage, which
 * replaces or refreshes the page PageSwitcher holds. Message methods go through routeMessage,
 * which reaches the current page only if it implements the matching listener. When the link
 * connects, the main page is requested and the current page's bitmap becomes the capture source.
 * Page and message calls made before init are dropped, because MessageRouter has no handler yet.
 */
package com.dorbevan.mirror;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;

import com.lanrovio.common.AppLogger;
import com.lanrovio.common.ScreenCapture;
import com.lanrovio.transport.Transport;
import com.lanrovio.callback.BmpSource;
import com.lanrovio.callback.ConnectCallback;
import com.lanrovio.callback.DataCallback;
import com.dorbevan.mirror.beans.HudNaviInfo;
import com.dorbevan.mirror.beans.PoiItem;
import com.dorbevan.mirror.beans.RouteItem;
import com.dorbevan.mirror.beans.TelItem;
import com.dorbevan.mirror.bundle.BundleFactory;
import com.dorbevan.mirror.display.BaseWidget;
import com.dorbevan.mirror.monitor.LocationMonitor;
import com.dorbevan.mirror.monitor.NetworkMonitor;
import com.dorbevan.mirror.monitor.SensorMonitor;
import com.dorbevan.mirror.monitor.SignalMonitor;
import com.dorbevan.mirror.widget.WidgetManager;

import java.util.ArrayList;

/**
 * HudManager
 * <p/>
 * 用于管理hud的显示
 */
@SuppressWarnings("unused")
public class HudManager {
    private static final String TAG = "HudManager";

    /**
     * Worker thread whose looper runs MessageRouter's handler. Each init replaces it, and release
     * quits it and sets it back to null.
     */
    private HandlerThread handlerThread;

    /**
     * Private, so the only instance is the one HudManagerHolder creates.
     */
    private HudManager() {
    }

    /**
     * 获取HudManager对象实例
     *
     * @return HudManager实体
     */
    public static HudManager getInstance() {
        // The holder class is loaded, and INSTANCE built, on the first call. Every later call
        // returns that same object.
        return HudManagerHolder.INSTANCE;
    }

    /**
     * 初始化HUD环境设置
     *
     * @param context             AppContext
     * @param callback            连接情况回调
     * @param autoReconnect       是否自动重新连接
     * @param dataHandler         传输数据的回调Handler
     * @param runOnCallbackThread 回调线程设置
     */
    public void init(Context context, ConnectCallback callback,
                     boolean autoReconnect, Handler dataHandler, boolean runOnCallbackThread) {
        AppLogger.info(TAG, "init");
        // 屏幕捕获
        ScreenCapture.getInstance().init(context.getApplicationContext());
        // 网络传输初始化
        Transport transport = Transport.getInstance();
        // Transport gets its own internal callback that reacts to link events. The caller's
        // callback is not passed here but added just after init through addConnectCallback.
        transport.init(context.getApplicationContext(), new ConnectCallback() {
            @Override
            public void onStart() {
                AppLogger.info(TAG, "onStart");
            }

            @Override
            public void onConnected(int linkId) {
                AppLogger.info(TAG, "onConnected, linkId = " + linkId);
                // Requests page type 1 on the worker thread. If MessageRouter.init has not run
                // yet, this request is dropped because its handler is still null.
                go2MainPage();
                Transport.getInstance().setBmpSource(new BmpSource() {
                    @Override
                    public Bitmap getBitmap() {
                        // Frames come from whatever page PageSwitcher holds when the bitmap is
                        // asked for. With no page, null is returned instead of a bitmap.
                        BaseWidget page = PageSwitcher.getInstance().getCurrentPage();
                        return page != null ? page.getBitmap() : null;
                    }
                });
                // Capture starts only after the bitmap source is set, so the first frame request
                // already has a source to read.
                Transport.getInstance().startCapture();
            }

            @Override
            public void onConnectError(int err, String msg) {
                AppLogger.info(TAG, "onConnectError with: err = " + err + ", msg = " + msg);
            }

            @Override
            public void onClosed() {
                AppLogger.info(TAG, "onClosed");
                // When the link closes, PageSwitcher is sent page type 0 with null params. This
                // destroys and replaces the showing page unless it is already type 0.
                routePage(0, null);
            }
        }, autoReconnect, dataHandler, runOnCallbackThread);
        transport.addConnectCallback(callback);
        // 模块初始化
        if (handlerThread != null) {
            // A repeated init quits the earlier worker before making a new one. MessageRouter.init
            // below then rebinds its handler to the new thread's looper.
            handlerThread.quit();
        }
        handlerThread = new HandlerThread("HudManager-worker");
        // The thread is started before MessageRouter.init because getLooper returns null for a
        // HandlerThread that has not been started.
        handlerThread.start();
        WidgetManager.getInstance().init(context);
        PageSwitcher.getInstance().init(context);
        MessageRouter.getInstance().init(handlerThread);
        SensorMonitor.getInstance().init(context);
        NetworkMonitor.getInstance().setContext(context);
        LocationMonitor.getInstance().setContext(context);
        SignalMonitor.getInstance().init(context);
    }

    /**
     * 添加连接状态监听器
     *
     * @param callback 连接状态回调
     */
    @SuppressWarnings("unused")
    public void addConnectCallback(ConnectCallback callback) {
        AppLogger.info(TAG, "addConnectCallback");
        Transport.getInstance().addConnectCallback(callback);
    }

    /**
     * 移除连接状态监听器
     *
     * @param callback 连接状态回调
     */
    @SuppressWarnings("unused")
    public void removeConnectCallback(ConnectCallback callback) {
        AppLogger.info(TAG, "removeConnectCallback");
        Transport.getInstance().removeConnectCallback(callback);
    }


    /**
     * 开始屏幕捕获
     */
    public void startCapture(Activity context) {
        AppLogger.info(TAG, "startCapture");
        ScreenCapture.getInstance().start(context, false);
    }

    /**
     * 判断是否已连接HUD
     *
     * @return true-已连接，false-未连接
     */
    public boolean isConnected() {
        boolean connected = Transport.getInstance().isConnected();
        AppLogger.info(TAG, "isConnected = " + connected);
        return connected;
    }

    /**
     * 判断传输链路ID是否为1
     *
     * @return true-链路ID为1
     */
    public boolean isLinkReady() {
        // True only when Transport reports link id exactly 1. Any other id gives false, even while
        // isConnected is true.
        return Transport.getInstance().getLinkId() == 1;
    }

    /**
     * 屏幕捕获回调
     *
     * @param requestCode 请求码
     * @param resultCode  结果码
     * @param data        传送的Intent数据
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        AppLogger.info(TAG, "onActivityResult with: requestCode = " + requestCode + ", " +
                "resultCode = " + resultCode + ", data = " + data);
        // All three values are forwarded without checking requestCode, so every activity result
        // passed in reaches ScreenCapture.
        ScreenCapture.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 保存屏幕捕获的状态信息，在Activity的onSaveInstanceState()方法中调用
     *
     * @param outState 保存Bundle
     */
    public void restoreState(Bundle outState) {
        // The Bundle is handed to ScreenCapture.onSaveInstanceState, so this call belongs in the
        // activity's save path, not its restore path.
        ScreenCapture.getInstance().onSaveInstanceState(outState);
    }

    /**
     * 释放资源
     */
    public void release() {
        AppLogger.info(TAG, "release");
        ScreenCapture.getInstance().release();
        // Capture is released and the link closed before the worker stops. Setting the field to
        // null lets a later init create a fresh thread without quitting this one a second time.
        Transport.getInstance().close();
        if (handlerThread != null) {
            handlerThread.quit();
            handlerThread = null;
        }
    }

    /**
     * 判断ROM版本更新
     *
     * @param callback 拿到返回数据后的回调
     */
    @SuppressWarnings("unused")
    public void getRomUpdate(DataCallback callback) {
        AppLogger.info(TAG, "getRomUpdate with: callback = " + callback);
        Transport.getInstance().getRomUpdate(callback);
    }

    /**
     * 配置HUD屏幕亮度
     *
     * @param data     HUD屏幕亮度模式
     * @param callback 返回数据的回调
     */
    @SuppressWarnings("unused")
    public void setBrightLevel(int data, DataCallback callback) {
        AppLogger.info(TAG, "setBrightLevel with: data = " + data + ", callback = " + callback);
        Transport.getInstance().setBrightLevel(data, callback);
    }

    /**
     * 设置Atacct选项
     *
     * @param selectIndex 选中的索引
     * @param callback    返回数据的回调
     */
    @SuppressWarnings("unused")
    public void setAtacct(int selectIndex, DataCallback callback) {
        AppLogger.info(TAG, "setAtacct with: selectIndex = " + selectIndex + ", callback = " + callback);
        Transport.getInstance().setAtacct(selectIndex, callback);
    }

    /**
     * 微调HUD车速
     */
    @SuppressWarnings("unused")
    public void setSpeedFactor(float speedFactor, float deltaSpeedFactor, DataCallback callback) {
        AppLogger.info(TAG, "setSpeedFactor with: x = " + speedFactor + ", y = " + deltaSpeedFactor + ", callback = " + callback);
        // LocationMonitor gets the new factors before they are sent to the HUD. This local update
        // happens whatever the transport call later reports.
        LocationMonitor.getInstance().updateMotion(speedFactor, deltaSpeedFactor);
        Transport.getInstance().setSpeedFactor(speedFactor, deltaSpeedFactor, callback);
    }

    /**
     * 发送消息到HUD
     *
     * @param type   消息类型
     * @param params 消息内容（不同类型对应不同的bundle）
     */
    public void routeMessage(int type, Bundle params) {
        // Queues any message type on the worker thread. Delivery still depends on the current page
        // implementing the listener MessageRouter checks for that type.
        MessageRouter.getInstance().routeMessage(type, params);
    }

    /**
     * 显示固定页面
     *
     * @param type   消息类型
     * @param params 消息内容（不同类型对应不同的bundle）
     */
    private void routePage(int type, Bundle params) {
        // Page requests are queued on the same handler as messages. A page switch and the messages
        // sent after it are therefore handled in call order.
        MessageRouter.getInstance().routePage(type, params);
    }

    /**
     * 显示主界面
     */
    public void go2MainPage() {
        AppLogger.info(TAG, "go2MainPage");
        // Page type 1 takes no params. If type 1 is already showing, PageSwitcher only calls
        // update(null) on it instead of rebuilding it.
        routePage(1, null);
    }

    /**
     * 显示POI搜索结果列表界面
     *
     * @param poiItemList      POI列表
     * @param selectIndex      当前选中Poi索引
     * @param totalCount       列表总数目
     * @param functionListHint 自定义提示
     */
    public void go2PoiListPage(ArrayList<PoiItem> poiItemList, int selectIndex,
                               int totalCount, String functionListHint) {
        AppLogger.info(TAG, "go2PoiListPage with: list = " + poiItemList + ", " +
                "current = " + selectIndex + ", total = " + totalCount + ", tip = " +
                functionListHint);
        // Only a null list is skipped here. An empty list still builds a bundle and switches to
        // page type 2.
        if (poiItemList != null) {
            routePage(2,
                    BundleFactory.poiBundle(poiItemList, selectIndex, totalCount, functionListHint));
        }
    }

    /**
     * 显示线路选择界面
     *
     * @param routeItems  线路列表
     * @param selectIndex 当前选中线路索引
     * @param totalCount  列表总数目
     * @param timeout     倒计时时间
     * @param rect        路线区域轮廓效果参数
     */
    public void go2RouteListPage(ArrayList<RouteItem> routeItems, int selectIndex, int totalCount,
                                 int timeout, Rect rect) {
        AppLogger.info(TAG, "go2RouteListPage with: list = " + routeItems + ", " +
                "current = " + selectIndex + ", total = " + totalCount + ", time4Start = " +
                timeout + ", mapRect = " + rect);
        // Unlike the POI page, an empty list is also skipped. A list of size 0 routes nothing and
        // the current page stays as it is.
        if (routeItems != null && routeItems.size() > 0) {
            routePage(3,
                    BundleFactory.routeBundle(routeItems, selectIndex, totalCount, timeout, rect));
        }
    }

    /**
     * 显示精简导航界面
     *
     * @param navInfo 导航信息实体
     */
    public void go2SimpleNaviPage(HudNaviInfo navInfo) {
        AppLogger.info(TAG, "go2SimpleNaviPage with: hudNaviInfo = " + navInfo);
        // Both navigation pages use page type 4 and differ only in their Bundle. Going from one to
        // the other while type 4 is showing updates that page in place.
        MessageRouter.getInstance().routePage(4,
                BundleFactory.simpleNaviBundle(navInfo));
    }

    /**
     * 显示普通导航界面
     *
     * @param navInfo 导航信息
     * @param rect    路线区域轮廓效果参数
     */
    public void go2NormalNaviPage(HudNaviInfo navInfo, Rect rect) {
        AppLogger.info(TAG, "go2NormalNaviPage with: mapRect = " + rect);
        // Only the rect is logged here, while navInfo still goes into the bundle.
        MessageRouter.getInstance().routePage(4,
                BundleFactory.naviBundle(navInfo, rect));
    }

    /**
     * 更新导航信息
     *
     * @param navInfo  导航信息
     * @param simple   是否为精简导航界面
     * @param mapRoute 路线区域轮廓效果参数
     */
    public void updateNaviInfo(HudNaviInfo navInfo, boolean simple, Rect mapRoute) {
        AppLogger.info(TAG, "updateNaviInfo with: hudNaviInfo = " +
                navInfo + ", isSimple = " + simple + ", mapRect = " + mapRoute);
        // mapRoute is used only when simple is false. The simple bundle is built from navInfo
        // alone.
        Bundle params = simple ? BundleFactory.simpleNaviBundle(navInfo) :
                BundleFactory.naviBundle(navInfo, mapRoute);
        // This is sent as message 13001, not as a page switch. It changes nothing unless the
        // current page implements HudNaviListener, and it neither sets nor obeys the status block.
        MessageRouter.getInstance().routeMessage(13001, params);
    }


    /**
     * 显示通话联系人联想界面。
     *
     * @param telItems    联系人列表
     * @param selectIndex 当前联系人选中索引
     * @param totalCount  联系人总数
     */
    @SuppressWarnings("unused")
    public void showTelInfoList(ArrayList<TelItem> telItems, int selectIndex, int totalCount) {
        AppLogger.info(TAG, "showTelInfoList with: list = " + telItems + ", " +
                "current = " + selectIndex + ", total = " + totalCount);
        // Null or empty lists are skipped. Once delivered to a matching page, 12003 makes
        // MessageRouter drop later 1001 and 1002 status messages until a 1003 arrives.
        if (telItems != null && telItems.size() > 0) {
            routeMessage(12003,
                    BundleFactory.telBundle(telItems, selectIndex, totalCount));
        }
    }

    /**
     * 显示联系人与号码
     *
     * @param name   联系人姓名
     * @param number 电话号码
     */
    @SuppressWarnings("unused")
    public void showTelInfo(String name, String number) {
        AppLogger.info(TAG, "showTelInfo with: name = " + name + ", number = " + number);
        // Name and number are passed unchecked. When delivered, message 12004 also turns on the
        // status block.
        routeMessage(12004, BundleFactory.contactBundle(name, number));
    }

    /**
     * 显示音乐播放列表界面
     *
     * @param musicInfos  音乐名称/歌手列表
     * @param selectIndex 当前选中音乐
     * @param totalCount  相关音乐总数
     */
    @SuppressWarnings("unused")
    public void showMusicInfoList(ArrayList<String> musicInfos, int selectIndex, int totalCount) {
        AppLogger.info(TAG, "showMusicInfoList with: list = " + musicInfos + ", " +
                "current = " + selectIndex + ", total = " + totalCount);
        if (musicInfos != null && musicInfos.size() > 0) {
            // As with contacts, a delivered 12005 blocks status messages until hideStatusBar sends
            // 1003.
            routeMessage(12005,
                    BundleFactory.stringListBundle(musicInfos, selectIndex, totalCount));
        }
    }

    /**
     * 显示ASR语音识别结果
     *
     * @param asr ASR语音识别结果
     */
    @SuppressWarnings("unused")
    public void showASR(String asr) {
        AppLogger.info(TAG, "showASR with: asr = " + asr);
        // ASR text, TTS text and edit tips all share message 1002. MessageRouter skips 1002 while
        // a list or contact message is blocking updates.
        routeMessage(1002, BundleFactory.asrBundle(asr));
    }

    /**
     * 显示TTS文本
     *
     * @param tts TTS文本
     */
    @SuppressWarnings("unused")
    public void showTTS(String tts) {
        AppLogger.info(TAG, "showTTS with: tts = " + tts);
        routeMessage(1002, BundleFactory.ttsBundle(tts));
    }

    /**
     * 显示编辑提示
     *
     * @param editTip 自定义提示
     */
    @SuppressWarnings("unused")
    public void showEditTip(String editTip) {
        AppLogger.info(TAG, "showEditTip with: tip = " + editTip);
        routeMessage(1002, BundleFactory.editBundle(editTip));
    }

    /**
     * 隐藏状态栏
     */
    public void hideStatusBar() {
        AppLogger.info(TAG, "hideStatusBar");
        // Message 1003 clears the block set by list and contact messages, provided its bundle is
        // not null. Status text can then reach the page again.
        routeMessage(1003, BundleFactory.barHideBundle());
    }

    /**
     * 单例持有类
     */
    private static class HudManagerHolder {
        /**
         * Built once, when the holder class is first loaded by getInstance.
         */
        private static final HudManager INSTANCE = new HudManager();
    }
}
