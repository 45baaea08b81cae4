/*
 * Wraps an AudioUtil created for the given audio type and forwards feed, start, stop and release
 * to it; syncFeed passes each byte chunk through process and returns its output.
 */
package com.quavador.kernel;

import com.quavador.AudioUtil;

public class InitAudio {
    private AudioUtil mUtil;
    public InitAudio(int audtype){
             mUtil = new AudioUtil(audtype);
    }
    public byte[]  syncFeed(byte[] data){
        if (mUtil !=null ){
          return   mUtil.process(data);
        }
        return null;
    }
    public void start() {
        if (mUtil !=null){
            mUtil.start();
        }
    }
    public void stop(){
        if (mUtil !=null){
            mUtil.stop();
        }
    }
    public void release() {
        if(mUtil !=null){
            mUtil.release();
        }
    }
}
