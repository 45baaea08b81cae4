package com.dorbevan.aitelcomm.bridge;

import com.dorbevan.aitelcomm.music.player.PlayerManager;

import app.task.Task;

/**
 * Creates the music player manager, which sets up its players.
 */
public class MusicInitTask extends Task {

    @Override
    public void logStart() {
        super.logStart();
        PlayerManager.getInstance();
    }
}
