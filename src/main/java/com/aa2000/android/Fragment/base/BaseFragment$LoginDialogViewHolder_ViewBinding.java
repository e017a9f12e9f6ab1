/*
 * Connects the views of a login dialog layout to a LoginDialogViewHolder and routes their clicks
 * to its handler methods, then undoes all of it on unbind. The constructor fills the holder's four
 * required input fields, throwing if any is missing. For each of five optional clickable views it
 * stores the view in a field and sets a debounced listener only when the view exists. unbind may
 * run only once: it clears the target, the holder's fields and every stored listener, so the views
 * no longer reference the holder.
 */
package com.aa2000.android.Fragment.base;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.aa2000.android.R;

public class BaseFragment$LoginDialogViewHolder_ViewBinding implements Unbinder {
  /**
   * Holder that receives the bound views; it is set to null by unbind, which is how a second
   * unbind is detected.
   */
  private BaseFragment.LoginDialogViewHolder target;

  /**
   * Set only when text_forgot is present, so unbind knows which listener to clear; the other view
   * fields below follow the same rule for their ids.
   */
  private View view2131362584;

  private View view2131361946;

  private View view2131361959;

  private View view2131361908;

  private View view2131361960;

  @UiThread
  public BaseFragment$LoginDialogViewHolder_ViewBinding(final BaseFragment.LoginDialogViewHolder target,
      View source) {
    this.target = target;

    View view;
    // Required lookup: ButterKnife throws with the field name in the message if the id is absent
    // or the view is not an EditText.
    target.user_input = Utils.findRequiredViewAsType(source, R.id.user_input, "field 'user_input'", EditText.class);
    target.password_input = Utils.findRequiredViewAsType(source, R.id.password_input, "field 'password_input'", EditText.class);
    target.user_input_layout = Utils.findRequiredViewAsType(source, R.id.user_input_layout, "field 'user_input_layout'", TextInputLayout.class);
    target.password_input_layout = Utils.findRequiredViewAsType(source, R.id.password_input_layout, "field 'password_input_layout'", TextInputLayout.class);
    // Plain findViewById makes these clicks optional, so layouts without this view can reuse the
    // binding; a null result leaves the field null and sets no listener.
    view = source.findViewById(R.id.text_forgot);
    if (view != null) {
      view2131362584 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onForgotPassword(p0);
        }
      });
    }
    view = source.findViewById(R.id.btn_close);
    if (view != null) {
      view2131361946 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onCloseClick(p0);
        }
      });
    }
    view = source.findViewById(R.id.button_login);
    if (view != null) {
      view2131361959 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onLoginClick(p0);
        }
      });
    }
    view = source.findViewById(R.id.bottom_box);
    if (view != null) {
      view2131361908 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onCreateAccountClick(p0);
        }
      });
    }
    view = source.findViewById(R.id.button_login_facebook);
    if (view != null) {
      view2131361960 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          // The Facebook handler takes no view argument, so the clicked view is dropped.
          target.onFacebookLogin();
        }
      });
    }
  }

  @Override
  @CallSuper
  public void unbind() {
    BaseFragment.LoginDialogViewHolder target = this.target;
    // A second unbind fails fast here instead of silently clearing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.user_input = null;
    target.password_input = null;
    target.user_input_layout = null;
    target.password_input_layout = null;

    // These null checks mirror the constructor: a view that was absent never had a listener.
    if (view2131362584 != null) {
      view2131362584.setOnClickListener(null);
      view2131362584 = null;
    }
    if (view2131361946 != null) {
      view2131361946.setOnClickListener(null);
      view2131361946 = null;
    }
    if (view2131361959 != null) {
      view2131361959.setOnClickListener(null);
      view2131361959 = null;
    }
    if (view2131361908 != null) {
      view2131361908.setOnClickListener(null);
      view2131361908 = null;
    }
    if (view2131361960 != null) {
      view2131361960.setOnClickListener(null);
      view2131361960 = null;
    }
  }
}
