/*
 * Extends the login dialog binding for the sign-up dialog. The superclass constructor binds the
 * shared inputs and optional buttons, and this class then adds two required buttons wired to
 * onSignUp and onCancel. Its unbind clears its own state before delegating, so the shared bindings
 * are released last.
 */
package com.aa2000.android.Fragment.base;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.aa2000.android.R;

public class BaseFragment$SignupDialogViewHolder_ViewBinding extends BaseFragment$LoginDialogViewHolder_ViewBinding {
  /**
   * Kept apart from the superclass's private target; each class checks and clears its own.
   */
  private BaseFragment.SignupDialogViewHolder target;

  private View view2131361962;

  private View view2131361970;

  @UiThread
  public BaseFragment$SignupDialogViewHolder_ViewBinding(final BaseFragment.SignupDialogViewHolder target,
      View source) {
    super(target, source);

    this.target = target;

    View view;
    // Required, unlike the optional superclass clicks: a sign-up layout without button_signup or
    // cancel_button throws here.
    view = Utils.findRequiredView(source, R.id.button_signup, "method 'onSignUp'");
    view2131361962 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSignUp(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.cancel_button, "method 'onCancel'");
    view2131361970 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCancel(p0);
      }
    });
  }

  @Override
  public void unbind() {
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    // No null checks are needed, because both views were required and are set whenever the
    // constructor completed.
    view2131361962.setOnClickListener(null);
    view2131361962 = null;
    view2131361970.setOnClickListener(null);
    view2131361970 = null;

    super.unbind();
  }
}
