package com.aa2000.android.Model;

import android.support.v4.app.Fragment;

/**
 * One page of a tabbed pager: the fragment and the title of its tab.
 */
public class TabItem {

    private Fragment fragment;
    private String tabTitle;

    public TabItem(Fragment fragment, String tabTitle) {
        this.fragment = fragment;
        this.tabTitle = tabTitle;
    }

    public Fragment getFragment() {
        return fragment;
    }

    public String getTabTitle() {
        return tabTitle;
    }
}
