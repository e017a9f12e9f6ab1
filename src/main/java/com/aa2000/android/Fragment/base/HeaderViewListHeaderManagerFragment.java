/*
 * Adds app bar and header text lookups to a list header fragment: after the superclass's
 * onViewCreated it finds appbar, headerTitle and headerSubtitle in the fragment's view, leaving a
 * field null if the layout lacks that id.
 */
package com.aa2000.android.Fragment.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.view.View;
import android.widget.TextView;

import com.aa2000.android.R;

public abstract class HeaderViewListHeaderManagerFragment extends ListHeaderManagerFragment {
    protected AppBarLayout appBarLayout;
    protected TextView headerTitle;
    protected TextView headerSubtitle;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        appBarLayout = (AppBarLayout) getView().findViewById(R.id.appbar);
        headerTitle = (TextView) getView().findViewById(R.id.headerTitle);
        headerSubtitle = (TextView) getView().findViewById(R.id.headerSubtitle);
    }
}
