/*
 * Builds the tabbed useful-information screen on top of TabManagerFragment. setTabs creates six
 * child fragments by class name, each paired with a localized title, and returns them in a
 * ViewPagerAdapter on the child fragment manager. Tab order is the order in which the items are
 * added. onViewCreated sets the toolbar title and makes the tab strip scrollable.
 */
package com.aa2000.android.Fragment.informacionutil;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.aa2000.android.Adapter.ViewPagerAdapter;
import com.aa2000.android.Fragment.base.TabManagerFragment;
import com.aa2000.android.Model.TabItem;
import com.aa2000.android.R;

import java.util.ArrayList;
import java.util.List;

public class UsefulInformationPagerFragment extends TabManagerFragment {

	@Override
	protected FragmentStatePagerAdapter setTabs() {

		// The insertion order below is the tab order: markets, promotions, transports, phones,
		// organismos, airlines.
		List<TabItem> tabItemList = new ArrayList<>();
		tabItemList.add(new TabItem(Fragment.instantiate(getActivity(), MarketCategoriesFragmentHeader.class.getName())
				, getString(R.string.useful_information_markets)));
		tabItemList.add(new TabItem(Fragment.instantiate(getActivity(), PromotionsFragmentHeader.class.getName())
				, getString(R.string.useful_information_promotions)));
		tabItemList.add(new TabItem(Fragment.instantiate(getActivity(), TransportCategoryFragmentHeader.class.getName())
				, getString(R.string.useful_information_transports)));
		tabItemList.add(new TabItem(Fragment.instantiate(getActivity(), UsefulPhonesFragment.class.getName())
				, getString(R.string.useful_information_phones)));
		tabItemList.add(new TabItem(Fragment.instantiate(getActivity(), OrganismosFragmentHeader.class.getName())
				, getString(R.string.useful_information_organismos)));
		tabItemList.add(new TabItem(Fragment.instantiate(getActivity(), AerolineasFragmentHeader.class.getName())
				, getString(R.string.useful_information_airlines)));

		// The child fragment manager is used because the pages are nested inside this fragment.
		return new ViewPagerAdapter(getChildFragmentManager(), tabItemList);
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		setToolbarTitle(getString(R.string.menu_useful_info));

		// Scrollable mode lets the six tabs keep their natural width and scroll sideways instead
		// of being squeezed into the screen width.
		tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
		viewPager.addOnPageChangeListener( new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int position) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});

	}

}
