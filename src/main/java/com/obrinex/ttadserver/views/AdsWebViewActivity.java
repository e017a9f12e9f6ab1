/*
 * Shows an ad URL in a WebView under a toolbar, with the toolbar color and icon set taken from the
 * launching intent's extras. onCreate loads the "url" extra. The menu picks its icons from the
 * "theme" extra and from the forward history. Menu actions reload the page, go forward, or share
 * or open that same extra. Calls that change history call invalidateOptionsMenu, so the menu is
 * rebuilt and the forward icon follows canGoForward. The nested WebViewClient closes the activity
 * when a loading URL contains a fixed marker.
 */
package com.obrinex.ttadserver.views;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.obrinex.ttadserver.R;

/**
 * Clase soporte para mostrar los anuncios en un WebView, se aplican los extras segun los recibe.
 * Para abrir esta clase directamente el intent debe incluir los extras
 * "url", y opcionalmente "toolbarColor" (p. ej. "#FF5612") y "theme" ("black" o "white").
 */

public class AdsWebViewActivity extends AppCompatActivity {

    private Toolbar toolbar;
    private WebView webView;

    /**
     * These are assigned each time onCreateOptionsMenu runs and stay null before the first menu
     * build.
     */
    private MenuItem foward_button;
    private MenuItem refresh_button;
    private MenuItem share_button;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.ads_activity_webview);

        toolbar =(Toolbar)findViewById(R.id.ads_web_view_toolbar);
        webView = (WebView)findViewById(R.id.ads_web_view);

        setSupportActionBar(toolbar);

        // The title is hidden and set to a blank space, so only icons show in the toolbar.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbar.setTitle(" ");

        // The navigation icon goes through onBackPressed, so it steps back through web history
        // before it closes the screen.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // An empty default means no color change; any other value must be a string
        // Color.parseColor accepts, such as "#FF5612".
        String toolbarColor = getIntent().getExtras().getString("toolbarColor", "");

        if(!toolbarColor.equals("")) {
            toolbar.setBackgroundColor(Color.parseColor(toolbarColor));
        }

        // The client is set before loadUrl, so the very first load already passes through its
        // onPageStarted check.
        webView.setWebViewClient(new AdsWebViewActivity.myWebClient());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl(getIntent().getExtras().getString("url"));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.ads_web_view_menu, menu);

        foward_button = menu.findItem(R.id.nextPage);
        refresh_button = menu.findItem(R.id.refresh);
        share_button = menu.findItem(R.id.share);

        // Only "black" selects the white icon set; a missing extra or any other value gets the
        // default icons.
        String theme = getIntent().getExtras().getString("theme", "white");

        if(theme.equals("black")) {

            toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.close_white));
            toolbar.setOverflowIcon(getResources().getDrawable(R.drawable.more_white));

            refresh_button.setIcon(getResources().getDrawable(R.drawable.refresh_white));
            share_button.setIcon(getResources().getDrawable(R.drawable.share_white));

            // canGoForward is read only when the menu is built, so this icon stays current only
            // because each history change calls invalidateOptionsMenu.
            if(webView.canGoForward())
                foward_button.setIcon(getResources().getDrawable(R.drawable.forward_activo_white));
            else
                foward_button.setIcon(getResources().getDrawable(R.drawable.forward_inactivo_white));
        } else {
            toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.close));
            toolbar.setOverflowIcon(getResources().getDrawable(R.drawable.more));

            refresh_button.setIcon(getResources().getDrawable(R.drawable.refresh));
            share_button.setIcon(getResources().getDrawable(R.drawable.share));

            if(webView.canGoForward())
                foward_button.setIcon(getResources().getDrawable(R.drawable.forward_activo));
            else
                foward_button.setIcon(getResources().getDrawable(R.drawable.forward_inactivo));
        }

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId() == R.id.refresh) {
            /* REFRESH */
            webView.reload();
        } else if(item.getItemId() == R.id.nextPage) {
            /* NEXT PAGE */

            if(webView.canGoForward()) {
                webView.goForward();
                invalidateOptionsMenu();
            }
        } else if(item.getItemId() == R.id.share) {
            /* SHARE */

            String url = getIntent().getExtras().getString("url");

            // Shares the URL the activity was opened with, not the page shown after in-page
            // navigation.
            Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
            shareIntent.setType("text/plain");
            shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, url);
            startActivity(Intent.createChooser(shareIntent, "Compartir con"));
        } else if(item.getItemId() == R.id.toBrowser) {
            /* OPEN IN BROWSER */

            String url = getIntent().getExtras().getString("url");

            // Like share, this opens the original "url" extra in whichever app handles ACTION_VIEW
            // for it.
            Intent launchBrowser = new Intent(Intent.ACTION_VIEW);
            launchBrowser.setData(Uri.parse(url));
            startActivity(launchBrowser);
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Back first walks the WebView history and closes the activity only when no page is
        // behind; after two link clicks, leaving takes three presses.
        if(webView.canGoBack()) {
            webView.goBack();
            invalidateOptionsMenu();
        } else {
            super.onBackPressed();
        }
    }

    public class myWebClient extends WebViewClient
    {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon)
        {
            // Any URL that contains this text anywhere finishes the activity as the page starts,
            // and super is still called afterwards.
            String redirectURL = "controlreturn";


            if (url.contains(redirectURL)) {
                finish();
            }
            super.onPageStarted(view, url, favicon);
        }
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // A new page can clear the forward history, so the menu is rebuilt to update that icon.
            invalidateOptionsMenu();
        }
    }
}
