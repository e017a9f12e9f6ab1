/*
 * Lets the user choose English, Spanish or Portuguese; the choice is stored and the app restarts
 * at its home screen. onViewCreated looks up the radio buttons, attaches the listeners and then
 * marks the current language, so initViews must run first. Each listener stores the tapped
 * button's visible label as the language. restartApp then finishes the hosting activity and the
 * home activity held by the application, and starts the home class again.
 */
package com.aa2000.android.Fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import com.aa2000.android.Activity.HomeActivity;
import com.aa2000.android.Application.MobileAirportsApplication;
import com.aa2000.android.Fragment.base.BaseFragment;
import com.aa2000.android.R;
import com.aa2000.android.Util.Utils;

public class SettingsLanguageChooserFragment extends BaseFragment {

    protected RadioButton rdbArmenian;
    protected RadioButton rdbEnglish;
    protected RadioButton rdbSpanish;
    protected RadioButton rdbPortuguese;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_setting_language_chooser, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        setToolbarTitle(getString(R.string.settings_language));
        initViews();
        initListener();
        // setChecked does not fire OnClickListener, so marking the current language here does not
        // trigger a restart.
        selectLanguage();
    }

    protected void selectLanguage() {
        // Matching ignores case and uses prefixes: anything starting with "esp" or "spa" marks
        // Spanish, "por" marks Portuguese, and everything else, including values for other
        // languages, marks English.
        if (Utils.getLanguage(getActivity()).toLowerCase().startsWith("esp") ||
                Utils.getLanguage(getActivity()).toLowerCase().startsWith("spa")) {

            rdbSpanish.setChecked(true);
        } else if (Utils.getLanguage(getActivity()).toLowerCase().startsWith("por")) {

            rdbPortuguese.setChecked(true);
        }else {
            rdbEnglish.setChecked(true);
        }
    }

    protected void initViews() {

        rdbEnglish = (RadioButton) getView().findViewById(R.id.rdbEnglish);
        rdbSpanish = (RadioButton) getView().findViewById(R.id.rdbSpanish);
        rdbPortuguese = (RadioButton) getView().findViewById(R.id.rdbPortuguese);
    }

    protected void initListener() {
        rdbEnglish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The click only acts when the button ends up checked. The button's label text
                // becomes the stored language, and the prefix checks here and in SettingsFragment
                // later match against that text.
                if (rdbEnglish.isChecked()) {
                    // English lenguaje
                    Utils.setLanguage(getActivity(), rdbEnglish.getText().toString());
                    restartApp();
                }
            }
        });

        rdbPortuguese.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (rdbPortuguese.isChecked()) {
                    // Portuguese lenguaje
                    Utils.setLanguage(getActivity(), rdbPortuguese.getText().toString());
                    restartApp();
                }
            }
        });

        rdbSpanish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (rdbSpanish.isChecked()) {
                    // Spanish lenguaje
                    Utils.setLanguage(getActivity(), rdbSpanish.getText().toString());
                    restartApp();
                }
            }
        });
    }

    /**
     * Relaunches the home activity so that screens built in the old language are replaced.
     */
    protected void restartApp() {
        Intent intent = new Intent(getActivity(), getHomeClass());
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        MobileAirportsApplication mobileAirportsApplication = (MobileAirportsApplication) getActivity().getApplicationContext();
        // Any exception from either finish call is swallowed, so the new home activity is still
        // started below.
        try {
            getActivity().finish();
            mobileAirportsApplication.getHomeActivity().finish();
        } catch (Exception e) {

        }
        startActivity(intent);
    }

    /**
     * Hook for subclasses to restart into a different home activity.
     */
    protected Class getHomeClass() {
        return HomeActivity.class;
    }
}
