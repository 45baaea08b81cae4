/*
 * Builds a given number of new content fragments and hands them to the attached view as one list.
 */
package com.dorbevan.lanrovio.music.more;

import com.dorbevan.lanrovio.base.BasePresenter;
import com.dorbevan.lanrovio.music.page.XmlyContentMoreFragment;

import java.util.ArrayList;
import java.util.List;

public class  XmlyContentMorePresenter extends BasePresenter<XmlyMoreContract.View2>
        implements XmlyMoreContract.Marker2 {

    private XmlyMoreContract.View2 view;

    public XmlyContentMorePresenter(XmlyMoreContract.View2 view) {
        this.view = view;
    }

    @Override
    public void onViewAttached() {

    }

    @Override
    public void onViewDetached() {

    }


    /**
     * id is used as a count: 3 creates three new fragments, and 0 or a negative value passes an
     * empty list to the view.
     */
    public void loadMoreFragments(int id) {
        // Nothing is built when no view is attached.
        if (getAttachedView() != null) {
            List<XmlyContentMoreFragment> xmlyContentMoreFragments = new ArrayList<>();
            for (int i = 0; i < id; i++) {
                XmlyContentMoreFragment xmlyContentMoreFragment = XmlyContentMoreFragment.newInstance();
                xmlyContentMoreFragments.add(xmlyContentMoreFragment);
            }
            getAttachedView().showFragments(xmlyContentMoreFragments);
        }
    }
}
