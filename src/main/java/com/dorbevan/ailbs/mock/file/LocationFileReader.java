/*
 * Replays a comma-separated track file on a Timer thread, reading one line every READ_TIME ms,
 * turning it into a Location and passing it to every registered listener. beginReadTask replaces
 * any running task. The first tick opens the file lazily, and stopReadTask cancels the timer and
 * closes the reader. An optional TimeFilter makes each tick skip ahead to a line whose time field
 * contains the filter text. Shared state is guarded by the instance monitor, which the timer task
 * also takes.
 */
package com.dorbevan.ailbs.mock.file;

import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.dorbevan.ailbs.mock.file.filter.TimeFilter;
import com.dorbevan.ailbs.mock.file.listener.ReadLocationListener;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 模拟轨迹数据文件读取<br/>
 * <li>提供监听接口，解析文件的每行数据后转换为Location对象后通知接口调用<br/>
 * <li>提供beginReadTask(String filepath),开始读取模拟文件数据<br/>
 * <li>提供stopReadTask(),停止读取模拟文件数据<br/>
 */
public class LocationFileReader {
    private Set<ReadLocationListener> mReadLocationListeners;
    private Timer timer;
    private ReadTask timerTask ;
    private String filePath;
    private BufferedReader bufferedReader;
    private TimeFilter timeFilter;
    /**
     * Tick period in milliseconds for scheduleAtFixedRate: one line per second.
     */
    private static final int READ_TIME = 1000;

    public LocationFileReader(){
        mReadLocationListeners = new HashSet<ReadLocationListener>();
    }

    public synchronized void registerListener(ReadLocationListener listener){
        if(mReadLocationListeners != null){
            mReadLocationListeners.add(listener);
        }
    }

    public synchronized void unregisterListener(ReadLocationListener listener){
        if(mReadLocationListeners != null){
            mReadLocationListeners.remove(listener);
        }
    }

    /**
     * If the file is missing, stopReadTask cancels the timer and the returned reader is null, so
     * the caller's tick returns and no further ticks run.
     */
    private BufferedReader getFileReader(){
        File file = new File(filePath);
        FileReader fileReader = null;
        try {
            fileReader = new FileReader(file);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            stopReadTask();
        }
        if(fileReader != null) {
            bufferedReader = new BufferedReader(fileReader);
        }
        return bufferedReader;
    }

    /**
     * A line needs at least seven fields: index 1 longitude, 2 latitude, 3 speed, 4 bearing, 5
     * accuracy, 6 time. For example, "p,116.40,39.90,12.5,90,10,t" gives a fix at 116.40/39.90
     * with speed 12.5, bearing 90 and accuracy 10. An empty longitude or latitude makes the result
     * null, and that null is still passed to listeners.
     */
    private Location paserLines(String lines){
        Log.d("location", "lines=" + lines);
        // A limit of -1 keeps trailing empty fields, so "p,1,2,,,," still yields seven segments.
        String[] segs = lines.split(",", -1);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        if(!TextUtils.isEmpty(segs[1]) && !TextUtils.isEmpty(segs[2])){
            double longitude = Double.parseDouble(segs[1]);
            double latitude = Double.parseDouble(segs[2]);
            location.setLongitude(longitude);
            location.setLatitude(latitude);
            if(!TextUtils.isEmpty(segs[3])){
                float speed = Float.parseFloat(segs[3]);
                location.setSpeed(speed);
            }
            if(!TextUtils.isEmpty(segs[4])){
                float bearing = Float.parseFloat(segs[4]);
                location.setBearing(bearing);
            }
            if(!TextUtils.isEmpty(segs[5])){
                float accuracy = Float.parseFloat(segs[5]);
                location.setAccuracy(accuracy);
            }
            // The file's time value only decides whether a timestamp is set. The stamp itself is
            // the current wall clock and elapsed-realtime, so the fix looks fresh, and without a
            // time value the time stays 0.
            if(!TextUtils.isEmpty(segs[6])){
                location.setTime(System.currentTimeMillis());
                location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
            }
            // Altitude is fixed at 50.0 for every point.
            location.setAltitude(50.0d);
        }else{
             location = null;
        }
        return location;
    }

    /**
     * Returns the raw seventh field, which the filter loop in ReadTask matches against.
     */
    private String getTime(String lines){
        Log.d("location", "filter lines=" + lines);
        String[] segs = lines.split(",", -1);
        return segs[6];
    }

    private void notifyLocationRead(Location location){
        Iterator<ReadLocationListener> iterator = mReadLocationListeners.iterator();
        while(iterator.hasNext()){
            ReadLocationListener readlistener = iterator.next();
            readlistener.onLocationRead(location);
        }
    }

    /**
     * A missing or unreadable file is only logged here. Scheduling still goes ahead, and the first
     * tick's getFileReader then cancels the timer.
     */
    public synchronized void beginReadTask(String filepath) throws Exception {
        filePath = filepath;
        File file = new File(filePath);
        if(!file.exists()){
            Log.e("location", "file " + filePath + " not found!");
        }
        if(!file.canRead()){
            Log.e("location", "file " + filePath + " not readable!");
        }
        // Stopping first cancels any earlier timer and closes its reader, so a restart reads the
        // new file from its first line.
        stopReadTask();
        timer = new Timer();
        timerTask = new ReadTask();
        // A delay of 0 makes the first line read right away.
        timer.scheduleAtFixedRate(timerTask, 0, READ_TIME);
    }

    /**
     * Nulling timerTask also makes a tick already waiting on the monitor return early, through the
     * identity check in ReadTask.
     */
    public synchronized void stopReadTask(){
        if(timer != null){
            timer.cancel();
            timer = null;
        }
        if(timerTask != null){
            timerTask.cancel();
            timerTask = null;
        }
        if(bufferedReader!= null){
            try {
                bufferedReader.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            bufferedReader = null;
        }
    }

    /**
     * A null or empty filter leaves any existing filter in place rather than clearing it. A set
     * filter applies from the next tick and stays across restarts.
     */
    public void setTimeFilter(String filter){
        if(!TextUtils.isEmpty(filter)){
            timeFilter = new TimeFilter();
            timeFilter.setFilter(filter);
        }
    }

    /**
     * Each tick holds the reader's monitor for its whole run, so it cannot overlap beginReadTask,
     * stopReadTask or listener registration.
     */
    private class ReadTask extends TimerTask{
        @Override
        public void run() {
            synchronized (LocationFileReader.this) {
            // A tick from a cancelled or replaced task may already be waiting on the monitor; this
            // check makes it exit without reading.
            if(timerTask != this) {
                return;
            }
            if(bufferedReader == null) {
                bufferedReader = getFileReader();
                if(bufferedReader == null) {
                    return;
                }
            }
            // The line that matches is consumed, and the line after it is the one emitted below.
            // With a filter matching every line, each tick consumes one line and emits the next,
            // so every second line is sent.
            if(timeFilter != null){
                String time = "";
                // skip lines until one whose timestamp matches the filter
                while(true) {
                    try {
                        // At end of file the tick returns with nothing sent, and later ticks do
                        // the same.
                        String filterlines = bufferedReader.readLine();
                        if(filterlines == null) {
                            return;
                        }
                        time = getTime(filterlines);
                        if(timeFilter.contains(time)){
                            break;
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                        stopReadTask();
                        return;
                    }
                }
            }

            try {
                String lines = bufferedReader.readLine();
                // Blank lines and end of file (null) send nothing; the timer keeps running either
                // way.
                if(!TextUtils.isEmpty(lines)) {
                    Location location = paserLines(lines);
                    notifyLocationRead(location);
                }
            } catch (IOException e) {
                e.printStackTrace();
                stopReadTask();
            }
            }
        }
    }
}
