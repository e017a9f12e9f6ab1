/*
 * Binds ChecklistFragment's recycler and empty-state text views from the inflated layout in the
 * constructor, and clears both fields on unbind. findRequiredViewAsType fails when a view is
 * missing or has the wrong type.
 */
package com.aa2000.android.Fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.aa2000.android.R;

public class ChecklistFragment_ViewBinding implements Unbinder {
    private ChecklistFragment target;

    @UiThread
    public ChecklistFragment_ViewBinding(ChecklistFragment target, View source) {
        this.target = target;

        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler, "field 'recyclerView'", RecyclerView.class);
        target.emptyStateText = Utils.findRequiredViewAsType(source, R.id.empty_state_tv, "field 'emptyStateText'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ChecklistFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Nulling target first makes a second unbind throw instead of clearing the fields again.
        this.target = null;

        target.recyclerView = null;
        target.emptyStateText = null;
    }
}
