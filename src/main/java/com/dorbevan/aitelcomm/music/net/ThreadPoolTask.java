/*
 * Base for runnable tasks that carry the endpoint URL they act on; subclasses implement run.
 */
package com.dorbevan.aitelcomm.music.net;

/**
 * Description:任务基类
 */
public abstract class ThreadPoolTask implements Runnable {
	/**
	 * 任务的接口地址
	 */
	protected String url;

	public ThreadPoolTask(String url) {
		this.url = url;
	}

	public String getURL() {
		return this.url;
	}

	public abstract void run();

}
