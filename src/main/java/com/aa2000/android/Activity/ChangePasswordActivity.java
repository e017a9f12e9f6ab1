/*
 * Hosts the password-change screen: it enables back navigation, shows a ChangePasswordFragment
 * built from the launching intent's extras, and finishes on back.
 */
package com.aa2000.android.Activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;

import com.aa2000.android.Activity.base.BarActivity;
import com.aa2000.android.Fragment.ChangePasswordFragment;

public class ChangePasswordActivity extends BarActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addBackPressed();
    }

    @Override
    protected void setFragment() {
        changeFragment(Fragment.instantiate(this, ChangePasswordFragment.class
                .getName(), getIntent().getExtras()), false);
    }

    @Override
    public void onBackPressed() {
        // Closes the screen outright rather than stepping back through fragments.
        finish();
    }
}
