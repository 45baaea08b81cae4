/*
 * Appends records of failed HTTP exchanges to one text file, HttpLog.txt, in the app's log
 * directory. logResponse uses the raw body to decide whether a reply counts as a failure and, if
 * so, passes it to recordHttpLog. HttpRequestSender also calls recordHttpLog directly for
 * transport errors. recordHttpLog formats a multi-line block and hands it to writeToLogFile, which
 * writes on the FileUtils2 executor. Before a write, the file is deleted once the rotation
 * interval has passed and it has reached 5 MiB; the last-clean time lives in a static field
 * mirrored to preferences, so the interval survives restarts.
 */
package com.dorbevan.aibase.http.http;

import android.os.Process;
import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.dorbevan.aibase.AiBaseManager;
import com.dorbevan.aibase.AiBasePrefHelper;
import com.dorbevan.aibase.common.FileUtils2;
import com.dorbevan.aibase.common.Logger;
import com.dorbevan.aibase.common.TimeUtils;
import com.dorbevan.aibase.http.base.BaseResponse;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @description: HttpLog写入日志文件
 */

public class HttpLogUtils {

    /**
     * Refreshed on every rotation check; each check compares a fresh clock reading.
     */
    private static long currentTime; //检查时的时间戳

    /**
     * Zero means not yet loaded; needsRotation fills it from preferences on first use.
     */
    private static long lastCleanTime; //上次清理日志的时间戳。

    /**
     * One shared formatter supplies the month-day and millisecond-time prefix of every line that
     * writeToLogFile writes.
     */
    private static SimpleDateFormat timeFormat = new SimpleDateFormat("MM-dd HH:mm:ss.SSS", Locale.US);


    /**
     * Only responses judged to be failures are logged. The response must be a BaseResponse;
     * otherwise the cast fails, the exception is logged, and nothing reaches the file.
     */
    public static <T> void logResponse(HttpRequest<T> request, T response) {
        String className = response.getClass().getSimpleName();
        try {
            BaseResponse baseResponse = (BaseResponse) response;
            String raw = baseResponse.getRawResponse();
            // Starts as an error so that an empty raw body, or one that is not valid JSON, still
            // gets recorded.
            boolean errorResponse = true;

            if (!TextUtils.isEmpty(raw)) {
                try {
                    JSONObject robj = new JSONObject(raw);
                    int code = robj.optInt("code", -1);
                    int rescode = robj.optInt("rescode", -1);
                    String status = robj.optString("status", "");
                    // Any one success marker clears the error. E.g. {"code":-1,"status":"2000"}
                    // counts as success and is not logged, while {"code":3} stays an error because
                    // rescode and status fall back to -1 and empty.
                    if (code == 0 || rescode == 0 || TextUtils.equals("00", status) || TextUtils.equals("2000", status)) {
                        errorResponse = false;
                    }
                } catch (JSONException e) {

                }
            }

            if (errorResponse) {
                recordHttpLog(request, className, baseResponse.getRawResponse());
            }
        } catch (ClassCastException e) {
            e.printStackTrace();
            Logger.error("HttpLogUtils", "cast failed ", e);
        }
    }

    /**
     * Builds one block describing the request plus the given raw text, then queues it and returns
     * before the file is touched. Only header names and the body's byte count are recorded, not
     * their contents.
     */
    static <T> void recordHttpLog(HttpRequest<T> request, String className, String raw) {
        StringBuffer sb = new StringBuffer()
                .append("recordHttpLog: \n=================>")
                .append("\n")
                .append("【ClassName】: " + className)
                .append("\n")
                .append("【Url】: " + request.getUrl())
                .append("\n");
        // getHeaders and getBody can throw AuthFailureError; when they do, that line is simply
        // left out of the block.
        try {
            sb.append("【Headers】: " + (request.getHeaders() == null ? "" : request.getHeaders().keySet()))
                    .append("\n");
        } catch (AuthFailureError authFailureError) {
            authFailureError.printStackTrace();
        }

        sb.append("【BodyContentType】: " + request.getBodyContentType())
                .append("\n")
                .append("【CommonParam】: " + request.getParams().getCommonParam())
                .append("\n");
        try {
            sb.append("【Body】: " + (request.getBody() == null ? "" : request.getBody().length + " bytes"))
                    .append("\n");
        } catch (AuthFailureError authFailureError) {
            authFailureError.printStackTrace();
        }

        try {
            sb.append("【Response】: " + raw)
                    .append("\n");
        } catch (ClassCastException e) {
            sb.append("【ClassCastException】: " + e.getCause())
                    .append("\n");
        } catch (Exception e) {
            sb.append("【Exception】: " + e.getMessage())
                    .append("\n");
        }

        sb.append(" <=================\n\n");
        writeToLogFile("HttpLogUtils", sb.toString());
    }


    /**
     * Work is queued so the caller never blocks on file I/O. Any exception inside the task is
     * printed, and only that entry is lost.
     */
    public static void writeToLogFile(final String tag, final String message) {
        FileUtils2.getExecutor().submit(new Runnable() {
            @Override
            public void run() {
                Process.setThreadPriority(Process.THREAD_PRIORITY_LOWEST);
                try {
                    // needsRotation runs first and resets the interval whenever it is due, even if
                    // the file is under 5 MiB. A small file therefore waits another full interval
                    // before it can be deleted.
                    if (needsRotation() && isLogFileOversized()) {
                        boolean flag = new File(FileUtils2.getLogDir(AiBaseManager.getInstance().getContext())
                                + File.separator
                                + "HttpLog.txt").delete();
                        String errorLog = "flag = " + flag + ":delete Old HttpLogFile==============================================";
                        // Starts the fresh file with a marker line recording whether the delete
                        // succeeded.
                        FileUtils2.writeFile(FileUtils2.getLogDir(AiBaseManager.getInstance().getContext())
                                + File.separator
                                + "HttpLog.txt", timeFormat.format(System.currentTimeMillis()) + " (" + tag + ") " + errorLog + "\n", flag, false);
                    }
                    FileUtils2.writeFile(FileUtils2.getLogDir(AiBaseManager.getInstance().getContext())
                            + File.separator
                            + "HttpLog.txt", timeFormat.format(System.currentTimeMillis()) + " (" + tag + ") " + message + "\n", true, false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private static boolean isLogFileOversized() {
        File file = new File(FileUtils2.getLogDir(AiBaseManager.getInstance().getContext())
                + File.separator
                + "HttpLog.txt");
        // The threshold is 5 * 1024 * 1024 = 5,242,880 bytes; a missing file never counts as
        // oversized.
        return file.exists() && file.length() >= 5 * 1024 * 1024;
    }

    /**
     * Not a pure check: whenever it returns true, it also stores the current time as the new clean
     * time.
     */
    private static boolean needsRotation() {
        currentTime = TimeUtils.now();

        // On first run the preference is also 0, so the current time is saved but the field stays
        // 0. The next call reloads that saved time, so the very first check never returns true.
        if (lastCleanTime == 0) {
            lastCleanTime = AiBasePrefHelper.getLogTimestamp(AiBaseManager.getInstance().getContext());
            if (lastCleanTime == 0) {
                AiBasePrefHelper.setLogTimestamp(AiBaseManager.getInstance().getContext(), currentTime);
            }
        }

        // Due once more than 24 * 60 * 60 = 86,400 units of TimeUtils.now() separate the current
        // check from the last clean.
        if (lastCleanTime > 0 && (currentTime - lastCleanTime) > (24 * 60 * 60)) {
            // E.g. a last clean of 1,000,000 and a now of 1,086,401 differ by 86,401, which
            // rotates; a difference of exactly 86,400 does not.
            AiBasePrefHelper.setLogTimestamp(AiBaseManager.getInstance().getContext(), currentTime);
            lastCleanTime = currentTime;
            return true;
        }

        return false;
    }
}
