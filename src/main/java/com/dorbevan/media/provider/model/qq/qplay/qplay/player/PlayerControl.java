package com.dorbevan.media.provider.model.qq.qplay.qplay.player;

/**
 * Qplay's broadcast receiver drives these calls. Completion arrives as setPlaying(true, true, 0).
 */
public interface PlayerControl {
    /**
     * 暂停
     */
    void pause();
    /**
     * 停止
     */
    void stop();
    /**
     * 跳转到指定位置
     * @param position 新位置
     */
    void seekTo(int position);
    /**
     * 改变播放状态
     * @param playing 是否继续播放
     * @param isRelease 是否需要释放资源
     * @param errorCode 错误码
     */
    void setPlaying(boolean playing,boolean isRelease, int errorCode);
    /**
     * 进度更新
     *
     * @param max 总长度
     * @param cur 当前进度
     */
    void reportProgress(int max, int cur);
    /**
     * Receives the raw arg1 of a state-change broadcast.
     */
    void setPlayState(int playState);
}
