/*
 * About screen that reuses ChatFragment's web view to show terms and conditions instead of a chat
 * page. loadUrl asks MobileAirportsService for the terms and shows the first entry whose language
 * field contains the first two characters of the app's short language; if none matches, it shows
 * the first entry. saveCookie is overridden to do nothing.
 */
package com.aa2000.android.Fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;

import com.aa2000.android.Fragment.consultas.ChatFragment;
import com.aa2000.android.Interface.OnServiceFinish;
import com.aa2000.android.Model.TermsAndConditions;
import com.aa2000.android.R;
import com.aa2000.android.Service.MobileAirportsService;
import com.aa2000.android.Util.Utils;

import java.util.List;

public class TermsFragment extends ChatFragment {


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setToolbarTitle(getString(R.string.settings_about));
    }


    @Override
    protected void saveCookie() {

    }

    @Override
    protected void loadUrl() {

        MobileAirportsService.getInstance(getActivity()).getTermsAndconditions(new OnServiceFinish<TermsAndConditions>() {
            @Override
            public void onFinish(List<TermsAndConditions> terms) {
                super.onFinish(terms);

                try {
                    for (TermsAndConditions t : terms) {
                        // For example, a short language of "pt" gives "pt", which matches any
                        // entry whose getIdioma() contains "pt".
                        String app = Utils.getShortLanguage(getActivity()).subSequence(0, 2).toString();

                        if (t.getIdioma().contains(app)) {

                            // A null base URL loads the HTML as inline data. Returning stops the
                            // fallback below from replacing the matched text.
                            webView.loadDataWithBaseURL(null, t.getTerminosTexto(), "text/html", "UTF-8", null);
                            return;
                        }
                    }

                    webView.loadDataWithBaseURL(null, terms.get(0).getTerminosTexto(), "text/html", "UTF-8", null);
                } catch (NullPointerException e) {
                    Log.e("TermsFragment", e.getMessage());
                }
            }

            @Override
            public void onError(String s) {

            }
        });
    }


}
