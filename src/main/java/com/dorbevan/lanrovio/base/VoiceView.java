/*
 * Contract the voice presenter uses to display recognized input and reply text.
 */
package com.dorbevan.lanrovio.base;

public interface VoiceView<P> extends BaseView<P> {

    /**
     * 输入文本
     */
    void setInputText(String text);

    /**
     * 输出文本
     */
    void setOutputText(String text);


}
