/*
 * Shows the chat web page for the current airport in a WebView and carries a chat session cookie
 * across visits. onViewCreated sets up the views, preferences and airport short name, and
 * onActivityCreated then builds and loads the URL in loadUrl and installs the WebView clients. The
 * URL carries the airport, a fixed name, the saved sgwccid cookie if there is one, and a language
 * code. When the app goes to the background or the fragment detaches, the page is blanked and
 * saveCookie stores the sgwccid cookie before wiping all WebView cookies; after a background trip,
 * onResume loads the page again.
 */
package com.aa2000.android.Fragment.consultas;

import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.aa2000.android.Fragment.base.BaseFragment;
import com.aa2000.android.R;
import com.aa2000.android.Service.MobileAirportsService;
import com.aa2000.android.Util.Utils;


/**
 * Shows the web chat for the current airport in a WebView
 */
public class ChatFragment extends BaseFragment {

    protected WebView webView;
    protected String url;
    private String airport;
    protected ProgressBar progressBar;
    private LinearLayout noConnectionLayout;
    /**
     * Name of the preferences file that keeps the session value between runs.
     */
    private static String CHAT_PREFERENCES = "KChatPreferences";
    private SharedPreferences settings;
    private SharedPreferences.Editor editor;
    /**
     * Holds the cookie text in the form it was saved, such as sgwccid=abc, and is appended to the
     * URL unchanged.
     */
    private String sgwccid;
    /**
     * Set once the page has been blanked, so that onResume knows it must reload.
     */
    private boolean goBackground = false;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        //Establecer modo resize del teclado en esta vista
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        //Titulo
        setToolbarTitle(getString(R.string.chat_menu_titue));
        // The soft-input mode set above resizes the window when the keyboard opens, so the page
        // shrinks instead of being covered.
        return inflater.inflate(R.layout.fragment_chat, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        //Datos de inicializacion del webview
        webView = (WebView) view.findViewById(R.id.webView);
        progressBar = (ProgressBar) view.findViewById(R.id.progress);
        noConnectionLayout = (LinearLayout) view.findViewById(R.id.noConnectionLayout);
        // Checked only once, when the view is created. The panel does not follow later connection
        // changes, and the page load runs either way.
        if (Utils.hasInternet(getActivity())) {
            noConnectionLayout.setVisibility(View.GONE);
        } else {
            noConnectionLayout.setVisibility(View.VISIBLE);
        }
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setJavaScriptEnabled(true);
        // Mode 0 is MODE_PRIVATE. This file holds the saved "sgwccid" session value.
        settings = getActivity().getSharedPreferences(CHAT_PREFERENCES, 0);
        editor = settings.edit();
        // Read only here, while loadUrl reuses it on every reload, so an airport change shows only
        // after the view is recreated.
        airport = MobileAirportsService.getInstance(getActivity()).getCurrentAirport().getShortName();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // loadUrl runs before setupWebView, so the first load starts before the clients and the
        // cookie setting are installed.
        loadUrl();
        setupWebView();
    }

    protected void loadUrl() {
        // The empty default means no session has been saved, and the check below then skips the
        // cookie part.
        sgwccid = settings.getString("sgwccid", "");
        String nombre = "Mobile App";

        if ("Mobile App".equals("")) {
            this.url = getString(R.string.chat_url) + "?style=modern&case_airport=" + airport;
        } else {
            // Each run of whitespace becomes %20, so "Mobile App" becomes "Mobile%20App" and stays
            // one query value.
            nombre = nombre.replaceAll("\\s+", "%20");
            this.url = getString(R.string.chat_url) + "?style=modern&case_airport=" + airport + "&" + getResources().getString(R.string.chat_url_name) + nombre;
        }
        // Example: with airport ABC, saved value sgwccid=abc and a Spanish language, the URL is
        // chat_url + "?style=modern&case_airport=ABC&" + chat_url_name +
        // "Mobile%20App&sgwccid=abc&lang=es".
        if (!sgwccid.equals("")) {
            this.url += "&" + sgwccid;
        }
        this.url += "&lang=";

        String language;

        // A language chosen in the app (Utils.setLanguage) wins over the device locale. The
        // locale's display name is in its own language, so both prefixes are checked: "español"
        // and "Spanish" give es, "português" gives pt, anything else gives en.
        language = Utils.getLanguage(getActivity());

        if (language.toLowerCase().startsWith("esp") || language.toLowerCase().startsWith("spa")) {
            this.url += "es";
        } else if (language.toLowerCase().startsWith("por")) {
            this.url += "pt";
        } else {
            this.url += "en";
        }

        // Every reload goes through here, from onActivityCreated and from onResume, so the URL is
        // rebuilt each time with the latest saved session.
        webView.loadUrl(url);
    }

    protected void setupWebView() {
        //Configurar webView
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            webView.setWebViewClient(new WebViewClient() {

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    view.loadUrl(url);
                    return true;
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    progressBar.setVisibility(View.GONE);
                }
            });
        } else {
            webView.setWebChromeClient(new WebChromeClient() {
                @Override
                public void onProgressChanged(WebView view, int newProgress) {
                    super.onProgressChanged(view, newProgress);
                    if (newProgress == 100) {
                        progressBar.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
                    // Location is granted only to the chat page's own HTTPS host, and the final
                    // false means the choice is not remembered, so each prompt is decided again.
                    callback.invoke(origin, isChatOrigin(origin), false);
                }
            });
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    view.loadUrl(url);
                    return true;
                }
            });
        }

        CookieManager cookieManager = CookieManager.getInstance();
        // Cookies must be accepted for the page to set the sgwccid cookie that saveCookie reads
        // back.
        cookieManager.setAcceptCookie(true);


    }

    private boolean isChatOrigin(String origin) {
        // url is null until loadUrl has run, and any prompt before then is refused.
        if (origin == null || url == null) {
            return false;
        }
        Uri originUri = Uri.parse(origin);
        Uri chatUri = Uri.parse(url);
        return "https".equalsIgnoreCase(originUri.getScheme())
                && originUri.getHost() != null
                && originUri.getHost().equalsIgnoreCase(chatUri.getHost());
    }

    @Override
    public void onPause() {
        super.onPause();

        // Ordinary pauses, such as a dialog over the screen, leave the page running; only the case
        // where Utils reports the app sent to the background blanks it.
        if (Utils.isApplicationSentToBackground(getActivity())) {
            webView.stopLoading();
            goBackground = true;
            // Loading a blank page ends the chat page while the app is away, and its cookies are
            // saved just after.
            webView.loadUrl("about:blank");
            saveCookie();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (goBackground) {
            // Rebuilds the URL so that the session saved by saveCookie during the pause is sent
            // back.
            loadUrl();
            goBackground = false;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Does the same as the background case in onPause, but without checking whether the app is
        // still in front.
        webView.stopLoading();
        goBackground = true;
        webView.loadUrl("about:blank");
        saveCookie();
    }

    protected void saveCookie() {
        try {
            CookieManager cookieManager = CookieManager.getInstance();
            // getCookie returns all cookies for the URL as one "name=value; name2=value2" string,
            // or null if there are none.
            String cookieManagerStr = cookieManager.getCookie(url);
            if (cookieManagerStr != null) {
                if (cookieManagerStr.contains("sgwccid")) {
                    // Only the text before the first semicolon is kept. For "sgwccid=abc; x=1" the
                    // stored value is "sgwccid=abc".
                    String[] temp = cookieManagerStr.split(";");
                    sgwccid = temp[0];
                    editor.putString("sgwccid", sgwccid);
                    editor.commit();
                }
            }
            // Every cookie is wiped after the save, so the session comes back only through the
            // sgwccid value that loadUrl puts in the URL.
            CookieManager.getInstance().removeSessionCookie();
            CookieManager.getInstance().removeAllCookie();

        } catch (Exception e) {
        }
    }


}
