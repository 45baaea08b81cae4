/*
 * Saves music settings from the settings screen: each handler writes one boolean preference,
 * either network music or music cache, through BasePrefProvider using the application context.
 */
package com.dorbevan.lanrovio.contract;

import com.dorbevan.lanrovio.MainApplicationLogic;
import com.dorbevan.lanrovio.base.AIVoiceBasePresenter;
import com.dorbevan.core.sp.BasePrefProvider;

public class MusicSetPresenter extends AIVoiceBasePresenter<MusicSetContract.IMusicSetView>
        implements MusicSetContract.IMusicSetPresenter {


    /**
     * Each on and off pair writes true or false to the same preference, so the most recent call
     * decides the stored value.
     */
    @Override
    public void onNetSetOn() {
        BasePrefProvider.setMusicNet(MainApplicationLogic.getApplication(), true);
    }

    @Override
    public void onNetSetOff() {
        BasePrefProvider.setMusicNet(MainApplicationLogic.getApplication(), false);
    }

    @Override
    public void onMusicCacheOn() {
        BasePrefProvider.setMusicCache(MainApplicationLogic.getApplication(), true);

    }

    @Override
    public void onMusicCacheOff() {
        BasePrefProvider.setMusicCache(MainApplicationLogic.getApplication(), false);
    }
}
