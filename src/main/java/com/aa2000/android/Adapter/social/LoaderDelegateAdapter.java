/*
 * The loading-row delegate. Binding does nothing, and view type 1 separates it from
 * InstagramDelegateAdapter's 0.
 */
package com.aa2000.android.Adapter.social;

import android.support.v7.widget.RecyclerView;

public class LoaderDelegateAdapter implements SocialNetworkTimeLineAdapter.DelegateAdapter {

    @Override
    public void onBindHolder(RecyclerView.ViewHolder holder, int position) {

    }

    @Override
    public int getItemViewType() {
        return 1;
    }
}
