package com.dorbevan.lanrovio.bean;

/**
 * Plain text template: the display text and the text spoken for it.
 */
public class TmplDefault extends TmplBase {

    private String text;//显示文字
    private String tts;//播报文字

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getTts() {
        return tts;
    }

    public void setTts(String tts) {
        this.tts = tts;
    }

    @Override
    public String toString() {
        return "TmplDefault{text='" + text + "', tts='" + tts + "', source='" + getSource() + "'}";
    }
}
