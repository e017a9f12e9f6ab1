/*
 * Fills ChangePasswordFragment's four bound fields from views found under the given source view,
 * and requires each one to exist with the expected type. unbind sets the fields back to null. It
 * may run only once: a second call throws IllegalStateException because target is already null.
 */
package com.aa2000.android.Fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TextInputLayout;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.aa2000.android.R;

import np.EditText;

public class ChangePasswordFragment_ViewBinding implements Unbinder {
  private ChangePasswordFragment target;

  @UiThread
  public ChangePasswordFragment_ViewBinding(ChangePasswordFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view has another type. The quoted
    // field name is used in that error message.
    target.password_input_layout = Utils.findRequiredViewAsType(source, R.id.password_input_layout, "field 'password_input_layout'", TextInputLayout.class);
    target.new_password_input_layout = Utils.findRequiredViewAsType(source, R.id.new_password_input_layout, "field 'new_password_input_layout'", TextInputLayout.class);
    target.password_input = Utils.findRequiredViewAsType(source, R.id.password_input, "field 'password_input'", EditText.class);
    target.new_password_input = Utils.findRequiredViewAsType(source, R.id.new_password_input, "field 'new_password_input'", EditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChangePasswordFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.password_input_layout = null;
    target.new_password_input_layout = null;
    target.password_input = null;
    target.new_password_input = null;
  }
}
