/*
 * Shows the terms and conditions full-screen in a WebView. It fetches them from
 * MobileAirportsService and picks the entry whose language matches the device. The accept button
 * works only while the checkbox is ticked. Pressing it runs the optional caller listener, records
 * acceptance through AuthUtil.acceptTermins and dismisses the dialog. Every caller shares one
 * static instance, and its listener is replaced by getInstance(listener) and cleared on detach.
 */
package com.aa2000.android.Util.termins;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.AppCompatCheckBox;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CompoundButton;

import com.aa2000.android.Application.MobileAirportsApplication;
import com.aa2000.android.Interface.OnServiceFinish;
import com.aa2000.android.Model.TermsAndConditions;
import com.aa2000.android.R;
import com.aa2000.android.Service.MobileAirportsService;
import com.aa2000.android.Util.Utils;
import com.aa2000.android.Util.session.AuthUtil;

import java.util.List;

public class TermsAndConditionsDialog extends DialogFragment {

  public static final String TAG = TermsAndConditionsDialog.class.getName();

  private WebView webView;
  private View.OnClickListener onClickListener;

  /**
   * Created once at class load; both getInstance overloads return this same object, so a listener
   * set by one caller stays until another caller replaces it or the fragment detaches.
   */
  private static TermsAndConditionsDialog instance = new TermsAndConditionsDialog();

  /**
   * Method to get instance to listened with the click event
   *
   * @param onClickListener Click listener
   * @return Instance
   */
  public static TermsAndConditionsDialog getInstance(View.OnClickListener onClickListener) {
    // Overwrites any listener an earlier caller set on the shared instance.
    instance.setOnClickListener(onClickListener);
    return instance;
  }

  /**
   * Method to get instance when not need listened button click event
   *
   * @return Instance
   */
  public static TermsAndConditionsDialog getInstance() {
    return instance;
  }

  public TermsAndConditionsDialog() {

  }

  /**
   * Dialog start in full screen
   *
   * @param savedInstanceState state
   */
  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The full-screen style is set here because it must be in place before onCreateDialog builds
    // the dialog.
    setStyle(STYLE_NORMAL, R.style.AppTheme_FullScreenDialogStyle);
  }

  @NonNull
  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    return super.onCreateDialog(savedInstanceState);
  }

  /**
   * Remove the default background
   */
  @SuppressLint("ResourceType")
  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {

    // Set touch outside
    getDialog().setCanceledOnTouchOutside(true);
    // A transparent window lets the inflated layout's own background show instead of the default
    // dialog frame.
    getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    // Obtain view
    View v = inflater.inflate(R.layout.dialog_terms_and_conditions, container, false);
    // Init resources
    initResources(v);
    // set the view
    return v;
  }

  @Override
  public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // Load Url
    loadUrl();
  }

  @SuppressLint("SetJavaScriptEnabled")
  public void initResources(View v) {
    // Enter button
    final Button accept = v.findViewById(R.id.btn_ingresar);
    // Check termins
    final AppCompatCheckBox checkBox = v.findViewById(R.id.check_termins);
    // Default to be unchecked
    checkBox.setChecked(false);

    // The button starts grey and disabled, and only the checkbox listener below can enable it.
    accept.setBackground(getResources().getDrawable(R.drawable.bg_rounded_disable_button));
    // Disable by default
    accept.setEnabled(false);

    // The caller's listener runs first, then acceptance is stored and the dialog closes; a null
    // listener is simply skipped.
    accept.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        if (onClickListener != null) {
          onClickListener.onClick(view);
        }
        // Accept the terminos
        AuthUtil.acceptTermins();
        // Close the dialog
        TermsAndConditionsDialog.this.dismiss();
      }
    });

    // Enable the button only while the box is checked
    checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton cb, boolean isChecked) {
        Log.e(TAG, "onCheckedChanged(): to " + isChecked);

        // Update background
        accept.setBackground(getResources().getDrawable(isChecked ? R.drawable.bg_rounded_blue_button : R.drawable.bg_rounded_disable_button));
        // Enable
        accept.setEnabled(isChecked);
      }
    });
    // Get web view
    webView = v.findViewById(R.id.webView);
    // Layer type used to render the html
    if (Build.VERSION.SDK_INT >= 19) {

      // API 19 and above renders the page on a hardware layer; older versions use a software
      // layer.
      webView.setLayerType(WebView.LAYER_TYPE_HARDWARE, null);
    } else {
      webView.setLayerType(WebView.LAYER_TYPE_SOFTWARE, null);
    }
  }

  /**
   * Method to set the listener
   *
   * @param onClickListener Click listener
   */
  public void setOnClickListener(View.OnClickListener onClickListener) {
    this.onClickListener = onClickListener;
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // Nulling the field lets a service reply that arrives after the view is gone see null and skip
    // loading.
    webView = null;
  }

  @Override
  public void onDetach() {
    super.onDetach();
    // Clearing the listener keeps the shared static instance from holding on to the detached
    // caller's listener.
    setOnClickListener(null);
  }

  protected void loadUrl() {
    MobileAirportsService
        .getInstance(getActivity())
        .getTermsAndconditions(new OnServiceFinish<TermsAndConditions>() {
          @Override
          public void onFinish(List<TermsAndConditions> result) {
            super.onFinish(result);
            // The reply is asynchronous and may come back after onDestroyView has run.
            if (webView == null) {
              return;
            }
            try {
              // Loads the first entry whose language field contains the device prefix, then
              // returns without reaching the fallback.
              for (TermsAndConditions term : result) {
                // Takes the first two characters of the short language, so subSequence needs at
                // least two; with lang "es", an entry whose idioma is "es_AR" matches.
                String lang = Utils.getShortLanguage(MobileAirportsApplication.getContext()).subSequence(0, 2).toString();
                if (term.getIdioma().contains(lang)) {
                  webView.loadDataWithBaseURL(null, term.getTerminosTexto(), "text/html", "UTF-8", null);
                  return;
                }

              }
            } catch (NullPointerException npe) {
              // Falls back to the first entry
            }
            // Reached when no entry matched or a null field ended the loop through the caught
            // exception; the first entry is shown, and an empty list leaves the page blank.
            if (!result.isEmpty()) {
              webView.loadDataWithBaseURL(null, result.get(0).getTerminosTexto(), "text/html", "UTF-8", null);
            }
          }

          @Override
          public void onError(String error) {

          }
        });
  }

  @Override
  public void onResume() {
    super.onResume();
    Log.e(TAG, "onResume()");
    // Without a root view there is nothing to attach the key listener to.
    if (getView() == null) {
      return;
    }

    // The view must be focusable in touch mode and hold focus, or it receives no key events.
    getView().setFocusableInTouchMode(true);
    getView().requestFocus();
    getView().setOnKeyListener(new View.OnKeyListener() {
      @Override
      public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Only the release of the back key is handled, so one press is not acted on twice. It goes
        // to the activity's back handling and is consumed, and other keys return false for default
        // handling.
        if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
          getActivity().onBackPressed();
          return true;
        }
        return false;
      }
    });
  }

}
