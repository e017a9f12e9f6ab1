/*
 * Binds one CheckList item to a swipe-to-reveal row that has a name label, delete and edit
 * buttons, an overlay and a drag handle. The adapter calls the four-argument bind, which first
 * connects the swipe layout to the shared helper, then fills the views through the one-argument
 * bind. Last, it attaches listeners that start a drag when the handle is touched and close the row
 * before calling the edit callback.
 */
package com.aa2000.android.Adapter.Checklist;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.support.v4.view.MotionEventCompat;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.aa2000.android.Model.checklist.CheckList;
import com.aa2000.android.R;
import com.aa2000.android.Util.OnStartDragListener;
import com.chauthai.swipereveallayout.SwipeRevealLayout;
import com.chauthai.swipereveallayout.ViewBinderHelper;

public class CheckListViewHolder extends BindViewHolder<CheckList> {
    @BindView(R.id.text_name) protected TextView text_name;
    @BindView(R.id.swipeRevealLayout) protected SwipeRevealLayout swipeRevealLayout;
    @BindView(R.id.button_delete) protected View button_delete;
    @BindView(R.id.image_handle) protected ImageView image_handle;
    @BindView(R.id.button_edit) protected View button_edit;
    @BindView(R.id.checklist_overlay) protected View checklist_overlay;

    public CheckListViewHolder(View view, Context context) {
        super(view, context);
    }

    @Override
    public void bind(CheckList object) {
        this.text_name.setText(object.getName());
        // The item is stored as a tag on the delete button, edit button and overlay, so a listener
        // on those views can read it back with getTag() without needing the adapter position.
        this.button_delete.setTag(object);
        this.button_edit.setTag(object);
        this.checklist_overlay.setTag(object);
    }

    public void bind(final CheckList item, final ViewBinderHelper helper, final OnStartDragListener listener,
                     final CheckListAdapter.OnEditListener editListener) {
        // The item's toString() is the helper's key, so two items with equal strings would share
        // one open or closed state.
        helper.bind(swipeRevealLayout, item.toString());
        this.bind(item);

        this.image_handle.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // A drag starts on the first touch of the handle; a long press is not needed. The
                // masked action ignores pointer-index bits.
                if (MotionEventCompat.getActionMasked(event) == MotionEvent.ACTION_DOWN) {
                    listener.onStartDrag(CheckListViewHolder.this);
                }
                // Returning false leaves the touch unconsumed, so the handle view still gets the
                // event.
                return false;
            }
        });

        this.button_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The revealed row is closed, with animation, before editing starts, so it is not
                // left swiped open.
                CheckListViewHolder.this.swipeRevealLayout.close(true);
                editListener.editCheckList(item);
            }
        });
    }

    @LayoutRes
    static int getContentResource() {
        return R.layout.viewholder_checklist;
    }
}
