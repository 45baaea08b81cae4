package com.dorbevan.hudble.ble;

import android.bluetooth.BluetoothDevice;
import android.graphics.Bitmap;

import com.dorbevan.fastble.callback.BleGattCallback;
import com.dorbevan.hudble.bean.AdasBean;
import com.dorbevan.hudble.bean.CameraRoute;
import com.dorbevan.hudble.bean.Language;
import com.dorbevan.hudble.bean.NaviCustomCrossInfo;
import com.dorbevan.hudble.bean.NaviInfoBean;
import com.dorbevan.hudble.bean.SpeedRange;
import com.dorbevan.hudble.bean.SpeedUnit;
import com.dorbevan.hudble.bean.VersionInfo;
import com.dorbevan.hudble.ble.listener.OnHUDConfigListener;

import java.util.List;

/**
 * Every member is public and abstract, so an implementation must supply all of them, whereas
 * several counterparts in HudDeviceCallback are empty defaults. Where a method mirrors one there,
 * the argument order can differ. serviceArea here takes (type, icon, distance, speed) while the
 * callback takes (distance, icon, type, Name), and actionCamera takes (int, boolean) against
 * camera(boolean sound, int distance). Map these by name, not by position.
 */
public abstract class HudClientApi {

    public abstract void useGattHighPriority(boolean status);


    /**
     * 获取蓝牙HUD的连接状态
     *
     * @return true：连接成功，false：连接失败
     */
    public abstract boolean getConnectStatus();

    /**
     * 检测地址，判断是否存在
     *
     * @param address 蓝牙设备的唯一性地址
     * @param ms      搜索毫秒数
     */
    public abstract void checkDevice(String address, int ms);

    /**
     * 根据蓝牙地址连接HUD
     *
     * @param address 蓝牙地址
     * @param delay   连接超时时间
     */
    public abstract void connectDevice(String address, int delay);

    /**
     * 根据蓝牙地址和回调接口连接HUD
     *
     * @param address  蓝牙地址
     * @param ms       连接超时时间
     * @param callback 回调接口
     */
    public abstract void connectDevice(String address, int ms, BleGattCallback callback);

    /**
     * 根据蓝牙设备和回调接口连接HUD
     *
     * @param device   蓝牙设备
     * @param ms       连接超时时间
     * @param callback 回调接口
     */
    public abstract void connectDevice(BluetoothDevice device, int ms, BleGattCallback callback);

    /**
     * 根据蓝牙地址判断HUD是否连接
     *
     * @param address 蓝牙地址
     * @return true：连接成功，false：连接失败
     */
    public abstract boolean isConnected(String address);

    /**
     * 根据蓝牙设备判断HUD是否连接
     *
     * @param bleDevice 蓝牙设备
     * @return true：连接成功，false：连接失败
     */
    public abstract boolean isConnected(BluetoothDevice bleDevice);

    /**
     * 根据蓝牙地址断开连接
     *
     * @param address 蓝牙地址
     */
    public abstract void disconnectDevice(String address);

    /**
     * 配对断开蓝牙连接
     */
    public abstract void disconnectDevice();

    /**
     * 设置OBD查询间隔
     *
     * @param frequency OBD读取频率
     */
    public abstract void setOBDUpload(int frequency);

    /**
     * 获取蓝牙HUD设备版本号
     */
    public abstract void getDeviceVersion();

    /**
     * 设置蓝牙HUD相关参数
     *
     * @param key 参数key
     * @param min 参数区间最小值
     * @param max 参数区间最大值
     * @param val 参数值
     */
    public abstract void setDeviceSetting(int key, int min, int max, int val);

    /**
     * 设置HUD设备显示语言
     *
     * @param language [Language]
     */
    public abstract void setLanguage(Language language);

    /**
     * 设置HUD设备亮度
     *
     * @param type 亮度值
     *             自动 值为mode; 自定义 值为具体数值
     */
    public abstract void setLight(int type);

    /**
     * 设置HUD系统音量
     *
     * @param volume 音量值
     */
    public abstract void setVolume(int volume);

    /**
     * 设置HUD短信显示
     *
     * @param message 短信内容字符串
     */
    public abstract void setShortMessage(String message);

    /**
     * 设置HUD微信消息显示
     *
     * @param message 微信消息内容字符串
     */
    public abstract void setWeChatMessage(String message);

    /**
     * 设置HUD音乐消息显示
     *
     * @param message 音乐消息内容字符串
     */
    public abstract void setMusicMessage(String message);

    /**
     * 设置HUD数据消息显示
     *
     * @param message 公告信息内容字符串
     */
    public abstract void setCommonMessage(String message);

    /**
     * 开始导航并使能导航数据刷新
     */
    public abstract void actionStartNavi();

    /**
     * 重启HUD
     */
    public abstract void reboot();

    /**
     * 重置HUD（恢复出厂设置）
     */
    public abstract void resetHUD();

    /**
     * 获取HUD配置
     */
    public abstract void getHUDConfig();

    /**
     * 开始HUD固件升级
     */
    @Deprecated
    public abstract void startUpdata();

    /**
     * 重新启动OTA
     *
     * @param hexString 固件升级文件MD5的16进制字符串
     */
    public abstract void restartUpdate(String hexString);

    /**
     * 设置车型
     *
     * @param modelId 车型id
     */
    public abstract void setCarVD(String modelId);

    /**
     * 显示测速提醒
     */
    public abstract void showSpeedRemind(int Distance, int time, int scale, int index);

    /**
     * 设置限速标签
     *
     * @param speedMax 限速值
     */
    public abstract void actionSpeedLimit(int speedMax);

    /**
     * 导航进度
     */
    public abstract void naviProgress(int status, int navi);

    /**
     * 分段导航进度
     *
     * @param distance 剩余距离
     * @param current  当前方案切换方案
     * @param bean     方案包信息数组
     */
    public abstract void naviSegmentedProgress(int distance, int current, List<VersionInfo> bean);

    /**
     * 剩余距离
     *
     * @param index    HUD显示名称中的下标
     * @param distance 显示的距离 >1000显示km
     * @param isMirror 显示图标是否镜像
     */
    @Deprecated
    public abstract void actionTurn(int index, int distance, int icon, boolean isMirror);


    /**
     * 剩余距离
     *
     * @param name     HUD显示名称
     * @param distance 显示的距离 >1000显示km
     * @param isMirror 显示图标是否镜像
     */
    public abstract void actionTurn(int index, String name, int distance, boolean isMirror);

    /**
     * 道路名称
     *
     * @param name 当前请 路道名称
     */
    public abstract void actionRoudName(String name);

    /**
     * 服务区
     *
     * @param type     类型 ：1服务区 2收费站    3电子眼  4隧道
     */
    public abstract void serviceArea(int type, int icon, int distance, String speed);

    /**
     * 电子眼
     */
    public abstract void actionCamera(int type, boolean distance);

    /**
     * 导航车道信息
     */
    public abstract void actionLane(int[] turns, int[] evenAndSingle);

    /**
     * 剩余时间和距离
     *
     * @param time     剩余时间
     * @param distance 剩余距离
     */
    public abstract void actionTimeAndDistance(int time, int distance, int unit);

    /**
     * 路况状态监听
     *
     * @param status 路况状态
     * @param cause  路况原因
     */
    public abstract void actionRoadCondition(int status, int cause);

    /**
     * 停止导航
     */
    public abstract void actionShopNavi();

    /**
     * 改变HUD显示的Model
     */
    public abstract void setShowModelToDevice(int model, int relNum, int index);

    /**
     * 设置HUD屏幕角度
     *
     * @param angle 设置屏幕角度 0：0 1：180
     */
    public abstract void setDeviceAngle(int angle);

    /**
     * 请求高速升级
     */
    public abstract void requestHighSpeedUpdate();

    /**
     * 设置自动关灯/常亮
     *
     * @param autoLight 自动关灯/常亮
     */
    public abstract void setAutoLight(boolean autoLight);

    /**
     * Arguments line up by position with HudDeviceCallback.intervalSpeed(state, avgSpeed,
     * remainDistance, remainMinute), so errCode sits where state does.
     */
    public abstract void intervalSpeed(int errCode, int averageSpeedLimit,
                                       int failureDistance, int remainingTime);

        /**
         * 设置HUD旋转角度
         *
         * @param autoRotate 是否旋转
         */
    public abstract void setScreenRotate(int autoRotate);

    /**
     * 设置HUD自动暗屏时间
     *
     * @param time 自动暗屏时间
     */
    public abstract void setScreenTimeOut(int time);

    /**
     * 设置速度单位
     *
     * @param speedUnit 速度单位
     */
    public abstract void setSpeedUnit(SpeedUnit speedUnit);

    /**
     * 设置速度校准值
     *
     * @param correction 速度校准值
     */
    public abstract void setSpeedCorrection(int correction);

    /**
     * 设置速度校准范围
     *
     * @param range 速度校准范围
     */
    public abstract void setSpeedCorrectionRange(SpeedRange range);

    /**
     * 来电状态
     *
     * @param status 电话状态
     * @param phone  电话号码
     */
    public abstract void haveCall(boolean status, String phone);

    /**
     * 切换OBDModel
     *
     * @param dataFlag OBD 类型
     */
    public abstract void setObdModel(int dataFlag);

    /**
     * 设置天气信息
     *
     * @param weatherMessage 天气信息
     */
    public abstract void setWeatherMessage(String weatherMessage);

    /**
     * 设置水温和油耗
     *
     * @param w 水温
     * @param i 瞬时油耗
     * @param a 平均油耗
     */
    public abstract void setWaterAndInstantOil(int w, int i, int a);

    /**
     * 发送蓝牙密集读写指令
     *
     * @param enable false:不需要  ture:需要
     */
    public abstract void setOBDSlowMode(boolean enable);

    /**
     * 设置OBD数据延迟发送时间
     *
     * @param senderTap 是否分发数据
     * @param delay     数据延迟时间
     */
    public abstract void setObdDelay(boolean senderTap, int delay);

    public abstract void setPictureWithColor(Bitmap bitmap, int color);

    public abstract void setPicture(Bitmap bitmap);

    public abstract void setOnHUDConfigListener(OnHUDConfigListener onHUDConfigListener);

    /**
     * Same (data, cmd, param) order that HudCommandRetrier uses on its client when resending. It
     * passes the bytes stored when the command was first added, unchanged across retries.
     */
    public abstract void retry(byte[] data, int cmd, int param);

    public abstract void dumpLog();

    public abstract void setAdasBlindPoint(AdasBean adasBean);

    public abstract void getAdasBlindPoint();

    public abstract void getAdasStrength();

    public abstract void setStrength(int strength);

    public abstract void getAdasBrakeMode();

    public abstract void sendBrakeMode(byte brakeMode);

    public abstract void setTurnPicture(Bitmap turnBitmap, int posReverse);

    public abstract void setLanePicture(Bitmap laneBitmap, int posReverse);

    public abstract void setNavRouteLine(CameraRoute camera);

    public abstract void setNavCustomCross(NaviCustomCrossInfo crossInfo);

    public abstract void actionTwinkle(int icon, int times);

    public abstract void showMessage(String message);

    public abstract void stopUpdate();

    public abstract int getTrafficIconWithString(String name);

    public abstract void closeObdSocket();

    public abstract void sendHexString(String hex);

    public abstract void requestOBDMessage();

    public abstract void sendDataToOBDWithHost0x07(String data, int length, byte[] lenList);

    /**
     * HudDeviceCallback.sendDataToOBDWithHost names the second int cmd rather than a length, so
     * check how the implementation reads it before passing a length.
     */
    public abstract void sendDataToOBDWithHost(String data, int length, byte[] lenList);

    public abstract void setNaviMergeInfo(NaviInfoBean naviInfoBean);

    public abstract void getOBDInfo();

    public abstract void sendGPSMessageWithDate(double longitude, double latitude, int lastLoc, float bearing);

    /**
     * HudDeviceCallback has both setTime and setDeviceTime with this (hour, minute, second) shape;
     * this one matches the latter by name.
     */
    public abstract void setDeviceTime(int h24, int min, int sec);

    public abstract void setAimlessMode(int aimlessMode);

    public abstract void updateAimlessInfo(int distance, int time, int count);

    /**
     * Same first three arguments, in the same order, as updateAimlessInfo, plus a trailing flag.
     */
    public abstract void updateAimlessInfoBt2(int distance, int time, int count, int flag);

}
