// Stand-in for the QPlayAuto car SDK (no registry serves it): an item of a song list.
package com.tencent.qplayauto.device;

public class QPlayAutoSongListItem {
    public String ID;
    public String Name;
    public String Artist;
    public String Album;
    public int Type;
    public int Duration;
}
