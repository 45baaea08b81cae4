/*
 * Fans the map's OpenGL frame callback out to registered ICustomRenderer listeners, calling each
 * one once per drawn frame. Listeners are added and removed through the register methods, while
 * the surface and map-reference callbacks do nothing.
 */
package com.dorbevan.lanrovio.navigation.ui.map.callback;

import com.amap.api.maps.CustomRenderer;

import java.util.concurrent.CopyOnWriteArrayList;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class CustomRendererImpl implements CustomRenderer {
	/**
	 * A copy-on-write list lets listeners be added or removed from other threads while onDrawFrame
	 * iterates a snapshot on the render thread.
	 */
	private CopyOnWriteArrayList<ICustomRenderer> mListener = new CopyOnWriteArrayList<ICustomRenderer> ();
	
	public void registerListener(ICustomRenderer listener) {
		// The contains check keeps one listener from being called twice per frame.
		if (!mListener.contains(listener)) {
			mListener.add(listener);
		}
	}
	
	public void unRegisterListener(ICustomRenderer listener) {
		if (mListener.contains(listener)) {
			mListener.remove(listener);
		}
	}
	
	@Override
	public void OnMapReferencechanged() {
	}
	@Override
	public void onDrawFrame(GL10 gl) {
		for (ICustomRenderer listener : mListener) {
			if (listener != null) {
				listener.onDrawFrame();
			}
		}
	}
	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
	}
	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
	}
}
