/*
 * Appends each message's string to rolling files named logs_0.csv, logs_1.csv and so on inside
 * dir, on whatever looper it is given. For each message it creates the folder if needed, scans for
 * the first missing index, and then appends to the newest existing file if that file is under the
 * size limit, or else starts the missing one.
 */
package com.lanrovio.common;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

class CsvLogHandler extends Handler {
    private final String dir;
    private final int maxFileSize;

    CsvLogHandler(Looper looper, String dir, int maxFileSize) {
        super(looper);
        this.dir = dir;
        // The size limit is 10 MiB (10 * 1024 * 1024 bytes).
        this.maxFileSize = 10 * 1024 * 1024;
    }

    @Override public void handleMessage(Message msg) {
        String content = (String) msg.obj;

        FileWriter fileWriter = null;
        File logFile = null;

        File logFolder = new File(dir);
        if (!logFolder.exists()) {
            logFolder.mkdirs();
        }

        int i=0;
        File previousFile = null;
        File nextFile = new File(logFolder, String.format("%s_%s.csv", "logs", i));

        // For example, if logs_0 and logs_1 exist, the loop ends with previousFile set to logs_1
        // and nextFile set to logs_2.
        while (nextFile.exists()){
            i++;
            previousFile = nextFile;
            nextFile = new File(logFolder, String.format("%s_%s.csv", "logs", i));
        }
        //find the last logFile
        if(previousFile != null && previousFile.length() < maxFileSize){
            logFile = previousFile;
        }else{
            logFile = nextFile;
        }


        try {
            // Append mode keeps the earlier entries in a file that is reused.
            fileWriter = new FileWriter(logFile, true);

            FileLogger.requireNonNull(fileWriter);
            FileLogger.requireNonNull(content);

            fileWriter.append(content);

            fileWriter.flush();
            fileWriter.close();
        } catch (IOException e) {
            // On a write failure the writer is only closed, so the message is lost and not
            // retried.
            if (fileWriter != null) {
                try {
                    fileWriter.flush();
                    fileWriter.close();
                } catch (IOException e1) { /* fail silently */ }
            }
        }
    }
}
