/*
 * Callback contract through which playback reports completion, progress, play state, speed, total
 * and test-mode changes.
 */
package com.dorbevan.aitelcomm.music.listener;

public interface PlaybackListener {
	void onComplete();

	public void onProgress(int second);

	void onPlayStateChanged(boolean start);

	public void onSpeedChanged(float speed, int position);
	
	public void onTotalChanged(int total);

    public void onTestModeChanged(boolean bTest);
	

}
