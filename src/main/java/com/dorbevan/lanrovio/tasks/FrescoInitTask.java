/*
 * Initialises the Fresco image pipeline at startup. It uses a disk cache in the image folder under
 * the app cache path, enables downsampling and installs a custom executor supplier that fixes the
 * thread counts. logStart catches any exception from setup and prints it, so a failed Fresco init
 * does not propagate out of the task.
 */
package com.dorbevan.lanrovio.tasks;

import android.content.Context;

import com.facebook.cache.disk.DiskCacheConfig;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ExecutorSupplier;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.PriorityThreadFactory;
import com.facebook.imagepipeline.memory.PoolConfig;
import com.facebook.imagepipeline.memory.PoolParams;
import com.dorbevan.aibase.common.FileUtils2;
import com.dorbevan.lanrovio.StartupTaskRunner;
import com.dorbevan.macore.MaApplication;

import java.io.File;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import app.task.Task;

public class FrescoInitTask extends Task {

	@Override
	public void logStart() {
		super.logStart();
		try {

			initFresco(StartupTaskRunner.getApplication());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds the path <cache path>/image and creates it with any missing parents; an existing
	 * directory is reused as is.
	 */
	private static File getImageCacheDir(Context context) {
		final String cacheDirPath = FileUtils2.getCachePath(context) + File.separator + "image";
		File directory = new File(cacheDirPath);
		if (!directory.exists()) {
			directory.mkdirs();
		}
		return directory;
	}

	public static void initFresco(MaApplication mContext) {


		// Cache limits are in bytes; the normal cap of 104857600 is 100 MiB.
		DiskCacheConfig mDiskCache = DiskCacheConfig.newBuilder(mContext)
				.setBaseDirectoryName("")
				// 设置用于磁盘缓存的目录
				.setBaseDirectoryPath(getImageCacheDir(mContext))
				.setMaxCacheSize(104857600L)
				.setMaxCacheSizeOnLowDiskSpace(52428800L)
				.setMaxCacheSizeOnVeryLowDiskSpace(83886080L).build();

		PoolParams mSmallPoolParams = new PoolParams(1, null);
		PoolParams mDecodePoolParams = new PoolParams(2, null);

		PoolConfig.newBuilder()
				.setBitmapPoolParams(mDecodePoolParams)
				.setFlexByteArrayPoolParams(mSmallPoolParams)
				.setNativeMemoryChunkPoolParams(mSmallPoolParams).build();
		// Passing 2 fixes the decode and background pools at two threads each, whatever the
		// device's actual core count.
		FrescoExecutorSupplier frescoExecutorSupplier = new FrescoExecutorSupplier(2);

		ImagePipelineConfig config = ImagePipelineConfig.newBuilder(mContext)
				// 配置任务线程池管理配置
				.setExecutorSupplier(frescoExecutorSupplier)
				.setMainDiskCacheConfig(mDiskCache)
				.setDownsampleEnabled(true)
				.build();

		Fresco.initialize(mContext, config);
	}

	/**
	 * Gives Fresco four fixed pools, built once per supplier: decode and background with numCpu
	 * threads each, and lightweight and disk I/O with one thread each. With numCpu 2 that makes
	 * six threads in total.
	 */
	static class FrescoExecutorSupplier implements ExecutorSupplier {
		private final Executor decodeExecutor;
		private final Executor backgroundExecutor;
		private final Executor lightweightExecutor;
		private final Executor ioBoundExecutor;

		public FrescoExecutorSupplier(int numCpu) {
			ioBoundExecutor = Executors.newFixedThreadPool(1,
					new PriorityThreadFactory(10, "FrescoIoBoundExecutor", true));
			decodeExecutor = Executors.newFixedThreadPool(numCpu,
					new PriorityThreadFactory(10, "FrescoDecodeExecutor", true));
			backgroundExecutor = Executors.newFixedThreadPool(numCpu,
					new PriorityThreadFactory(10, "FrescoBackgroundExecutor", true));
			lightweightExecutor = Executors.newFixedThreadPool(1,
					new PriorityThreadFactory(10, "FrescoLightWeightBackgroundExecutor", true));
		}

		@Override
		public Executor forDecode() {
			return decodeExecutor;
		}

		@Override
		public Executor forLightweightBackgroundTasks() {
			return lightweightExecutor;
		}

		@Override
		public Executor forBackgroundTasks() {
			return backgroundExecutor;
		}

		/**
		 * Reads and writes share the single-thread I/O pool, so local storage operations run one
		 * at a time in submission order.
		 */
		@Override
		public Executor forLocalStorageWrite() {
			return ioBoundExecutor;
		}

		@Override
		public Executor forLocalStorageRead() {
			return ioBoundExecutor;
		}
	}
}
