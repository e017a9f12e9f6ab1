/*
 * Backs a ViewPager with a list of TabItem. The page count is the list size, and each position
 * takes its fragment and tab title from the item at that index. As a FragmentStatePagerAdapter it
 * may destroy off-screen fragments and save their state, then call getItem again when a page comes
 * back into view.
 */
package com.aa2000.android.Adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.aa2000.android.Model.TabItem;

import java.util.List;

public class ViewPagerAdapter extends FragmentStatePagerAdapter {

    private List<TabItem> tabItemList;

    public ViewPagerAdapter(FragmentManager fragmentManager, List<TabItem> tabItemList) {
        super(fragmentManager);
        this.tabItemList = tabItemList;
    }

    @Override
    public Fragment getItem(int position) {
        return tabItemList.get(position).getFragment();
    }

    @Override
    public int getCount() {
        return tabItemList.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return tabItemList.get(position).getTabTitle();
    }
}
