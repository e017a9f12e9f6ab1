/*
 * Hosts four tabs in a pager: the institutional page, the airports list, news, and complaints with
 * suggestions. Each tab fragment is created from its class name and labelled with a string
 * resource. The tabs are added to one list, in that order, and handed to a ViewPagerAdapter, while
 * onViewCreated sets the toolbar title.
 */
package com.aa2000.android.Fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.View;

import com.aa2000.android.Adapter.ViewPagerAdapter;
import com.aa2000.android.Fragment.base.TabManagerFragment;
import com.aa2000.android.Model.TabItem;
import com.aa2000.android.R;

import java.util.ArrayList;
import java.util.List;

public class InstitutionalPagerFragment extends TabManagerFragment
{
	@Override
	protected FragmentStatePagerAdapter setTabs()
	{
		List<TabItem> tabItemList = new ArrayList<>();

		tabItemList.add(new TabItem(Fragment.instantiate(getActivity(), InstitutionalFragment.class.getName()),
										getString(R.string.institutional_institutional_tab_title)));

		tabItemList.add(new TabItem(Fragment.instantiate(getActivity(), Institutional33AiportsFragment.class.getName()),
		                            getString(R.string.aiports33)));

		tabItemList.add(new TabItem(Fragment.instantiate(getActivity(), NewsFragmentHeader.class.getName()),
										getString(R.string.institutional_news_tab_title)));

		tabItemList.add(new TabItem(Fragment.instantiate(getActivity(), ComplaintsSuggestionsFragment.class.getName()),
										getString(R.string.complaintsandsuggestions)));

		// The child fragment manager is used because the tab fragments are nested inside this
		// fragment.
		return new ViewPagerAdapter(getChildFragmentManager(), tabItemList);
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);
		setToolbarTitle(getString(R.string.menu_institutional));
	}
}
