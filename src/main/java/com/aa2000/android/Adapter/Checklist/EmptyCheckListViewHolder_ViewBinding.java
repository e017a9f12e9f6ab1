/*
 * Wires the views of an editable empty checklist row into the EmptyCheckListViewHolder fields
 * using butterknife. The constructor looks up each view by id and type, and unbind clears the
 * fields again. A second unbind call throws.
 */
package com.aa2000.android.Adapter.Checklist;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.aa2000.android.R;
import com.chauthai.swipereveallayout.SwipeRevealLayout;

public class EmptyCheckListViewHolder_ViewBinding implements Unbinder {
  private EmptyCheckListViewHolder target;

  @UiThread
  public EmptyCheckListViewHolder_ViewBinding(EmptyCheckListViewHolder target, View source) {
    this.target = target;

    // The text field must be an EditText here, because the holder binds an editor-action listener
    // and a focus listener to it.
    target.text_name = Utils.findRequiredViewAsType(source, R.id.text_name, "field 'text_name'", EditText.class);
    target.swipeRevealLayout = Utils.findRequiredViewAsType(source, R.id.swipeRevealLayout, "field 'swipeRevealLayout'", SwipeRevealLayout.class);
    // The delete button and overlay are looked up only as View, with no type check.
    target.button_delete = Utils.findRequiredView(source, R.id.button_delete, "field 'button_delete'");
    target.image_handle = Utils.findRequiredViewAsType(source, R.id.image_handle, "field 'image_handle'", ImageView.class);
    target.checklist_overlay = Utils.findRequiredView(source, R.id.checklist_overlay, "field 'checklist_overlay'");
  }

  @Override
  @CallSuper
  public void unbind() {
    EmptyCheckListViewHolder target = this.target;
    // The null target marks bindings that are already cleared, so a second call fails with
    // IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every field set in the constructor is cleared here, so the holder must not be bound again
    // afterwards.
    target.text_name = null;
    target.swipeRevealLayout = null;
    target.button_delete = null;
    target.image_handle = null;
    target.checklist_overlay = null;
  }
}
