/*
 * Connects the note detail fragment's annotated fields to the views in its inflated layout and
 * clears them again. The constructor looks up each view by id and assigns it to the target, and
 * unbind nulls the same fields once, after which the binding refuses to run again.
 */
package com.aa2000.android.Fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.aa2000.android.R;

public class NoteDetailFragment_ViewBinding implements Unbinder {
  private NoteDetailFragment target;

  @UiThread
  public NoteDetailFragment_ViewBinding(NoteDetailFragment target, View source) {
    this.target = target;

    // Required lookups throw when a view is missing or has the wrong type, and the quoted field
    // name appears in that error.
    target.text_task_name = Utils.findRequiredViewAsType(source, R.id.text_task_progress, "field 'text_task_name'", EditText.class);
    target.alarm_switch = Utils.findRequiredViewAsType(source, R.id.alarm_switch, "field 'alarm_switch'", Switch.class);
    target.text_task_date = Utils.findRequiredViewAsType(source, R.id.text_task_date, "field 'text_task_date'", TextView.class);
    target.text_task_time = Utils.findRequiredViewAsType(source, R.id.text_task_time, "field 'text_task_time'", TextView.class);
    target.text_task_detail = Utils.findRequiredViewAsType(source, R.id.text_task_detail, "field 'text_task_detail'", EditText.class);
    target.alertOverlay = Utils.findRequiredView(source, R.id.alertOverlay, "field 'alertOverlay'");
    target.date_overlay = Utils.findRequiredView(source, R.id.date_overlay, "field 'date_overlay'");
    target.time_overlay = Utils.findRequiredView(source, R.id.time_overlay, "field 'time_overlay'");
  }

  @Override
  @CallSuper
  public void unbind() {
    NoteDetailFragment target = this.target;
    // A second unbind throws rather than clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the fragment's references to the views.
    target.text_task_name = null;
    target.alarm_switch = null;
    target.text_task_date = null;
    target.text_task_time = null;
    target.text_task_detail = null;
    target.alertOverlay = null;
    target.date_overlay = null;
    target.time_overlay = null;
  }
}
