/*
 * Hosts a checklist's detail view and routes note clicks from its rows. Each handler reads the
 * Note stored as the clicked view's tag: delete and check toggles go to the visible
 * ChecklistDetailFragment, while selection opens NoteDetailActivity for that note. The fragment is
 * built from the launching intent's extras, and back finishes the screen.
 */
package com.aa2000.android.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.View;

import com.aa2000.android.Activity.base.BarActivity;
import com.aa2000.android.Fragment.ChecklistDetailFragment;
import com.aa2000.android.Model.checklist.Note;

public class ChecklistDetailActivity extends BarActivity {
    public static final String CHECKLIST_ID = "checklist_id";


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addBackPressed();
    }

    @Override
    protected void setFragment() {
        changeFragment(Fragment.instantiate(this, ChecklistDetailFragment.class
                .getName(), getIntent().getExtras()), false);
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    /**
     * Does nothing when the view has no tag, or when no fragment is registered under the
     * class-name tag or it is not visible; a tag of another type would throw ClassCastException.
     */
    public void onDeleteNoteClick(View v) {
        Note note = (Note) v.getTag();
        if (note != null) {
            ChecklistDetailFragment fragment = (ChecklistDetailFragment) getSupportFragmentManager().findFragmentByTag(ChecklistDetailFragment.class.getName());
            if (fragment != null && fragment.isVisible()) {
                fragment.deleteNote(note);
            }
        }
    }

    public void onSelectNoteClick(View v) {
        Note note = (Note) v.getTag();
        if (note != null) {
            Intent i = new Intent(this, NoteDetailActivity.class);
            Bundle b = new Bundle();
            // Passes only the note's id, under the key note_id.
            b.putLong("note_id", note.getId());
            i.putExtras(b);
            startActivity(i);
        }
    }

    public void onNoteCheckClick(View v) {
        Note note = (Note) v.getTag();
        if (note != null) {
            ChecklistDetailFragment fragment = (ChecklistDetailFragment) getSupportFragmentManager().findFragmentByTag(ChecklistDetailFragment.class.getName());
            if (fragment != null && fragment.isVisible()) {
                fragment.swapCheck(note);
            }
        }
    }
}
