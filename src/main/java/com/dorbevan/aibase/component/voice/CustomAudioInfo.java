/*
 * Holds the name, type and path of a custom audio entry. The values are set once in the
 * constructor and read through getters, and toString prints each one in single quotes for logging.
 */
package com.dorbevan.aibase.component.voice;

/**
 * 自定义音频信息
 *
 */
public class CustomAudioInfo {

    private String name;
    private String type;
    private String path;

    public CustomAudioInfo(String name, String type, String path) {
        this.name = name;
        this.type = type;
        this.path = path;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public String getPath() {
        return path;
    }

    @Override
    public String toString() {
        // A null field prints as 'null' inside the quotes.
        return "CustomAudioInfo{" +
                "name='" + name + '\'' +
                ", type='" + type + '\'' +
                ", path='" + path + '\'' +
                '}';
    }
}
