/*
 * Three-part version number. major and patch can be set and read, while minor has only a setter,
 * so its value cannot be read back through this class.
 */
package com.dorbevan.hudble.bean;

public class VersionInfo {

    private int major;
    private int minor;
    private int patch;

    public void setMinor(int minor) {
        this.minor = minor;
    }

    public int getMajor() {
        return major;
    }

    public void setMajor(int major) {
        this.major = major;
    }

    public int getPatch() {
        return patch;
    }

    public void setPatch(int patch) {
        this.patch = patch;
    }
}
