/*
 * Wires the views of an editable empty note row into the EmptyNoteViewHolder fields using
 * butterknife. The constructor looks up each view by id, checking the type of the checkbox, text
 * field and swipe layout. unbind clears them, and calling it twice throws.
 */
package com.aa2000.android.Adapter.Checklist;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.aa2000.android.R;
import com.chauthai.swipereveallayout.SwipeRevealLayout;

import np.CheckBox;
import np.EditText;

public class EmptyNoteViewHolder_ViewBinding implements Unbinder {
  private EmptyNoteViewHolder target;

  @UiThread
  public EmptyNoteViewHolder_ViewBinding(EmptyNoteViewHolder target, View source) {
    this.target = target;

    // Views checked only as View need no cast; the others must match their field types or the
    // lookup fails.
    target.note_overlay = Utils.findRequiredView(source, R.id.note_overlay, "field 'note_overlay'");
    target.button_delete = Utils.findRequiredView(source, R.id.button_delete, "field 'button_delete'");
    target.check_note = Utils.findRequiredViewAsType(source, R.id.check_note, "field 'check_note'", CheckBox.class);
    target.text_name = Utils.findRequiredViewAsType(source, R.id.text_name, "field 'text_name'", EditText.class);
    target.swipeRevealLayout = Utils.findRequiredViewAsType(source, R.id.swipeRevealLayout, "field 'swipeRevealLayout'", SwipeRevealLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    EmptyNoteViewHolder target = this.target;
    // A second unbind finds no target and throws instead of clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing all five fields releases the row's views; the holder is unusable after this.
    target.note_overlay = null;
    target.button_delete = null;
    target.check_note = null;
    target.text_name = null;
    target.swipeRevealLayout = null;
  }
}
