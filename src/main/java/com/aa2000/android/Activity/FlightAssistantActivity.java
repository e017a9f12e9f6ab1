/*
 * Hosts the flight assistant screen with the toolbar logo, back navigation and a bumper shown on
 * creation, and can swap its content to the Winclub view.
 */
package com.aa2000.android.Activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.Gravity;

import com.aa2000.android.Activity.base.BarActivity;
import com.aa2000.android.Fragment.FlightAssistantFragment;
import com.aa2000.android.Fragment.WinclubFragment;

public class FlightAssistantActivity extends BarActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showBumper();
        setToolbarLogo();
        addBackPressed();
    }

    @Override
    protected void setFragment() {
        changeFragment(new FlightAssistantFragment(), false);
    }

    /**
     * Closes the start-edge drawer and drops the logo before switching, so the Winclub view
     * appears without them.
     */
    public void showWinclub() {
        drawerLayout.closeDrawer(Gravity.START);
        removeToolbarLogo();
        changeFragment(Fragment.instantiate(this, WinclubFragment.class.getName()), false);
    }
}
