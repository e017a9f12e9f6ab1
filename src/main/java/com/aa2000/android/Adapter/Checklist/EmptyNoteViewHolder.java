/*
 * Binds a Note to an editable row with an empty text field, a done checkbox and a delete button
 * inside a swipe layout. Each bind connects the swipe helper, clears and tags the views, sets the
 * checkbox and fades the text for done notes, and attaches the adapter's editor-action listener.
 * It also moves focus to the field and opens the keyboard, and a focus listener shows or hides the
 * keyboard as focus comes and goes.
 */
package com.aa2000.android.Adapter.Checklist;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import butterknife.BindView;

import com.aa2000.android.Model.checklist.Note;
import com.aa2000.android.R;
import com.chauthai.swipereveallayout.SwipeRevealLayout;
import com.chauthai.swipereveallayout.ViewBinderHelper;

import np.CheckBox;
import np.EditText;

public class EmptyNoteViewHolder extends BindViewHolder<Note> {
    @BindView(R.id.swipeRevealLayout) protected SwipeRevealLayout swipeRevealLayout;
    @BindView(R.id.text_name) protected EditText text_name;
    @BindView(R.id.note_overlay) protected View note_overlay;
    @BindView(R.id.button_delete) protected View button_delete;
    @BindView(R.id.check_note) protected CheckBox check_note;

    public EmptyNoteViewHolder(View view, Context context) {
        super(view, context);
    }


    @Override
    void bind(Note object) {
        // The text is cleared on every bind, so a recycled row never shows another note's draft.
        this.text_name.setText("");
        this.text_name.setTag(object);
        this.button_delete.setTag(object);
        // The checkbox follows the note's done flag, and it carries the note as a tag so its
        // handler can recover the note.
        this.check_note.setChecked(object.isDone());
        this.check_note.setTag(object);
        // Done notes are shown at half opacity: 0.5 when done, 1 otherwise.
        this.text_name.setAlpha(object.isDone() ? 0.5f : 1f);
    }

    public void bind(final Note item, final ViewBinderHelper helper, final TextView.OnEditorActionListener editListener) {
        helper.bind(swipeRevealLayout, item.toString());
        this.bind(item);

        this.text_name.setOnEditorActionListener(editListener);
        this.text_name.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                ((InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE))
                        .showSoftInput(v, 0);
            } else {
                ((InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE))
                        .hideSoftInputFromWindow(v.getWindowToken(), 0);
            }
        });
        // Focus and the keyboard are requested on every bind, so a newly shown empty row is ready
        // for typing at once.
        this.text_name.requestFocus();
        ((InputMethodManager) this.text_name.getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(this.text_name, 0);
    }

    @LayoutRes
    static int getContentResource() {
        return R.layout.viewholder_note_empty;
    }
}
