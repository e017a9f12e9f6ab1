package com.aa2000.android.Adapter.Checklist;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;

/**
 * Checklist and note rows: the row's views are bound through its *_ViewBinding class, and bind
 * fills them from one item.
 */
public abstract class BindViewHolder<T> extends RecyclerView.ViewHolder {

    protected Context context;

    public BindViewHolder(View view, Context context) {
        super(view);
        this.context = context;
        ButterKnife.bind(this, view);
    }

    abstract void bind(T object);
}
