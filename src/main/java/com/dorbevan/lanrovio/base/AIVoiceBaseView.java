/*
 * Adds to the base view contract the setters for the input and output text that
 * AIVoiceBasePresenter pushes by default.
 */
package com.dorbevan.lanrovio.base;

public interface AIVoiceBaseView<P> extends AIBaseView<P> {

    void setInputText(String inputText);

    void setOutputText(String outputText);
}
