package com.aa2000.android.Adapter.social;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.aa2000.android.R;

/**
 * Creates the trailing "loading more" row (a progress spinner), bound by LoaderDelegateAdapter.
 */
public class LoaderCreateHolder implements SocialNetworkTimeLineAdapter.CreateViewHolderAdapter {

    private Context context;

    public LoaderCreateHolder(Context context) {
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateHolder(ViewGroup parent) {
        return new RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(R.layout.adapter_loader, parent, false)) {
        };
    }
}
