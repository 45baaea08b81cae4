/*
 * Plays an audio file from the app's assets through one MediaPlayer, looping by default. play and
 * stop are posted to a main-thread Handler, so every start and stop runs on the main thread in the
 * order it was called. The started flag and the player's playing state stop a second play from
 * restarting a file that is already playing or preparing. stopPlayback releases the player, and a
 * later play creates a new one. On a playback error, the player posts a stop and then a play with
 * the same file.
 */
package com.dorbevan.aicore.bluetooth;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;

import com.dorbevan.aibase.common.Logger;

public class LoopPlayer
{
    private String tag = "LoopPlayer";

    private MediaPlayer player;
    private boolean     started = false;
    private Handler     handler;

    public LoopPlayer( String tag )
    {
        this.tag += "-" + tag;
        // Tied to the main looper, so startPlayback and stopPlayback run on the main thread
        // whatever thread calls play or stop.
        handler = new Handler( Looper.getMainLooper() );
    }

    public void play(final Context context, final String filename)
    {
        handler.post( new Runnable()
        {
            @Override
            public void run()
            {
                // This overload always loops.
                startPlayback( context,filename, true );
            }
        } );

    }

    public void play(final Context context, final String filename, final boolean looper)
    {
        handler.post( new Runnable()
        {
            @Override
            public void run()
            {
                startPlayback( context,filename, looper );
            }
        } );

    }

    public void stop()
    {
        handler.post( new Runnable()
        {
            @Override
            public void run()
            {
                stopPlayback();
            }
        } );

    }

    public void setVolume( float percent )
    {
        // Runs on the caller's thread without posting. It does nothing until a play has created
        // the player, and does nothing again after stop has released it.
        if ( player != null )
        {
            Logger.info( tag, "setVolume(), percent:" + percent );
            player.setVolume( percent, percent );
        }
    }

    private void createPlayer()
    {
        player = new MediaPlayer();
    }

    private void releasePlayer()
    {
        if ( player != null )
        {
            boolean playing = player.isPlaying();
            Logger.info( tag, "destroyPlayer(), isPlaying:" + playing );
            // Stops only when isPlaying reports playback. After stopPlayback's own stop it does
            // not, so the player is not stopped twice.
            if(playing)
                player.stop();
            player.release();
            player = null;
        }
    }

    private void startPlayback(final Context context, final String filename, final boolean looper )
    {
        if ( player == null )
        {
            createPlayer();
        }

        // A second play while audio is playing or set to loop returns here, so it changes neither
        // the file nor the looping setting.
        if ( player.isPlaying() || player.isLooping() )
        {
            return;
        }

        // started is already true while prepareAsync is still running, so a repeat play during
        // preparation is ignored too.
        if ( started )
        {
            return;
        }

        started = true;
        Logger.info( tag, "start()" );

        try
        {
            player.setLooping(looper);
            AssetFileDescriptor fd = context.getResources().getAssets().openFd( filename );
            try
            {
                player.setDataSource( fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength() );
            }
            finally
            {
                // The descriptor is closed once setDataSource returns, in finally, so it is closed
                // even if setDataSource throws.
                fd.close();
            }
            player.setOnPreparedListener( new MediaPlayer.OnPreparedListener()
            {
                @Override
                public void onPrepared( MediaPlayer mp )
                {
                    // Playback begins only when asynchronous preparation finishes, on the looper
                    // thread that called prepareAsync.
                    mp.start();
                }
            } );
            player.prepareAsync();
        }
        catch ( Exception e )
        {
            // Any setup failure clears started and drops the player, so the next play starts again
            // from a new player.
            e.printStackTrace();
            started = false;
            player.release();
            player = null;
            return;
        }
        // Set only after setup succeeded, because the catch block returns before reaching this.
        player.setOnErrorListener( new MediaPlayer.OnErrorListener()
        {
            @Override
            public boolean onError( MediaPlayer mp, int what, int extra )
            {
                Logger.error( tag, "onError(), what:" + what + ", extra:" + extra );
                // Both calls only post to the handler, so the stop runs and then the play with the
                // same file and looping, after this callback returns.
                stop();
                play( context,filename, looper );
                return false;
            }
        } );
    }

    private void stopPlayback()
    {
        if ( player == null )
        {
            return;
        }

        if ( !started )
        {
            return;
        }

        Logger.info( tag, "stop()" );

        started = false;

        // Stops and resets first. releasePlayer then sees the player is not playing, releases it
        // and nulls it.
        player.stop();
        player.reset();
        releasePlayer();
    }
}
