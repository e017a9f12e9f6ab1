/*
 * Shows the about screen: it inflates fragment_about, sets the toolbar title and appends the
 * installed app's version name to the version label's text once the view exists.
 */
package com.aa2000.android.Fragment;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aa2000.android.Fragment.base.BaseFragment;
import com.aa2000.android.R;

public class AboutFragment extends BaseFragment {

    private LinearLayout btnContact;
    private LinearLayout btnReview;
    private LinearLayout btnSuggestion;
    private TextView versionName;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_about, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setToolbarTitle(getString(R.string.settings_about));

        // initViews must run before the version lookup, because versionName stays null until
        // findViewById fills it.
        initViews();
        initListeners();
        try {
            // Looks up this app's own package with no extra flags. If the lookup throws, the label
            // keeps its layout text unchanged. Otherwise the existing label text and the version
            // name are joined by one space.
            final PackageInfo packageInfo = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0);
            versionName.setText(versionName.getText().toString() + " " + packageInfo.versionName);
        } catch (final PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    private void initViews() {
        // getView() is non-null only after onCreateView has returned, which is why this is called
        // from onViewCreated.
        versionName = (TextView) getView().findViewById(R.id.versionName);
    }

    private void initListeners() {

    }
}
