/*
 * Binds the fragment's four views by id from a given root and clears them again on unbind.
 * findRequiredViewAsType throws when a view is missing or of the wrong type, so layout and fields
 * must match.
 */
package com.aa2000.android.Fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.aa2000.android.R;

import np.TextView;

public class ChecklistDetailFragment_ViewBinding implements Unbinder {
  private ChecklistDetailFragment target;

  @UiThread
  public ChecklistDetailFragment_ViewBinding(ChecklistDetailFragment target, View source) {
    this.target = target;

    // The quoted field names only appear in the error message when a lookup fails.
    target.emptyStateText = Utils.findRequiredViewAsType(source, R.id.empty_state_textview, "field 'emptyStateText'", TextView.class);
    target.recycler = Utils.findRequiredViewAsType(source, R.id.recycler, "field 'recycler'", RecyclerView.class);
    target.task_progress_bar = Utils.findRequiredViewAsType(source, R.id.task_progress_bar, "field 'task_progress_bar'", ProgressBar.class);
    target.text_task_progress = Utils.findRequiredViewAsType(source, R.id.text_task_progress, "field 'text_task_progress'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChecklistDetailFragment target = this.target;
    // The target is cleared first, so a second unbind throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.emptyStateText = null;
    target.recycler = null;
    target.task_progress_bar = null;
    target.text_task_progress = null;
  }
}
