/*
 * Supplies a pager with fragments and tab titles drawn from two lists given at construction. The
 * page count comes from the titles list, while getItem reads the fragments list. A position
 * outside either list yields null or an empty title instead of throwing.
 */
package com.dorbevan.lanrovio.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.dorbevan.aibase.common.Logger;

import java.util.List;

public class ContentPagerAdapter extends FragmentStatePagerAdapter {
    private static final String TAG = "ContentPagerAdapter";

    private List<Fragment> fragments;

    private List<String> titles;

    /**
     * Both lists are kept by reference and read again on every call. The protected constructor
     * limits creation to subclasses and this package.
     */
    protected ContentPagerAdapter(FragmentManager fm, List<Fragment> fragments, List<String> titles) {
        super(fm);
        this.fragments = fragments;
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        // Only positions 0 to size-1 give a fragment. Negatives, out-of-range
        // positions or a null list return null.
        if (position < 0 || fragments == null || position >= fragments.size()) {
            return null;
        } else {
            return fragments.get(position);
        }
    }

    @Override
    public int getCount() {
        // A null titles list gives zero pages even if fragments were supplied.
        return titles != null ? titles.size() : 0;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        Logger.log(TAG, "getPageTitle() called with: position = [" + position + "]");
        // A null title entry also maps to an empty title.
        if (position < 0 || titles == null || position >= titles.size() || titles.get(position) == null) {
            return "";
        } else {
            return titles.get(position);
        }
    }


}
