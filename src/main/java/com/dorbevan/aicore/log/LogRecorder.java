/*
 * Collects LogBody records into one current file per log type under the app's internal files
 * directory, and hands a file to LogUploader once that file is due for upload. init must run
 * first, because it sets the serial, the session ID, the uploader and the directory that every
 * later call uses. addLog stamps the session ID and finds the type's file: first from the map,
 * then from an existing file whose name starts with the type, otherwise a new file with a header.
 * It then appends the record. addLogAsny runs the same work on a small thread pool.
 */
package com.dorbevan.aicore.log;

import android.content.Context;

import com.dorbevan.log.LogBody;
import com.dorbevan.log.LogHead;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.util.HashMap;
import java.util.UUID;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * <p>日志管理</p>
 */
public class LogRecorder {
	/*单例*/
	private volatile static LogRecorder instance = null;
	private Context context;
	private LogUploader logUploader=null;
	/* 类名*/
	private static final String TAG = "LogRecorder";

	/* 分拆文件*/
	private File logDirectory;
	private String sn;
	private final static String Log_Posfix = ".log";
	/**
	 * Maps each log type to its current file. It is read and written only from the synchronized
	 * addLog.
	 */
	private HashMap<String, File> msgFileHashMap = new HashMap<String, File>();
	/**
	 * The pool has 2 core threads, 4 at most, and a 3-slot queue. With 4 tasks running and 3
	 * queued, an 8th submission evicts the oldest queued task, so that log record is dropped.
	 */
	private ThreadPoolExecutor threadPoolExecutor = new ThreadPoolExecutor(2, 4, 3, TimeUnit.SECONDS,
            new ArrayBlockingQueue<Runnable>(3), new ThreadPoolExecutor.DiscardOldestPolicy());
	private long sessionID;

	/**
	 * Tasks already queued still run. After shutdown, DiscardOldestPolicy silently ignores new
	 * addLogAsny submissions.
	 */
	public void destroy(){
		threadPoolExecutor.shutdown();
	}

	/**
	 * return instance.
	 */
	public static LogRecorder getInstance() {
		// Double-checked locking. The volatile field makes sure other threads see a fully built
		// instance.
		if (instance == null) {
			synchronized (LogRecorder.class) {
				if (instance == null) {
					instance = new LogRecorder();
				}
			}
		}

		return instance;
	}

	public void setMaxLen(int maxLen) {
		logUploader.setMaxLen(maxLen);
	}

	/**
	 * Calling init again replaces the uploader and directory but keeps the type-to-file map.
	 */
	public void init(Context context, String sn, long sessionID) {
		this.sn=sn;
		this.context=context;
		this.sessionID = sessionID;
		logUploader=new LogUploader(context);
		
		String logPath = context.getFilesDir().getAbsolutePath();
		logDirectory = new File(logPath);
		if (!logDirectory.exists()) {
			logDirectory.mkdir();
		}
	}
		
	/**
	 * Reuses a leftover file from an earlier run. It takes the first name matching the type
	 * prefix, and listFiles order is unspecified.
	 */
	private File initLogFile(final LogBody logBody) {
		File[] fileList = logDirectory.listFiles(new FileFilter() {
			
			@Override
			public boolean accept(File pathname) {
				if (pathname.getName().startsWith(logBody.getLogType())) {

					return true;
				}
				return false;
			}
		});
		File logFile;
		if (fileList != null && fileList.length > 0) {
			logFile = fileList[0];
		} else {
			logFile = createLogFile(logBody);
		}

		return logFile;
	}

	/**
	 * Creates a file named type_UUID.log and writes the header first. If createNewFile throws, the
	 * error is only printed and the header encode still runs.
	 */
	private File createLogFile(LogBody logBody) {
		File logFile = new File(logDirectory.getPath() + "/"
				+ logBody.getLogType() + "_" + UUID.randomUUID().toString() + Log_Posfix);
		try {
			logFile.createNewFile();
		} catch (IOException e) {
			e.printStackTrace();
		}
		LogHead head = new LogHead();
		head.setSn(sn);
		head.setVersion(logBody.getLogVersion());
		head.setType(logBody.getLogType());

		head.encode(logFile, context);

		return logFile;
	}

	/**
	 * Synchronized so that pool threads and direct callers never interleave writes or map updates.
	 */
	public synchronized void addLog(LogBody logBody) {
		logBody.setSessionID(sessionID);
		File logFile = msgFileHashMap.get(logBody.getLogType());
		if (logFile == null) {
			logFile = initLogFile(logBody);
			msgFileHashMap.remove(logBody.getLogType());
			msgFileHashMap.put(logBody.getLogType(), logFile);
		}

		logBody.encode(logFile);

		// The new file is registered before the old one is handed over, so the next record for
		// this type goes to the new file.
		if (logUploader.isNeedUploadLogFile(logFile, logBody)) {
			File newFile=createLogFile(logBody);					
			msgFileHashMap.remove(logBody.getLogType());
			msgFileHashMap.put(logBody.getLogType(), newFile);
			logUploader.addFile(logFile, logBody.getLogType());			
		}
	}

	/**
	 * Returns at once. Records from separate calls may be written in any order, because up to 4
	 * threads compete for addLog.
	 */
	public void addLogAsny(LogBody logBody){
        AddLogTask addLogTask =new AddLogTask(logBody);
        threadPoolExecutor.execute(addLogTask);
	}

    public void enable(boolean enable) {
        logUploader.enable(enable);
    }

    class AddLogTask implements Runnable {
	    LogBody logBody;
        public AddLogTask(LogBody logBody) {
            this.logBody = logBody;
        }

        @Override
        public void run() {
            addLog(logBody);
        }
    }
	
}
