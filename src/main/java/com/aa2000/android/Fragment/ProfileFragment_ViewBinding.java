/*
 * Binds ProfileFragment's view fields and two click handlers to an inflated layout, using
 * ButterKnife's Utils and Unbinder. The constructor finds each view by id with the findRequired
 * helpers, which fail when the view is absent. It keeps the two clickable views so that unbind can
 * detach their listeners later. unbind clears every bound field and both listeners, and a second
 * call throws IllegalStateException.
 */
package com.aa2000.android.Fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.aa2000.android.R;

import np.TextView;

public class ProfileFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a repeated unbind call is detected.
   */
  private ProfileFragment target;

  /**
   * Kept only so unbind can remove the click listener from terms_box.
   */
  private View view2131362564;

  /**
   * Kept only so unbind can remove the click listener from language_box.
   */
  private View view2131362264;

  @UiThread
  public ProfileFragment_ViewBinding(final ProfileFragment target, View source) {
    this.target = target;

    View view;
    target.text_account_name = Utils.findRequiredViewAsType(source, R.id.text_account_name, "field 'text_account_name'", TextView.class);
    target.text_account_description = Utils.findRequiredViewAsType(source, R.id.text_account_description, "field 'text_account_description'", TextView.class);
    target.text_language_value = Utils.findRequiredViewAsType(source, R.id.text_language_value, "field 'text_language_value'", TextView.class);
    target.profile_box = Utils.findRequiredView(source, R.id.profile_box, "field 'profile_box'");
    target.close_session_box = Utils.findRequiredView(source, R.id.close_session_box, "field 'close_session_box'");
    target.change_password_box = Utils.findRequiredView(source, R.id.change_password_box, "field 'change_password_box'");
    target.ctnNames = Utils.findRequiredViewAsType(source, R.id.ctnNames, "field 'ctnNames'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.terms_box, "method 'onTermsClick'");
    view2131362564 = view;
    // ButterKnife's DebouncingOnClickListener filters rapid repeated clicks before calling
    // doClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTermsClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.language_box, "method 'onLanguageClick'");
    view2131362264 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLanguageClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ProfileFragment target = this.target;
    // A null target means unbind has already run.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.text_account_name = null;
    target.text_account_description = null;
    target.text_language_value = null;
    target.profile_box = null;
    target.close_session_box = null;
    target.change_password_box = null;
    target.ctnNames = null;

    // Clearing the listeners releases the anonymous classes that still refer to the fragment.
    view2131362564.setOnClickListener(null);
    view2131362564 = null;
    view2131362264.setOnClickListener(null);
    view2131362264 = null;
  }
}
