/*
 * Names the three play modes, each tied to a lowercase string used for lookup and for toString.
 */
package com.dorbevan.aitelcomm.music.mode;

/**
 * 当前播放模式
 * 顺序模式order; 列表循环模式cycle; 随机模式random
 */
public enum PlayMode {

    ORDER("order"), CYCLE("cycle"), RANDOM("random");

    private String mode;

    private PlayMode(String mode) {
        this.mode = mode;
    }

    /**
     * Case-sensitive match on the mode string: "cycle" gives CYCLE, while "Cycle", null or any
     * unknown name gives null.
     */
    public static PlayMode getPlayModeByName(String name) {
        for (PlayMode playMode : PlayMode.values()) {
            if (playMode.getMode().equals(name)) {
                return playMode;
            }
        }
        return null;
    }

    public String getMode() {
        return mode;
    }

    @Override
    public String toString() {
        return mode;
    }
}
