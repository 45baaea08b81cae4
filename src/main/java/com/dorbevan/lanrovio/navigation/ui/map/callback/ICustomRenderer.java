/*
 * Per-frame hook called by CustomRendererImpl, without the GL10 handle.
 */
package com.dorbevan.lanrovio.navigation.ui.map.callback;

public interface ICustomRenderer {
	public void onDrawFrame();
}
