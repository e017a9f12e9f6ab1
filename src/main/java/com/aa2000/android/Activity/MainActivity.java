/*
 * A navigation-drawer activity that wraps its context for Calligraphy fonts and reacts to drawer
 * and custom menu clicks by closing the drawer. It tracks the last selected menu row so that it
 * can restore that row's look when another is picked. setMenuEnable and hideShareButton let
 * callers lock the drawer and switch the toolbar back to the drawer indicator. Its callbacks
 * dereference drawer, toggle and the toolbar buttons, so those must be set before any callback
 * runs.
 */
package com.aa2000.android.Activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.aa2000.android.Fragment.FindFlightFragment;
import com.aa2000.android.Interface.MenuItemClickListener;
import com.aa2000.android.Interface.OnAirportClickedListener;
import com.aa2000.android.Model.Airport;
import com.aa2000.android.Model.CustomMenuItem;
import com.aa2000.android.R;

import java.util.Stack;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class MainActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener, MenuItemClickListener, OnAirportClickedListener {

    protected Stack<String> fragmentStack;
    private NavigationView navigationView;
    private DrawerLayout drawer;
    private ActionBarDrawerToggle toggle;
    private RecyclerView menuRecyclerView;
    private ImageView shareButton, backButton;
    private LinearLayout lastMenuItemView;
    /**
     * Kept in step with lastMenuItemView; its image resource is what the previous row is reset to.
     */
    private CustomMenuItem lastMenuItem;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context is what lets Calligraphy apply custom fonts to the views this
        // activity inflates.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // The id is read but not used; every drawer item only closes the drawer.
        item.getItemId();

        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    @Override
    public void onMenuItemClick(LinearLayout view, CustomMenuItem menuItem) {
        // The first click has no previous row to reset; later clicks disable the old name, restore
        // the old item's image and hide its left line, while the new row's look is left unchanged
        // here.
        if (lastMenuItemView != null) {
            lastMenuItemView.findViewById(R.id.menuItemName).setEnabled(false);
            ((ImageView) lastMenuItemView.findViewById(R.id.menuItemImage)).
                    setImageResource(lastMenuItem.getImage());
            lastMenuItemView.findViewById(R.id.leftLine).setVisibility(View.INVISIBLE);
        }
        lastMenuItem = menuItem;
        lastMenuItemView = view;
        drawer.closeDrawer(GravityCompat.START);
    }

    @Override
    public void showAirport(Airport airport) {
        Fragment.instantiate(this, FindFlightFragment.class.getName());
    }

    public void setMenuEnable(Boolean enable) {
        // Unboxing a null Boolean throws NullPointerException. LOCK_MODE_LOCKED_CLOSED keeps the
        // drawer shut and blocks swipe-open.
        if (enable) {
            drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        } else {
            drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        }
    }

    public void hideShareButton() {
        shareButton.setVisibility(View.GONE);
        backButton.setVisibility(View.GONE);
        // Re-enabling the drawer indicator brings back the drawer icon in place of the hidden back
        // button.
        toggle.setDrawerIndicatorEnabled(true);
    }

    private void checkAddToBackStack(Boolean addToBackStack, FragmentManager fragmentManager,
                                     FragmentTransaction fragmentTransaction,
                                     String className, Fragment fragment, int depth) {
    }

    /**
     * super is not called, so results that arrive here are not passed on to fragments.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /**
     * With an empty body, the back key neither closes the drawer nor finishes the activity.
     */
    @Override
    public void onBackPressed() {
    }
}
