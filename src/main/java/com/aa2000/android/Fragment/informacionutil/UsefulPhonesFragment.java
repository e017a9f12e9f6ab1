/*
 * Loads the list of useful phone numbers, shows it with UsefulPhonesAdapter and dials a number
 * when the adapter reports a call tap through CallButtonListener. getPhones runs when the view is
 * created and again on each pull-to-refresh. Each run refills phonesList in place and installs a
 * fresh adapter. The dividerAdded flag keeps the divider decoration from being added more than
 * once per created view.
 */
package com.aa2000.android.Fragment.informacionutil;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.aa2000.android.Activity.HomeActivity;
import com.aa2000.android.Adapter.InformacionUtil.UsefulPhonesAdapter;
import com.aa2000.android.Fragment.base.ListHeaderManagerFragment;
import com.aa2000.android.Interface.CallButtonListener;
import com.aa2000.android.Interface.OnServiceFinish;
import com.aa2000.android.Model.GlubitsResponse;
import com.aa2000.android.Model.UsefulPhones;
import com.aa2000.android.R;
import com.aa2000.android.Service.MobileAirportsService;
import com.aa2000.android.Util.ListItemDecorator;
import com.aa2000.android.Util.Utils;

import java.util.ArrayList;
import java.util.List;

public class UsefulPhonesFragment extends ListHeaderManagerFragment implements CallButtonListener {

	/**
	 * Declared with GlubitsResponse elements but filled with UsefulPhones, which callListener
	 * casts back.
	 */
	private List<GlubitsResponse> phonesList;
	/**
	 * Reset in onViewCreated, so each newly created view gets its divider exactly once across
	 * refreshes.
	 */
	private boolean dividerAdded;


	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		phonesList = new ArrayList<>();
		dividerAdded = false;
		getPhones();
	}

	@Override
	public void refreshList() {
		// Clears any previous empty state so it does not stay over the reloaded results.
		hideEmptyState();
		getPhones();
	}

	public void getPhones() {
		MobileAirportsService.getInstance( getActivity() ).getUsefulPhones( new OnServiceFinish<UsefulPhones>() {
			@Override
			public void onFinish(List<UsefulPhones> itemList) {
				super.onFinish(itemList);

				swipeRefresh.setRefreshing(false);

				// An empty list while online shows no empty state at all; only the offline case
				// sets one.
				if (itemList.size() == 0) {
					if ( !Utils.hasInternet( getContext() ) ) {
						setEmptyState(R.drawable.icon_nointernet,
								R.string.empty_state_no_internet_title, R.string.empty_state_no_internet_subtitle);
					}
				}

				// Cleared and refilled rather than reassigned, so phonesList stays the same object
				// that callListener reads.
				phonesList.clear();
				phonesList.addAll(itemList);

				try {

					// The fragment itself is passed as the CallButtonListener, so call taps come
					// back to callListener.
					UsefulPhonesAdapter adapter = new UsefulPhonesAdapter( getActivity(), UsefulPhonesFragment.this );

					adapter.setPhonesList(phonesList);
					if (!dividerAdded) {
						// Without the flag, every refresh would add another divider decoration and
						// stack the dividers.
						recyclerView.addItemDecoration(new ListItemDecorator( getResources().getDrawable(R.drawable.item_divider) ) );
						dividerAdded = true;
					}
					recyclerView.setAdapter( adapter );

				} catch (Exception e) { }
			}

			@Override
			public void onError(String errorMsg) {
				swipeRefresh.setRefreshing(false);
				// Errors only change the screen when offline; otherwise the list is left as it
				// was.
				if ( !Utils.hasInternet( getContext() ) ) {
					setEmptyState(R.drawable.icon_nointernet,
							R.string.empty_state_no_internet_title, R.string.empty_state_no_internet_subtitle);
				}
			}
		});
	}

	@Override
	public void callListener(int phonePos) {

		// phonePos indexes phonesList; the host must be a HomeActivity for the cast to succeed.
		UsefulPhones phone = (UsefulPhones) phonesList.get( phonePos );
		((HomeActivity)getActivity()).checkAndCallPhone( phone.getPhone() );
	}

}
