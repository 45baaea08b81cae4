/*
 * Keeps one shared instance, created lazily with double-checked locking, that passes pause and
 * stop requests to a single registered PlaybackListener. Setting a new listener replaces the old
 * one, and with no listener set both requests do nothing.
 */
package com.dorbevan.lanrovio.music.player;

public class PlaybackManager{

  /**
   * volatile makes a fully built instance visible to other threads that read it outside the lock
   * in getInstance.
   */
  private volatile static PlaybackManager instance;

   public static PlaybackManager getInstance() {
    if (null == instance) {
      synchronized (PlaybackManager.class) {
        if (null == instance) {
          instance = new PlaybackManager();
        }
      }
    }
    return instance;
  }
  private PlaybackListener listener;



    public void setListener(PlaybackListener listener) {
        this.listener = listener;
    }

    public void pause(){
        if(null != listener){
            listener.onPause();
        }
    }
    public void stop(){
        if(null != listener){
            listener.onStop();
        }
    }
    public interface PlaybackListener {

        public void onPause();

        public void onStop();
    }
}
