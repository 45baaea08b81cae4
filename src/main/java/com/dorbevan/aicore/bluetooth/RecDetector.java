/*
 * Watches a stream of received packets for two failures: too few packets in a window, and sampled
 * packets that are all zero. onPacket counts every packet and tests every 60th one. startDetect
 * waits 30 seconds and then starts a CountDownTimer that ticks every 15 seconds. Each tick reports
 * through DetectCallback (0 for too few packets, 1 for all zero), logs a warning for a low count,
 * and then resets the counters. stopDetect cancels both the delayed start and the timer.
 */
package com.dorbevan.aicore.bluetooth;

import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;

import com.dorbevan.aibase.common.Logger;
import com.dorbevan.aicore.bluetooth.leprofiles.customclient.protocol.CmdProtocol;

public class RecDetector
{
    private Handler      handler;
    private CountDownTimer timer;
    private DetectTask      detectTask;
    private DetectCallback  callback;

    private int packageCount = 0;
    private int checkCount   = 0;
    private int zeroCount    = 0;

    public interface DetectCallback
    {
        void onDetect( int status );
    }

    public RecDetector(Looper looper, DetectCallback callback)
    {
        // The total is Integer.MAX_VALUE milliseconds (about 24.8 days), and onFinish restarts the
        // timer, so ticks go on until stopDetect. CountDownTimer calls onTick as soon as it
        // starts, so the first check covers the packets counted during the 30-second delay.
        this.timer = new CountDownTimer( Integer.MAX_VALUE, 15000 )
        {
            @Override
            public void onTick( long millisUntilFinished )
            {
                // Checks run in order. 10 packets reports 0. 100 packets logs a warning only. With
                // 200 packets, samples are taken at 60, 120 and 180, so checkCount is 3, and if
                // all three were zero then zeroCount is 3 and the tick reports 1.
                if ( packageCount < 15 )
                {
                    Logger.error( "RecDetector", "DetectTask, package error, mRecPackageNum:" + packageCount );
                    if( RecDetector.this.callback != null )
                    {
                        // 0: too few packets received
                        RecDetector.this.callback.onDetect( 0 );
                    }
                }
                else if ( packageCount < 187 )
                {
                    Logger.warn( "RecDetector", "DetectTask, package less than normal:187, mRecPackageNum:" + packageCount );
                }
                else if ( zeroCount == checkCount )
                {
                    Logger.error( "RecDetector", "DetectTask, mZeroPackageNum:" + zeroCount + ", mCheckPackageNum:" + checkCount );
                    if( RecDetector.this.callback != null )
                    {
                        // 1: every sampled packet was all zero
                        RecDetector.this.callback.onDetect( 1 );
                    }
                }
                // Reset after every tick, so each tick judges only the packets since the previous
                // one.
                resetCounters();
            }

            @Override
            public void onFinish()
            {
                Logger.debug( "RecDetector", "DetectTask, onFinish!" );
                timer.start();
            }
        };

        this.detectTask = new DetectTask();
        this.handler = new Handler( looper );
        this.callback = callback;
    }

    public void startDetect()
    {
        Logger.info( "RecDetector", "startDetectTask()" );
        resetCounters();
        // Cancelling the timer and removing the queued start first means repeated startDetect
        // calls leave one pending start, not several.
        timer.cancel();
        handler.removeCallbacks( detectTask );
        handler.postDelayed( this.detectTask, 30 * 1000 );
    }

    public void stopDetect()
    {
        Logger.info( "RecDetector", "stopDetectTask()" );
        resetCounters();
        handler.removeCallbacks( this.detectTask );
        timer.cancel();
    }

    private void resetCounters()
    {
        packageCount = 0;
        zeroCount = 0;
        checkCount = 0;
    }

    private boolean isZeroPayload( byte[] data, int offset )
    {
        // Checks bytes 12 through 47 of a 48-byte block. Its first 12 bytes are ignored.
        for ( int j = 12; j < 12 + 36; j++ )
        {
            if ( data[j + offset] != 0 )
            {
                return false;
            }
        }
        return true;
    }

    private boolean checkZeroData(byte[] data)
    {
        // A null or wrongly sized packet is logged and counted as all zero.
        if ( data == null || data.length != 192 )
        {
            Logger.error( "RecDetector", "checkDataZero(), data illegal!" );
            CmdProtocol.printHexBinary( "RecDetector", data );
            return true;
        }

        // Four 48-byte blocks at offsets 0, 48, 96 and 144 fill the 192 bytes. A single non-zero
        // byte in any checked range makes the packet non-zero.
        for ( int i = 0; i < 4; i++ )
        {
            if (!isZeroPayload(data, i * 48))
            {
                return false;
            }
        }

        return true;
    }

    public void onPacket( byte[] data )
    {
        packageCount++;
        // Only every 60th packet is examined (the 60th, 120th, and so on), and checkCount counts
        // those samples.
        if ( packageCount % 60 == 0 )
        {
            if (checkZeroData(data))
            {
                zeroCount++;
            }
            checkCount++;
        }
    }

    private class DetectTask implements Runnable
    {
        @Override
        public void run()
        {
            // Runs 30 seconds after startDetect and begins the repeating ticks.
            timer.start();
        }
    }

}
