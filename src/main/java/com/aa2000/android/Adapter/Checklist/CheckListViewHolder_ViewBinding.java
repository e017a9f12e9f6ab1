/*
 * Wires the views of an inflated checklist row into the CheckListViewHolder fields using
 * butterknife. The constructor looks up each view by id, and unbind clears them again. unbind must
 * be called at most once per instance.
 */
package com.aa2000.android.Adapter.Checklist;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.aa2000.android.R;
import com.chauthai.swipereveallayout.SwipeRevealLayout;

public class CheckListViewHolder_ViewBinding implements Unbinder {
  private CheckListViewHolder target;

  @UiThread
  public CheckListViewHolder_ViewBinding(CheckListViewHolder target, View source) {
    this.target = target;

    // Each lookup fails at once if the id is missing or the view has the wrong type, and the
    // quoted field name goes into that error message.
    target.text_name = Utils.findRequiredViewAsType(source, R.id.text_name, "field 'text_name'", TextView.class);
    target.swipeRevealLayout = Utils.findRequiredViewAsType(source, R.id.swipeRevealLayout, "field 'swipeRevealLayout'", SwipeRevealLayout.class);
    // Three views need only the View type, so they are looked up without a type check.
    target.button_delete = Utils.findRequiredView(source, R.id.button_delete, "field 'button_delete'");
    target.image_handle = Utils.findRequiredViewAsType(source, R.id.image_handle, "field 'image_handle'", ImageView.class);
    target.button_edit = Utils.findRequiredView(source, R.id.button_edit, "field 'button_edit'");
    target.checklist_overlay = Utils.findRequiredView(source, R.id.checklist_overlay, "field 'checklist_overlay'");
  }

  @Override
  @CallSuper
  public void unbind() {
    CheckListViewHolder target = this.target;
    // A second unbind finds target already null and throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is dropped first, so the holder is no longer referenced even though its fields
    // are cleared next.
    this.target = null;

    // Nulling every field frees the row's views; the holder must not be bound again afterwards.
    target.text_name = null;
    target.swipeRevealLayout = null;
    target.button_delete = null;
    target.image_handle = null;
    target.button_edit = null;
    target.checklist_overlay = null;
  }
}
