/*
 * Base for screens that page through fragments in a ViewPager with a scrollable TabLayout above
 * it. onViewCreated asks the subclass for the adapter through setTabs. setupWithViewPager then
 * builds one tab per page from the adapter's page titles and keeps taps and swipes in step.
 */
package com.aa2000.android.Fragment.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.aa2000.android.R;

// Fragment that manage tabs
public abstract class TabManagerFragment extends BaseFragment {
    protected TabLayout tabLayout;
    protected ViewPager viewPager;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_tab_manager, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        //Inicializar y configurar tabs
        tabLayout = (TabLayout) getView().findViewById(R.id.tabLayout);
        viewPager = (ViewPager) getView().findViewById(R.id.viewPager);

        // setTabs is called once each time the view is created, so the subclass must be able to
        // build its adapter by onViewCreated.
        viewPager.setAdapter(setTabs());

        // Scrollable mode lets any number of tabs fit by scrolling instead of squeezing them to
        // the screen width.
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        tabLayout.setupWithViewPager(viewPager);
    }

    protected void scrollPagerTo(int position) {
        // Valid only after onViewCreated. ViewPager clamps the position to the adapter's range, so
        // 5 on a three-page adapter selects page 2.
        viewPager.setCurrentItem(position);
    }

    protected abstract FragmentStatePagerAdapter setTabs();
}
