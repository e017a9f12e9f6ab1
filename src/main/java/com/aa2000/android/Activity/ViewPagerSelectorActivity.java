/*
 * Shows airports as swipeable pages with a parallax transition and a page indicator, using the
 * airport list held by the selector base class. It also defines a nested SectionActivity subclass
 * that shows a tour page in a web view.
 */
package com.aa2000.android.Activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.TextView;

import com.aa2000.android.Activity.base.SelectorActivity;
import com.aa2000.android.Adapter.AirportPagerAdapter;
import com.aa2000.android.R;
import com.aa2000.android.Util.GoogleAnalyticManager;
import com.xgc1986.parallaxPagerTransformer.ParallaxPagerTransformer;

import me.relex.circleindicator.CircleIndicator;

public class ViewPagerSelectorActivity extends SelectorActivity {

    private ViewPager viewPager;
    private TextView legend;

    private CircleIndicator circleIndicator;

    /**
     * Replaces SectionActivity's content with a web view layout that has JavaScript and DOM
     * storage enabled, then loads the tour URL from resources.
     */
    public static class TourActivity extends SectionActivity {

        protected WebView webview;

        @Override
        protected void onCreate(@Nullable Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);

            // The web view comes from the parking payment layout, and a parking page view is sent
            // to analytics.
            setContentView(R.layout.fragment_parking_paymentweb);
            webview = (WebView)findViewById(R.id.parking_webview);

            //ToolbarManager -> setupToolbar
            setToolbarTitle(getString(R.string.foto360));

            webview.setWebChromeClient(new WebChromeClient());
            webview.getSettings().setDomStorageEnabled(true);
            webview.getSettings().setJavaScriptEnabled(true);
            webview.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);

            loadURL();
            GoogleAnalyticManager.getInstance(this).sendView(getString(R.string.analytics_pageview_parking));
        }

        /**
         * Sets the toolbar title again, so the visible title is "Tour 360" rather than the one set
         * in onCreate.
         */
        public void loadURL(){
            setToolbarTitle("Tour 360");
            webview.loadUrl(getString(R.string.tour_url));
        }
    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The layout is set before super.onCreate, so it is in place for anything the base class
        // does with views during creation.
        setContentView(R.layout.activity_viewpager_selector);
        super.onCreate(savedInstanceState);
    }

    /**
     * The transformer applies its parallax to the airportImage view inside each page.
     */
    @Override
    public void loadView(){
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        //Parallax effect
        viewPager.setPageMargin(getResources().getDimensionPixelSize(R.dimen.xmicro_margin));
        viewPager.setPageTransformer(false, new ParallaxPagerTransformer(R.id.airportImage));
        //Set adapter
        final AirportPagerAdapter adapter = new AirportPagerAdapter(getSupportFragmentManager(), airportList, this);
        viewPager.setAdapter(adapter);

        legend = (TextView) findViewById(R.id.legend);
        circleIndicator = (CircleIndicator) findViewById(R.id.indicator);

        //If only one item, dont show paging stuff
        if(airportList.size() > 1)
            circleIndicator.setViewPager(viewPager);
        else{
            legend.setVisibility(View.GONE);
            circleIndicator.setVisibility(View.GONE);
        }
    }
}
