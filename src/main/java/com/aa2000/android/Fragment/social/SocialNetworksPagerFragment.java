/*
 * Builds the social network tabs and hands them to TabManagerFragment as a ViewPagerAdapter on the
 * child fragment manager. A Twitter tab is added only when the twitter_name resource is not
 * "unavailable" (case-insensitive) and the device is online while the tabs are built. Facebook and
 * Instagram tabs follow after it, in that order. When offline, for example, the tabs are just
 * Facebook and Instagram.
 */
package com.aa2000.android.Fragment.social;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.View;

import com.aa2000.android.Adapter.ViewPagerAdapter;
import com.aa2000.android.Fragment.base.TabManagerFragment;
import com.aa2000.android.Model.TabItem;
import com.aa2000.android.R;
import com.aa2000.android.Util.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Fragment encargado de mostrar la lista de redes sociales de la app junto con todo el contenido de la red
 */
public class SocialNetworksPagerFragment extends TabManagerFragment {

    @Override
    protected FragmentStatePagerAdapter setTabs() {
        List<TabItem> fragmentList = new ArrayList<>();
        // Both conditions are checked only when the tabs are built, so going online later adds no
        // Twitter tab until they are built again.
        if (!getResources().getString(R.string.twitter_name).equalsIgnoreCase("unavailable") && Utils.hasInternet(getContext())) {
            fragmentList.add(new TabItem(Fragment.instantiate(getActivity(), TwitterFabricFragment.class.getName()), getString(R.string.social_twitter)));
        }
        fragmentList.add(new TabItem(Fragment.instantiate(getActivity(), FacebookFragment.class.getName()), getString(R.string.social_facebooks)));
        fragmentList.add(new TabItem(Fragment.instantiate(getActivity(), InstagramFragment.class.getName()), getString(R.string.social_instagram)));

        // The child fragment manager nests the tab fragments in this fragment's lifecycle.
        return new ViewPagerAdapter(getChildFragmentManager(), fragmentList);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setToolbarTitle(getString(R.string.menu_social_networks));
        // tabLayout is inherited and is only available after super.onViewCreated has run.
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
    }

}
