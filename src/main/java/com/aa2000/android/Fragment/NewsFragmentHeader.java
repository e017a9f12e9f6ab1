/*
 * Loads the news list from the airport service as soon as the view exists and shows it in the
 * inherited recycler view, where tapping a row opens the news detail screen. The inherited swipe
 * layout is never used as a gesture, only as a loading spinner that the load callbacks turn off. A
 * failed load shows a snackbar whose retry action repeats the same request, and refreshList
 * deliberately does nothing.
 */
package com.aa2000.android.Fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.view.View;

import com.aa2000.android.Activity.SectionActivity;
import com.aa2000.android.Adapter.NewsAdapter;
import com.aa2000.android.Fragment.base.ListHeaderManagerFragment;
import com.aa2000.android.Interface.OnClickListener;
import com.aa2000.android.Interface.OnServiceFinish;
import com.aa2000.android.Model.News;
import com.aa2000.android.R;
import com.aa2000.android.Service.MobileAirportsService;

import java.util.List;

public class NewsFragmentHeader extends ListHeaderManagerFragment {

    /**
     * Stays null until the first successful load; the posted spinner check below reads it to tell
     * whether data already arrived.
     */
    private List<News> newsList;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Pull-to-refresh is switched off, so the spinner only moves when this class calls
        // setRefreshing.
        swipeRefresh.setEnabled(false);
        // The spinner is started in a posted task that runs after onViewCreated returns, and is
        // skipped if the list has already been stored by then.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                if(newsList==null)
                    swipeRefresh.setRefreshing(true);
            }
        });
        getList();
    }

    private void getList(){
        MobileAirportsService.getInstance(getActivity()).getNewsList(new OnServiceFinish<News>() {
            @Override
            public void onFinish(List<News> response) {
                super.onFinish(response);
                // Setting the field is what stops the posted task from turning the spinner back on
                // after this callback.
                newsList = response;
                swipeRefresh.setRefreshing(false);
                recyclerView.setAdapter(new NewsAdapter(response, new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle bundle = new Bundle();
                        // The tapped row's adapter position indexes the same response list the
                        // adapter was built from, so the two stay aligned.
                        bundle.putParcelable("news", response.get(recyclerView.getChildAdapterPosition(v)));
                        bundle.putString("fragment_key", NewsDetailFragment.class.getName());

                        Intent intent = new Intent(getActivity(), SectionActivity.class);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                }));
            }

            @Override
            public void onError(String errorMessage) {
                swipeRefresh.setRefreshing(false);
                Snackbar.make(recyclerView, errorMessage, Snackbar.LENGTH_LONG).setAction(R.string.retry, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Retry issues the whole request again; each further failure shows a fresh
                        // snackbar.
                        getList();
                    }
                }).show();
            }
        });
    }

    @Override
    public void refreshList() {

        //Nothing to do

    }
}
