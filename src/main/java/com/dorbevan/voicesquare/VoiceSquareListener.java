/*
 * Declares ten callbacks: one taking an int code, one taking response and data strings, and eight
 * taking no arguments.
 */
package com.dorbevan.voicesquare;

public interface VoiceSquareListener {

    void onCode(int code);

    void onMessage(String response, String data);

    void onReady();

    void onStart();

    void onStop();

    void onPause();

    void onResume();

    void onCancel();

    void onEnterSendMsg();

    void onFinish();
}
