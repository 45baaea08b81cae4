/*
 * Takes finished log files and, on a pool thread, renames each one to a random .zip name in the
 * same directory before sending its bytes with LogRequest. After a successful send the file is
 * deleted and the next unclaimed .zip in that directory is sent, so any backlog drains one file at
 * a time. The uploadingFiles set works as a claim list, so no file is uploaded twice at once. A
 * failed or disabled upload leaves the file on disk for a later chain to pick up.
 */
package com.dorbevan.aicore.log;

import android.content.Context;

import com.dorbevan.aibase.common.AILog;
import com.dorbevan.aibase.common.FileUtil;
import com.dorbevan.aibase.common.logger.LogLevel;
import com.dorbevan.aibase.http.http.HttpTrigger;
import com.dorbevan.aibase.http.http.ResponseHandler;
import com.dorbevan.log.LogBody;

import java.io.File;
import java.io.FileFilter;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * <p>日志上传类</p>
 */
public class LogUploader {
	private Context context=null;
	/* 类名*/
	private static final String TAG = "LogUploader";
	private boolean enable = true;
	private static long maxLen = 500;

    private ZipRunnable zipRunnable;
    private ThreadPoolExecutor threadPoolExecutor;
    /* .zip files currently being uploaded */
    private final Set<File> uploadingFiles = Collections.synchronizedSet(new HashSet<File>());
	
	public LogUploader(Context context) {
		this.context = context;
		enable = true;
        // When the pool and its queue are full, the oldest pending rename task is dropped, and its
        // file keeps its .log name.
        threadPoolExecutor = new ThreadPoolExecutor(2, 4, 3, TimeUnit.SECONDS,
                                                    new ArrayBlockingQueue<Runnable>(3), new ThreadPoolExecutor.DiscardOldestPolicy());
	}

	public void close(){
        threadPoolExecutor.shutdown();
	}

	/**
	 * Creates a new runnable on each call. The field only holds the most recent one.
	 */
	public synchronized void addFile(File f, String msgType) {
        zipRunnable = new ZipRunnable();
        zipRunnable.setInfo(f, msgType);
        threadPoolExecutor.execute(zipRunnable);
	}

	public void enable(boolean enable) {
		this.enable = enable;
	}
	
	public void setContext(Context context){
		this.context=context;
	}
	
	public boolean isNeedUploadLogFile(File file,LogBody logBody){
		// Upload is needed when the body reports that the file needs an update, or when the body
		// itself triggers an upload.
		return logBody.isNeedUpdate(file)||logBody.isTriggerUpload();
	}

	public void setMaxLen(int maxLen) {
		LogUploader.maxLen = maxLen;
	}

	/**
	 * 将日志文件重命名为 .zip 后上传
	 */
	private void compress(File f, String msgType) {
		// Nothing is compressed here; the file only gets a UUID.zip name.
		if (f == null || msgType.equals("")) {
			return;
		}
		
		String newPath = f.getParent() + "/";

		File newDic = new File(newPath + UUID.randomUUID().toString()
				+ ".zip");
		f.renameTo(newDic);
		uploadLog(newDic, msgType);
	}
	
	/**
	 * 上传.
	 */
	public void uploadLog(final File zipFile , final String type) {
		if(zipFile==null)return;
		// While disabled, the file stays on disk and unclaimed, so a later successful chain can
		// still pick it up.
		if(!enable){
			uploadingFiles.remove(zipFile);
			return;
		}
		uploadingFiles.add(zipFile);

        AILog.d(TAG, "prepare to upload log = " + zipFile.getName() + ", type = " + type, LogLevel.RELEASE);
        LogRequest request = new LogRequest();
        // The whole file is read into memory; LogRequest gzips it when the body is requested.
        request.setBody(FileUtil.readFile(zipFile));
		HttpTrigger.sendInNoneUIThread(request, new ResponseHandler<LogResponse>() {
            @Override
            public void onSuccess(LogResponse data, boolean fromCache) {
                // The file is deleted and released before chaining. The empty type is used only in
                // the log line.
                zipFile.delete();
                uploadingFiles.remove(zipFile);
                uploadLog(getNextFile(zipFile),"");
            }

            @Override
            public void onFailure(int code) {
                // There is no retry. The .zip file stays until a later successful upload reaches
                // it through getNextFile.
                uploadingFiles.remove(zipFile);

            }
        });
	}
	
	/**
	 * Returns the first .zip in the directory that is not already being uploaded, claiming it,
	 * or null if there is none; listFiles order is
	 * unspecified.
	 */
	private File getNextFile(File file){
		File nextFile;
		if(file==null){
			return null;
		}
		
		String sourcePath = file.getParent();
		
		File sourceFileSDCard = new File(sourcePath);

		File[] fileList = sourceFileSDCard.listFiles(new FileFilter() {

			@Override
			public boolean accept(File pathname) {
				if (pathname.getName().endsWith(".zip")) {
					return true;
				}
				return false;
			}
		});
		
		if (fileList != null) {
			for (File candidate : fileList) {
				// The file just uploaded is already deleted and released, so this only finds other
				// .zip files. uploadLog adding the same file again has no effect.
				if (uploadingFiles.add(candidate)) {
					nextFile = candidate;
					return nextFile;
				}
			}
		}
		return null;
	}

	class ZipRunnable implements Runnable {
		File f;
		String msgType;
		@Override
		public void run() {
			compress(f, msgType);
		}

		public void setInfo(File f, String msgType) {
			this.f = f;
			this.msgType = msgType;
		}
	}
}
