package com.aa2000.android.Adapter.social;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Timeline of a social network built from two lists: the creators (one per row kind; the view type
 * is the creator's index) and the binders (one per row, in order, each naming its row kind).
 */
public class SocialNetworkTimeLineAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<CreateViewHolderAdapter> itemsCreator = new ArrayList<>();
    private List<DelegateAdapter> itemsBinder = new ArrayList<>();

    public SocialNetworkTimeLineAdapter(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public List<CreateViewHolderAdapter> getItemsCreator() {
        return itemsCreator;
    }

    public List<DelegateAdapter> getItemsBinder() {
        return itemsBinder;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return itemsCreator.get(viewType).onCreateHolder(parent);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        itemsBinder.get(position).onBindHolder(holder, position);
    }

    @Override
    public int getItemViewType(int position) {
        return itemsBinder.get(position).getItemViewType();
    }

    @Override
    public int getItemCount() {
        return itemsBinder.size();
    }

    /** Creates the rows of one kind. */
    public interface CreateViewHolderAdapter {
        RecyclerView.ViewHolder onCreateHolder(ViewGroup parent);
    }

    /** Fills one row; getItemViewType is the index of its creator. */
    public interface DelegateAdapter {
        void onBindHolder(RecyclerView.ViewHolder holder, int position);

        int getItemViewType();
    }
}
