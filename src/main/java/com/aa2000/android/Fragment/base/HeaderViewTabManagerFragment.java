/*
 * Gives the tab manager fragment a layout with a header, then looks up the header's title and
 * subtitle views and switches the tabs to fixed mode, so they share the width instead of
 * scrolling.
 */
package com.aa2000.android.Fragment.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.aa2000.android.R;

public abstract class HeaderViewTabManagerFragment extends TabManagerFragment {
    protected TextView headerTitle;
    protected TextView headerSubtitle;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment system adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_header_tab_manager, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        headerSubtitle = (TextView) getView().findViewById(R.id.headerSubtitle);
        headerTitle = (TextView) getView().findViewById(R.id.headerTitle);

        // tabLayout is inherited and must already be assigned by super.onViewCreated, or this call
        // throws.
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
    }
}
