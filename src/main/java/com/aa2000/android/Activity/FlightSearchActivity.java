/*
 * Shows search results for a query passed by the launching intent, under a results title with back
 * navigation.
 */
package com.aa2000.android.Activity;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.aa2000.android.Activity.base.BarActivity;
import com.aa2000.android.Fragment.SearchResultsFragment;
import com.aa2000.android.R;

public class FlightSearchActivity extends BarActivity {

    private String query;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setToolbarTitle(getString(R.string.resultados));
        addBackPressed();
    }

    @Override
    protected void setFragment() {
        // Requires extras with a QUERY string, which is kept and handed to the results fragment.
        query = getIntent().getExtras().getString("QUERY");
        changeFragment(SearchResultsFragment.newInstance(query), false);
    }
}
