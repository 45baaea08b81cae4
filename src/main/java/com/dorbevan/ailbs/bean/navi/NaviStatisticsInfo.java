/*
 * Accumulates statistics for one navigation trip: elapsed time from the start and end timestamps,
 * distance covered as route total minus remaining distance, and a count of over-speed voice
 * prompts. Each route segment lives in totalDistance, leftDistance and overSpeedCount. When the
 * route is recalculated, or remaining distance suddenly grows, those figures are folded into the
 * has* running totals, so the getters return whole-trip values. setStartPoi begins a trip by
 * resetting everything.
 */
package com.dorbevan.ailbs.bean.navi;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.dorbevan.aibase.common.Logger;
import com.dorbevan.aibase.common.logger.LogLevel;
import com.dorbevan.ailbs.bean.PoiInfo;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 导航数据统计
 */

public class NaviStatisticsInfo implements Parcelable {
    private final static String TAG = "NaviStatisticsInfo";

    /**
     * String.matches must match the whole text, so the leading and trailing .* let the phrase sit
     * anywhere; because . does not match line breaks, multi-line text does not match.
     */
    public static final String OVERSPEED_REGEX=".*超速通过.*";

    /**
     * Set when setRouteRetainDistance has already folded the segment distance into hasUseDistance,
     * so the next reCalculateRouteForYaw skips folding it again and clears the flag.
     */
    private AtomicBoolean mAtomicBooleanCalculatedDistance = new AtomicBoolean(false);

    private PoiInfo startPoi;
    private PoiInfo endPoi;

    private long startTimestamp;	//导航开始时间点
    private long endTimestamp;		//导航结束时间点
    private long totalDistance;		//该段路线的总程长度
    private long leftDistance;		//剩余长度
    private int  routeTime;			//当前路径剩余花费的时间
    private int  remainTime;          //预计语音播报的时间
    private int  overSpeedCount;	//超速次数
    private long hasUseTime;		//偏航后已累计的行车时间
    private long hasUseDistance;	//偏航后已累计的行车距离
    private int hasOverSpeedCount;	//偏航后已累计的超速次数

    public NaviStatisticsInfo(){
    }

    protected NaviStatisticsInfo(Parcel in) {
        // Fields are read in exactly the order writeToParcel writes them; any field added must go
        // at the same position in both.
        hasUseDistance = in.readLong();
        hasUseTime = in.readLong();
        hasOverSpeedCount = in.readInt();
        totalDistance = in.readLong();
        leftDistance = in.readLong();
        overSpeedCount = in.readInt();
        startTimestamp = in.readLong();
        endTimestamp = in.readLong();
        mAtomicBooleanCalculatedDistance = (AtomicBoolean) in.readSerializable();
        startPoi = in.readParcelable(PoiInfo.class.getClassLoader());
        endPoi = in.readParcelable(PoiInfo.class.getClassLoader());
    }

    public static final Creator<NaviStatisticsInfo> CREATOR = new Creator<NaviStatisticsInfo>() {
        @Override
        public NaviStatisticsInfo createFromParcel(Parcel in) {
            return new NaviStatisticsInfo(in);
        }

        @Override
        public NaviStatisticsInfo[] newArray(int size) {
            return new NaviStatisticsInfo[size];
        }
    };

    public void setStartPoi(PoiInfo startPoi) {
        // Reset runs first because it zeroes startTimestamp; the start time is stamped after it,
        // so a new start point always begins a fresh trip.
        this.reset();
        this.startPoi = startPoi;
        setStartTimestamp(System.currentTimeMillis());
    }

    public PoiInfo getStartPoi() {
        return startPoi;
    }

    public void setEndPoi(PoiInfo endPoi) {
        this.endPoi = endPoi;
    }

    public PoiInfo getEndPoi() {
        return endPoi;
    }

    /**
     * @param routeTime 到站剩余时间 秒
     * @param remainTime 播报剩余时间 秒
     */
    public void setRouteRetainDistance(int totalDistance, int routeTime, int leftDistance,int remainTime){
        // A remaining distance that grows past a positive stored value means a longer route
        // replaced the old one without reCalculateRouteForYaw. The old segment is folded using the
        // old total and left before they are overwritten: total 10000, left 4000, new left 9000
        // gives hasUseDistance 0 + 6000. A stored 0, as on the first update or after a
        // recalculation, skips this.
        if (this.leftDistance > 0 && this.leftDistance < leftDistance){
            Logger.i(TAG, "left Distance Small to Big: ("+this.leftDistance+"->"+leftDistance+")", LogLevel.RELEASE);
            hasUseDistance = getUseDistance();
            mAtomicBooleanCalculatedDistance.set(true);
        }

        this.leftDistance = leftDistance;
        this.routeTime = routeTime;
        this.remainTime = remainTime;
        if (this.totalDistance != totalDistance){
            Logger.i(TAG, "setTotalDis:" + totalDistance, LogLevel.RELEASE);
            this.totalDistance = totalDistance;
        }
    }

    public void addOverSpeedCount(){
        this.overSpeedCount++;
    }

    public long getStartTimestamp() {
        return startTimestamp;
    }

    public void setStartTimestamp(long startTimestamp) {
        this.startTimestamp = startTimestamp;
    }

    public long getEndTimestamp() {
        return endTimestamp;
    }

    public void setEndTimestamp(long endTimestamp) {
        this.endTimestamp = endTimestamp;
    }

    public long getUseTime() {
        long useTime = 0;
        useTime = hasUseTime;
        // The result is in seconds: hasUseTime plus the millisecond gap divided by 1000, so start
        // 1000 and end 61000 give 60. If endTimestamp is not after startTimestamp, for example
        // when it was never set and is 0, only hasUseTime is returned.
        if (endTimestamp <= startTimestamp){ //结束时间点小于开始时间点 错误数据
            Logger.e(TAG, "ERROR NAVI data Statistic !!! endTimestamp(" + endTimestamp + ") <= startTimestamp(" + startTimestamp+")", LogLevel.RELEASE);
        }else{
            useTime = hasUseTime + (endTimestamp - startTimestamp)/1000;
        }
        return useTime;
    }

    public long getUseDistance() {
        long useDistance = 0;
        useDistance = hasUseDistance;
        // Both values start at 0, so before any route update the check fails and only the folded
        // hasUseDistance is returned. Example: hasUseDistance 6000, total 9000 and left 3000 give
        // 12000.
        if (totalDistance <= leftDistance){ //总的行程比剩余的小 错误数据
            Logger.e(TAG, "ERROR NAVI data Statistic !!! totalDistance(" + totalDistance + ") <= leftDistance(" + leftDistance+")", LogLevel.RELEASE);
        }else{
            useDistance =hasUseDistance +  (totalDistance - leftDistance);
        }
        return useDistance;
    }

    public long getLeftDistance() {
        return leftDistance;
    }

    public long getTotalDistance() {
        return totalDistance;
    }

    public int getRouteTime() {
        return routeTime;
    }

    public int getRemainTime() {
        return remainTime;
    }

    public int getOverSpeedCount() {
        int count = 0;
        count = hasOverSpeedCount + overSpeedCount;
        return count;
    }

    public void reCalculateRouteForYaw(){
        Logger.i(TAG, "before reCalculateRouteForYaw: hasUseDistance:" + hasUseDistance + " ,totalDistance:" + totalDistance + " ,leftDistance:" + leftDistance
                + " ,hasUseTime:" + hasUseTime + " ,startTimestemp:" + startTimestamp
                + " ,endTimestemp:" + endTimestamp + " ,hasOverSpeedCount:" + hasOverSpeedCount, LogLevel.RELEASE);

        // Skipped when setRouteRetainDistance already folded this segment, which would otherwise
        // be counted twice.
        if (!mAtomicBooleanCalculatedDistance.get()) {
            this.hasUseDistance = getUseDistance();
        } else {
            mAtomicBooleanCalculatedDistance.set(false);
            Logger.i(TAG, "reCalculateRouteForYaw: has calculatedDistance, no need recalculate distance.", LogLevel.RELEASE);
        }

        // This must run before overSpeedCount is zeroed, since getOverSpeedCount adds the current
        // segment count to the folded one.
        this.hasOverSpeedCount = getOverSpeedCount();

        Logger.i(TAG, "reCalculateRouteForYaw: hasUseDistance:" + this.hasUseDistance
                + " ,hasUseTime:" + hasUseTime + " ,hasOverSpeedCount:" + hasOverSpeedCount, LogLevel.RELEASE);

        // Zeroing the segment makes the next setRouteRetainDistance start fresh, and with
        // leftDistance at 0 the growth branch is not taken. Time is not folded; getUseTime keeps
        // measuring from startTimestamp.
        this.totalDistance = 0;
        this.leftDistance = 0;

        this.overSpeedCount = 0;
    }

    /**
     * Clears every counter and the fold flag, but leaves the start and end points, routeTime and
     * remainTime untouched.
     */
    public void reset(){
        this.startTimestamp = 0;
        this.endTimestamp = 0;
        this.totalDistance = 0;
        this.leftDistance = 0;
        this.overSpeedCount = 0;

        this.hasUseDistance = 0;
        this.hasUseTime = 0;
        this.hasOverSpeedCount = 0;

        this.mAtomicBooleanCalculatedDistance.set(false);
    }

    @Override
    public String toString() {
        // Built from the getters, so it shows whole-trip values and may log their error messages.
        return "{ useTime: " + getUseTime() + " ,useDistance: " + getUseDistance() + " ,overSpeedCount: " + getOverSpeedCount() + " }";
    }

    //判断是否为超速事件
    public static boolean analyseOverSpeed(String text){
        if (TextUtils.isEmpty(text)) return false;
        return text.matches(OVERSPEED_REGEX);
    }

    public void analyseText(String text){
        if (analyseOverSpeed(text)){
            addOverSpeedCount();
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(hasUseDistance);
        dest.writeLong(hasUseTime);
        dest.writeInt(hasOverSpeedCount);
        dest.writeLong(totalDistance);
        dest.writeLong(leftDistance);
        dest.writeInt(overSpeedCount);
        dest.writeLong(startTimestamp);
        dest.writeLong(endTimestamp);
        dest.writeSerializable(mAtomicBooleanCalculatedDistance);
        dest.writeParcelable(startPoi,flags);
        dest.writeParcelable(endPoi,flags);
    }
}
