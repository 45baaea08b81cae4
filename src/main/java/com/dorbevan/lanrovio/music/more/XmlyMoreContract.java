/*
 * Declares a view contract whose one call receives the list of XmlyContentMoreFragment pages to
 * show.
 */
package com.dorbevan.lanrovio.music.more;

import com.dorbevan.lanrovio.base.VoiceView;
import com.dorbevan.lanrovio.music.page.XmlyContentMoreFragment;

import java.util.List;

public class XmlyMoreContract {

    public interface View2 extends VoiceView<Marker2> {

        void showFragments(List<XmlyContentMoreFragment> fragmentList);

    }

    public interface Marker2 {

    }
}
