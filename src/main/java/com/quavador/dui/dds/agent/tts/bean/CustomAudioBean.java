/*
 * Holds a named audio clip's path and works out its format from the path suffix, with setters that
 * return the bean so calls can be chained.
 */
package com.quavador.dui.dds.agent.tts.bean;

import android.text.TextUtils;

public class CustomAudioBean {

    private String name;
    private String type; //音频格式：目前支持mp3、pcm、wav。
    private String path; //音频路径


    public String getName() {
        return name;
    }

    public CustomAudioBean setName(String name) {
        this.name = name;
        return this;
    }

    private void setType(String type) {
        this.type = type;
    }

    public String getPath() {
        return path;
    }

    /**
     * The type is set only here: "a.mp3" gives mp3 and "b.wav" gives wav, while any other suffix,
     * including an upper-case ".MP3" since endsWith is case-sensitive, gives pcm. A null or empty
     * path leaves the type unchanged.
     */
    public CustomAudioBean setPath(String path) {
        this.path = path;
        if (!TextUtils.isEmpty(path)) {

            String audioType = "pcm";
            if (path.endsWith(".mp3")) {
                audioType = "mp3";
            } else if (path.endsWith(".wav")) {
                audioType = "wav";
            }
            setType(audioType);
        }

        return this;
    }

    @Override
    public String toString() {
        return "CustomAudioBean{" +
                "name='" + name + '\'' +
                ", path='" + path + '\'' +
                '}';
    }
}
