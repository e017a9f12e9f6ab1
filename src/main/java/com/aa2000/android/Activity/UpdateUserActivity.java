/*
 * Hosts UpdateUserFragment, passing it the launching intent's extras as arguments, and finishes
 * when back is pressed.
 */
package com.aa2000.android.Activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;

import com.aa2000.android.Activity.base.BarActivity;
import com.aa2000.android.Fragment.UpdateUserFragment;

public class UpdateUserActivity extends BarActivity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        addBackPressed();
    }

    @Override
    protected void setFragment() {
        // The extras may be null; they are passed through unchanged as the fragment's arguments.
        Bundle args = getIntent().getExtras();
        Fragment fragment = Fragment.instantiate(this, UpdateUserFragment.class.getName(), args);
        changeFragment(fragment, false);
    }

    @Override
    public void onBackPressed() {
        finish();
    }
}
