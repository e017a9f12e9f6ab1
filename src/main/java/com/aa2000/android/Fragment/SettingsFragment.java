/*
 * Settings screen that shows and stores the user's temperature unit, notification choice and
 * language, and opens the language chooser or the terms page in a SectionActivity. onViewCreated
 * looks up the views, attaches the listeners and then sets the controls from values read through
 * Utils. onResume refreshes the language label, so it updates after the user returns from the
 * chooser. initViews must run before initListener and before any control is set, because both use
 * the fields it assigns.
 */
package com.aa2000.android.Fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.aa2000.android.Activity.SectionActivity;
import com.aa2000.android.Fragment.base.BaseFragment;
import com.aa2000.android.R;
import com.aa2000.android.Util.Utils;

public class SettingsFragment extends BaseFragment {


    protected LinearLayout btnAbout;
    private SwitchCompat notificationSwitch;
    private RadioButton btnCelcius, btnFarenheit;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_settings, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        setToolbarTitle(getString(R.string.menu_setting));
        initViews();
        initListener();

        // With no stored unit, Celsius is selected by default; any stored value other than "cel"
        // selects Fahrenheit.
        if (Utils.getTemp(getActivity()) != null) {
            if (Utils.getTemp(getActivity()).equals("cel")) {
                btnCelcius.toggle();
            } else {
                btnFarenheit.toggle();
            }
        } else {
            btnCelcius.toggle();
        }

        // The switch is set before it can be clicked, so the stored preference is only written
        // back when the user taps it.
        notificationSwitch.setChecked(Utils.showNotifications(getActivity()));
    }

    private LinearLayout btnLanguage;
    protected TextView languageText;

    /**
     * Shows a readable name for the stored language, but only when the label differs from the
     * stored string. The prefix checks are case-sensitive, and any value that does not start with
     * "po", "es" or "ar" shows English.
     */
    public void setLanguage() {
        if(!languageText.getText().toString().equals(Utils.getLanguage(getActivity()))) {
            if (Utils.getLanguage(getActivity()).startsWith("po")) {
                languageText.setText("Portugues");
            } else if (Utils.getLanguage(getActivity()).startsWith("es")) {
                languageText.setText("Espa\u00f1ol");
            } else if (Utils.getLanguage(getActivity()).startsWith("ar")) {
                languageText.setText("Armenian");
            } else {
                languageText.setText("English");
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // onResume runs after onViewCreated, so languageText is already assigned here.
        setLanguage();
    }

    protected void initViews() {
        // getView() returns the layout inflated in onCreateView, so this method can only be called
        // after that, as onViewCreated does.
        btnLanguage = (LinearLayout) getView().findViewById(R.id.btnLanguage);
        languageText = (TextView) getView().findViewById(R.id.languageText);
        btnAbout = (LinearLayout) getView().findViewById(R.id.btnAbout);
        notificationSwitch = (SwitchCompat) getView().findViewById(R.id.notificationSwitch);
        btnCelcius = (RadioButton) getView().findViewById(R.id.btnCelcius);
        btnFarenheit = (RadioButton) getView().findViewById(R.id.btnFarenheit);
    }

    private void initListener() {

        btnCelcius.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Change to Celcius
                btnCelcius.toggle();
                // The unit is saved on click, and onViewCreated reads it back the next time the
                // screen opens.
                Utils.saveTemp(getActivity(), "cel");
            }
        });

        btnFarenheit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Change to Fahrenheit
                btnFarenheit.toggle();
                Utils.saveTemp(getActivity(), "far");
            }
        });

        btnLanguage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Language fragment
                Intent intent = new Intent(getActivity(), SectionActivity.class);
                Bundle bundle = new Bundle();
                // SectionActivity is told which fragment to host by its class name under
                // "fragment_key". Subclasses can pass a different chooser by overriding
                // getLanguageChooserFragment.
                bundle.putString("fragment_key", getLanguageChooserFragment());
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });

        btnAbout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // About fragment
                Intent intent = new Intent(getActivity(), SectionActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("fragment_key", TermsFragment.class.getName());
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });

        notificationSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // CompoundButton flips its checked state before it calls the click listener, so
                // isChecked() already gives the new value here.
                Utils.saveNotificationPreferences(getActivity(), notificationSwitch.isChecked());
            }
        });

    }

    /**
     * Hook for subclasses to replace the fragment that the language row opens.
     */
    protected String getLanguageChooserFragment() {
        return SettingsLanguageChooserFragment.class.getName();
    }
}
