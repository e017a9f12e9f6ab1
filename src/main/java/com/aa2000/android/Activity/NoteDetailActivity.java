/*
 * Hosts a NoteDetailFragment under a toolbar titled as a note, passing the launching intent's
 * extras, such as one under NOTE_ID, through as fragment arguments. On back it asks a visible
 * fragment to save its alarm and then finishes.
 */
package com.aa2000.android.Activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;

import com.aa2000.android.Activity.base.BarActivity;
import com.aa2000.android.Fragment.NoteDetailFragment;
import com.aa2000.android.R;

public class NoteDetailActivity extends BarActivity {


    public static final String NOTE_ID = "note_id";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setToolbarTitle(getString(R.string.title_note));
        addBackPressed();
    }

    @Override
    protected void setFragment() {
        changeFragment(Fragment.instantiate(this, NoteDetailFragment.class.getName(), getIntent().getExtras()), false);
    }

    @Override
    public void onBackPressed() {
        // The lookup uses the class name as the tag; if nothing is found or the fragment is
        // hidden, nothing is saved. finish() runs either way instead of super.onBackPressed().
        NoteDetailFragment frag = (NoteDetailFragment) getSupportFragmentManager().findFragmentByTag(NoteDetailFragment.class.getName());
        if(frag != null && frag.isVisible()) {
            frag.saveAlarm();
        }
        finish();
    }
}
