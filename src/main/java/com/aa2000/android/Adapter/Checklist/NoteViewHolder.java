/*
 * Binds a Note to a read-only swipe row that shows its title, a done checkbox, an information
 * icon, a delete button and an overlay. The adapter's bind call connects the swipe layout to the
 * shared helper and then fills the views. Several views carry the note as a tag, and the done
 * state sets the checkbox and fades the title and icon.
 */
package com.aa2000.android.Adapter.Checklist;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;

import com.aa2000.android.Model.checklist.Note;
import com.aa2000.android.R;
import com.chauthai.swipereveallayout.SwipeRevealLayout;
import com.chauthai.swipereveallayout.ViewBinderHelper;

import np.CheckBox;
import np.TextView;

public class NoteViewHolder extends BindViewHolder<Note> {
    @BindView(R.id.note_overlay) protected View note_overlay;
    @BindView(R.id.text_name) protected TextView text_name;
    @BindView(R.id.button_delete) protected View button_delete;
    @BindView(R.id.check_note) protected CheckBox check_note;
    @BindView(R.id.swipeRevealLayout) protected SwipeRevealLayout swipeRevealLayout;
    @BindView(R.id.icon_information) protected ImageView icon_information;

    public NoteViewHolder(View view, Context context) {
        super(view, context);
    }


    @Override
    void bind(Note object) {
        // The title is shown, not kept for editing; only the empty row takes typed text.
        this.text_name.setText(object.getTitle());
        // The note is stored as a tag on the delete button, overlay and checkbox, so their
        // handlers can recover it without a position.
        this.button_delete.setTag(object);
        this.note_overlay.setTag(object);
        this.check_note.setChecked(object.isDone());
        this.check_note.setTag(object);
        // The text and icon fade together to 0.5 for done notes and return to 1 otherwise, so a
        // recycled row never keeps an old fade.
        this.text_name.setAlpha(object.isDone() ? 0.5f : 1f);
        this.icon_information.setAlpha(object.isDone() ? 0.5f : 1f);
    }

    public void bind(final Note item, final ViewBinderHelper helper) {
        // The note's toString() is the key for its remembered swipe state in the shared helper.
        helper.bind(swipeRevealLayout, item.toString());
        this.bind(item);
    }

    @LayoutRes
    static int getContentResource() {
        return R.layout.viewholder_note;
    }
}
