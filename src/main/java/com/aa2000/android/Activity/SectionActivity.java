/*
 * Hosts one fragment chosen at runtime from the launching intent's extras, and shows a toolbar
 * title that those extras may supply.
 */
package com.aa2000.android.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;

import com.aa2000.android.Activity.base.BarActivity;
import com.aa2000.android.Fragment.base.ListHeaderManagerFragment;

/**
 * The string constants are the extra keys callers use. FRAGMENT_KEY holds a fragment class name,
 * TITLE the toolbar text and ID a category id.
 */
public class SectionActivity extends BarActivity {
    public static final String FRAGMENT_KEY = "fragment_key";
    public static final String TITLE = "screen_title";
    public static final String ID = "product_id";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showBumper();
        String title = getIntent().getStringExtra(TITLE);
        if (title != null) {
            setToolbarTitle(title);
        }
        addBackPressed();
    }

    /**
     * Returns without adding anything when there is no intent, no extras or no class name. All
     * extras, not only FRAGMENT_KEY, are handed to the new fragment as its arguments.
     */
    @Override
    protected void setFragment() {
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }

        Bundle args = intent.getExtras();
        if (args == null) {
            return;
        }

        //Get fragment class key and instantiate it.
        String fragmentClass = args.getString(FRAGMENT_KEY);
        if (fragmentClass == null) {
            return;
        }

        Fragment fragment = Fragment.instantiate(this, fragmentClass, args);
        // When an ID extra is present, the named class must be a ListHeaderManagerFragment, or
        // this cast throws ClassCastException.
        if(getIntent().getStringExtra(ID) != null)
            ((ListHeaderManagerFragment) fragment).setCategoryID(getIntent().getStringExtra(ID));

        changeFragment(fragment, false);
    }

    @Override
    public void onBackPressed() {
        finish();
    }
}
