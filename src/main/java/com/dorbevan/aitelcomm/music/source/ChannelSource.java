/*
 * Maps each channel constant to the lowercase key string that MusicInfo types use, and looks
 * constants up by that key.
 */
package com.dorbevan.aitelcomm.music.source;

public enum ChannelSource {
    NETEASY_MUSIC("neteasy_music"),
    QPLAY_MUSIC("qplay_music"),
    FM_MUSIC("fm_music"),
    FM_NEWS("fm_news"),
    FM_FUNNY("fm_funny"),
    FM_FAVORATE("fm_favorate"),
    FM_LOCAL("fm_local"),
    FM_LOCALSEARCH("fm_localsearch"),
    FM_TALKSHOW("fm_talkshow"),
    FM_NETSEARCH("fm_netsearch");
    private String source;


    ChannelSource(String source) {
        this.source = source;
    }

    /**
     * Scans values() in order. An unknown key or a null key returns null, because equals(null) is
     * false.
     */
    public static ChannelSource getChannelSource(String channelSource){
        for(ChannelSource source : ChannelSource.values()) {
            if(source.getSource().equals(channelSource)) {
                return source;
            }
        }
        return null;
    }

    public String getSource() {
        return source;
    }


    /**
     * Returns the key, so string concatenation prints "qplay_music" rather than QPLAY_MUSIC.
     */
    @Override
    public String toString() {
        return source;
    }
}
