package com.dorbevan.lanrovio.voice;

/**
 * 语音状态的事件接收器
 *
 */
public class DefaultVoiceListener implements VoiceMessageManager.VoiceListener {

    /**
     * 对话开始
     */
    @Override
    public void onDialogStart(String reason) {

    }

    /**
     * 对话结束
     */
    @Override
    public void onDialogEnd(int reason) {

    }

    /**
     * 对话完成
     */
    @Override
    public void onDialogFinish(String param) {

    }

    /**
     * onDdsInitialized 语音是否初始化成功
     *
     */
    @Override
    public void onDdsInitialized(boolean success) {

    }

    /**
     * onPartialText 语音识别过程中，返回的可能的识别内容
     */
    @Override
    public void onPartialText(String result) {

    }

    /**
     * onRecognized 最终返回的语音文本
     */
    @Override
    public void onRecognized(String result) {

    }

    /**
     * onTextSync 同步的文本
     */
    @Override
    public void onTextSync(String parseResult) {

    }

    /**
     * onListWidget 列表控件数据
     */
    @Override
    public void onListWidget(String searchResult) {

    }

    /**
     * onReply 合成文本内容
     */
    @Override
    public void onReply(String replyText) {

    }

    /**
     * onInputText 输入文本
     */
    @Override
    public void onInputText(String inputStatus) {

    }

    /**
     * onTtsEnd 合成结束
     *
     * @param ttsId    合成的ID
     * @param errorCode 错误码
     */
    @Override
    public void onTtsEnd(String ttsId, int errorCode) {

    }

    /**
     * onVoiceStateChanged 语音相关服务状态改变
     */
    @Override
    public void onVoiceStateChanged(boolean isReady) {

    }
}
