/*
 * Binds a CheckList item to an editable row that has an empty text field, a delete button, a swipe
 * layout and a drag handle, for typing a new checklist name. The adapter's bind call connects the
 * swipe helper, clears the text and tags the views with the item, then hands the text field the
 * adapter's editor-action listener. It also shows or hides the soft keyboard as focus changes, and
 * starts a drag when the handle is touched.
 */
package com.aa2000.android.Adapter.Checklist;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.support.v4.view.MotionEventCompat;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.aa2000.android.Model.checklist.CheckList;
import com.aa2000.android.R;
import com.aa2000.android.Util.OnStartDragListener;
import com.chauthai.swipereveallayout.SwipeRevealLayout;
import com.chauthai.swipereveallayout.ViewBinderHelper;

public class EmptyCheckListViewHolder extends BindViewHolder<CheckList> {
    @BindView(R.id.text_name) protected EditText text_name;
    @BindView(R.id.button_delete) protected View button_delete;
    @BindView(R.id.image_handle) protected ImageView image_handle;
    @BindView(R.id.swipeRevealLayout) protected SwipeRevealLayout swipeRevealLayout;
    @BindView(R.id.checklist_overlay) protected View checklist_overlay;

    public EmptyCheckListViewHolder(View view, Context context) {
        super(view, context);
    }

    @Override
    void bind(CheckList object) {
        // The text is cleared on every bind, so text left in a recycled row never shows for
        // another item.
        this.text_name.setText("");
        // The tag lets the editor-action listener read the item back from the text view it
        // receives.
        this.text_name.setTag(object);
        this.button_delete.setTag(object);
    }

    public void bind(final CheckList item, final ViewBinderHelper helper, final OnStartDragListener listener,
                     final TextView.OnEditorActionListener editListener) {
        helper.bind(swipeRevealLayout, item.toString());
        this.bind(item);

        this.text_name.setOnEditorActionListener(editListener);
        this.text_name.setOnFocusChangeListener((v, hasFocus) -> {
            // On gaining focus, the field asks for focus again and opens the keyboard for it; on
            // losing focus, the keyboard is closed through the field's window token.
            if (hasFocus) {
                InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                v.requestFocus();
                imm.showSoftInput(v, 0);
            } else {
                ((InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE))
                        .hideSoftInputFromWindow(v.getWindowToken(), 0);
            }
        });

        // Same drag start as the full row: it fires on the first touch, and returning false leaves
        // the event unconsumed.
        this.image_handle.setOnTouchListener((v, event) -> {
            if (MotionEventCompat.getActionMasked(event) == MotionEvent.ACTION_DOWN) {
                listener.onStartDrag(EmptyCheckListViewHolder.this);
            }
            return false;
        });
    }

    @LayoutRes
    static int getContentResource() {
        return R.layout.viewholder_checklist_empty;
    }
}
