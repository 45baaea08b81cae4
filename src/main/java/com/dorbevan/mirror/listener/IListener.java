/*
 * Lifecycle contract: init with a root view, then start and stop.
 */
package com.dorbevan.mirror.listener;

import android.view.View;

public interface IListener {
	void init(View vRoot);

	void start();

	void stop();
}
