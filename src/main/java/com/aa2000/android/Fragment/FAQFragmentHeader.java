/*
 * Loads the FAQ list from MobileAirportsService when the view is created and shows it with
 * FAQAdapter in the inherited recycler view. Pull-to-refresh is disabled and refreshList does
 * nothing, so the only reload is the Snackbar retry after an error. The swipe spinner marks a load
 * in progress. An empty result, or an error with no internet, replaces the list with the
 * no-internet empty state.
 */
package com.aa2000.android.Fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.view.View;

import com.aa2000.android.Adapter.FAQAdapter;
import com.aa2000.android.Fragment.base.ListHeaderManagerFragment;
import com.aa2000.android.Interface.OnServiceFinish;
import com.aa2000.android.Model.FAQ;
import com.aa2000.android.R;
import com.aa2000.android.Service.MobileAirportsService;
import com.aa2000.android.Util.Utils;

import java.util.List;

public class FAQFragmentHeader extends ListHeaderManagerFragment {

    private List<FAQ> faqList;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        swipeRefresh.setEnabled(false);
        // Posted to run after the current message; if the list has already been stored by then,
        // the spinner is not started.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                if (faqList == null) {
                    swipeRefresh.setRefreshing(true);
                }
            }
        });

        getList();
    }

    @Override
    public void refreshList() {

    }

    private void getList() {
        MobileAirportsService.getInstance(getActivity()).getFAQList(new OnServiceFinish<FAQ>() {
            @Override
            public void onFinish(List<FAQ> faqList) {
                swipeRefresh.setRefreshing(false);

                // An empty list is shown as the no-internet state and is not stored, so faqList
                // stays null.
                if (faqList.size() == 0) {
                    setEmptyState(R.drawable.icon_nointernet, R.string.empty_state_no_internet_title, R.string.empty_state_no_internet_subtitle);
                    return;
                }

                super.onFinish(faqList);
                FAQFragmentHeader.this.faqList = faqList;
                recyclerView.setAdapter(new FAQAdapter(faqList, getActivity()));
            }

            @Override
            public void onError(final String message) {
                swipeRefresh.setRefreshing(false);
                swipeRefresh.setRefreshing(false);

                // When a connection exists, the service message appears in a Snackbar whose retry
                // calls getList again.
                if (!Utils.hasInternet(getContext())) {

                    setEmptyState(R.drawable.icon_nointernet, R.string.empty_state_no_internet_title, R.string.empty_state_no_internet_subtitle);
                    return;
                }

                Snackbar.make(recyclerView, message, Snackbar.LENGTH_LONG)
                        .setAction(R.string.retry, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                getList();
                            }
                        })
                        .show();
            }
        });
    }
}
