/*
 * Wires the views of a note row into the fields of a NoteViewHolder, and later releases them. The
 * constructor looks up each view by id inside source and stores it on the target. unbind nulls
 * those same fields so the holder no longer keeps the views, and a binding can be unbound only
 * once.
 */
package com.aa2000.android.Adapter.Checklist;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.aa2000.android.R;
import com.chauthai.swipereveallayout.SwipeRevealLayout;

import np.CheckBox;
import np.TextView;

public class NoteViewHolder_ViewBinding implements Unbinder {
  private NoteViewHolder target;

  @UiThread
  public NoteViewHolder_ViewBinding(NoteViewHolder target, View source) {
    this.target = target;

    // Each lookup throws an exception naming the field if the id is not found in source. The typed
    // lookups also fail when the view is not of the given class.
    target.note_overlay = Utils.findRequiredView(source, R.id.note_overlay, "field 'note_overlay'");
    target.button_delete = Utils.findRequiredView(source, R.id.button_delete, "field 'button_delete'");
    target.check_note = Utils.findRequiredViewAsType(source, R.id.check_note, "field 'check_note'", CheckBox.class);
    target.text_name = Utils.findRequiredViewAsType(source, R.id.text_name, "field 'text_name'", TextView.class);
    target.swipeRevealLayout = Utils.findRequiredViewAsType(source, R.id.swipeRevealLayout, "field 'swipeRevealLayout'", SwipeRevealLayout.class);
    target.icon_information = Utils.findRequiredViewAsType(source, R.id.icon_information, "field 'icon_information'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NoteViewHolder target = this.target;
    // Clearing target before nulling the fields makes a second unbind throw here instead of
    // silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.note_overlay = null;
    target.button_delete = null;
    target.check_note = null;
    target.text_name = null;
    target.swipeRevealLayout = null;
    target.icon_information = null;
  }
}
