/*
 * Fetches the transport categories from MobileAirportsService and shows them in the list inherited
 * from MarketCategoriesFragmentHeader, overriding only the loading step. On a non-empty result it
 * keeps the list, builds a CategoryAdapter and opens SectionActivity for the tapped category. On
 * an empty result it picks an empty state by connectivity.
 */
package com.aa2000.android.Fragment.informacionutil;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.aa2000.android.Activity.SectionActivity;
import com.aa2000.android.Adapter.InformacionUtil.CategoryAdapter;
import com.aa2000.android.Interface.OnClickListener;
import com.aa2000.android.Interface.OnServiceFinish;
import com.aa2000.android.Model.Category;
import com.aa2000.android.R;
import com.aa2000.android.Service.MobileAirportsService;
import com.aa2000.android.Util.Utils;

import java.util.List;

public class TransportCategoryFragmentHeader extends MarketCategoriesFragmentHeader {

	/**
	 * Kept so the click listener can map a tapped row back to its Category by adapter position.
	 */
	protected List<Category> categoryItemList;


	@Override
	protected void getCategories() {

		MobileAirportsService.getInstance( getActivity() ).getTransportCategoriesInformation( new OnServiceFinish<Category>() {
			@Override
			public void onFinish(List<Category> itemList) {
				super.onFinish(itemList);
				// The refresh spinner is stopped on success here and on failure in onError.
				swipeRefresh.setRefreshing(false);

				if (itemList.size() > 0) {

					categoryItemList = itemList;
					adapter = new CategoryAdapter(getActivity(), itemList, new OnClickListener() {
						@Override
						public void onClick(View view) {
							Category category = categoryItemList.get(recyclerView.getChildAdapterPosition(view));

							Intent intent = new Intent(getActivity(), SectionActivity.class);
							Bundle b = new Bundle();
							// SectionActivity receives the fragment class to host, the category
							// name as title and the category id as product_id.
							b.putString("fragment_key", TransportationListHeaderFragment.class.getName());
							b.putString("screen_title", category.getName());
							b.putString("product_id", category.getId());

							intent.putExtras(b);
							startActivity(intent);
						}
					});

					recyclerView.setAdapter(adapter);

				} else {
					// An empty list while online shows the transport-specific empty state; offline
					// shows the no-internet state instead.
					if ( Utils.hasInternet( getContext() ) ) {
						setEmptyState(R.drawable.usefulinfo_icon_remisbig, R.string.transport_empty_state,
								R.string.transport_empty_desc);
					} else {
						setEmptyState(R.drawable.icon_nointernet, R.string.empty_state_no_internet_title,
								R.string.empty_state_no_internet_subtitle);
					}
				}

			}

			@Override
			public void onError(String errorMsg) {
				// On error the current list and empty state are left as they are.
				swipeRefresh.setRefreshing(false);
			}
		});

	}

}
