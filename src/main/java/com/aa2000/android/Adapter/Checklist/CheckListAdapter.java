/*
 * Keeps a list of CheckList items and shows them in a RecyclerView, creating one row holder per
 * item and passing each holder the shared swipe helper, a drag callback and the edit listeners.
 * Data comes in through setData, either as a full replacement or together with a change set that
 * is replayed as per-row notifications. After either call, the OnDataListener is told whether the
 * list is empty. A drag calls onItemMove to reorder the list live, and onItemDropped then passes
 * the final order to the drag listener.
 */
package com.aa2000.android.Adapter.Checklist;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.aa2000.android.Model.checklist.CheckList;
import com.aa2000.android.Util.OnStartDragListener;
import com.aa2000.android.Util.checklist.ItemTouchHelperAdapter;
import com.aa2000.android.Util.checklist.OnDataListener;
import com.chauthai.swipereveallayout.ViewBinderHelper;

import io.realm.OrderedCollectionChangeSet;

import java.util.Collections;
import java.util.List;

public class CheckListAdapter extends RecyclerView.Adapter<BindViewHolder<CheckList>>
        implements ItemTouchHelperAdapter {
    /**
     * View-type codes read by onCreateViewHolder: COMMON_ITEM inflates the full row, and any other
     * value inflates the editable empty row.
     */
    public static final int COMMON_ITEM = 105;
    public static final int EMPTY_ITEM = 100;
    /**
     * Backing list shared by binding, counting and drag reordering. It starts as an empty list so
     * getItemCount returns 0 before the first setData call.
     */
    private List<CheckList> result = Collections.emptyList();
    /**
     * One helper serves every row, so each row's swipe open or closed state is remembered by key
     * as views are recycled.
     */
    private final ViewBinderHelper helper = new ViewBinderHelper();
    private final OnEditListener editListener;
    private final OnDataListener dataListener;

    private final OnStartDragListener mDragStartListener;
    private final TextView.OnEditorActionListener editorListener;

    public CheckListAdapter(final OnStartDragListener mDragStartListener, final TextView.OnEditorActionListener editorListener,
                            final OnEditListener editListener, final OnDataListener dataListener) {
        this.mDragStartListener = mDragStartListener;
        this.editorListener = editorListener;
        this.editListener = editListener;
        this.dataListener = dataListener;
    }

    /**
     * Stores the new list first, because the notifications below make the RecyclerView read rows
     * from it. With a null change set, no row notification is sent at all.
     */
    public void setData(List<CheckList> result, OrderedCollectionChangeSet changes) {
        if (result == null) {
            result = Collections.emptyList();
        }
        this.result = result;
        if (changes != null) {
            // Notify delete changes
            for (int i = changes.getDeletions().length - 1; i >= 0; i--) {
                notifyItemRemoved(changes.getDeletions()[i]);
            }
            // Notify Insert changes
            for (int i = 0; i < changes.getInsertions().length; i++) {
                notifyItemInserted(changes.getInsertions()[i]);
            }
            // Notify update changes
            for (int i = 0; i < changes.getChanges().length; i++) {
                notifyItemChanged(changes.getChanges()[i]);
            }
        }
        // Runs after the notifications, so the listener sees the state that the list shows.
        if (result.isEmpty()) {
            dataListener.onEmptyData();
        } else {
            dataListener.onDataWithItems();
        }
    }

    /**
     * Full replacement. The listener is told first, then the list is stored and every row is
     * redrawn, since no change set is available here.
     */
    public void setData(List<CheckList> result) {
        if (result == null) {
            result = Collections.emptyList();
        }
        if (result.isEmpty()) {
            dataListener.onEmptyData();
        } else {
            dataListener.onDataWithItems();
        }
        this.result = result;
        notifyDataSetChanged();
    }

    @Override
    @NonNull
    public BindViewHolder<CheckList> onCreateViewHolder(@NonNull final ViewGroup parent, int viewType) {
        View v;
        if (viewType == COMMON_ITEM)
            v = LayoutInflater.from(parent.getContext()).inflate(CheckListViewHolder.getContentResource(), parent, false);
        else
            v = LayoutInflater.from(parent.getContext()).inflate(EmptyCheckListViewHolder.getContentResource(), parent, false);
        // The holder class follows the same choice as the layout, so each holder's bound fields
        // match the inflated views.
        return viewType == COMMON_ITEM ? new CheckListViewHolder(v, parent.getContext()) : new EmptyCheckListViewHolder(v, parent.getContext());
    }

    @Override
    public void onBindViewHolder(@NonNull BindViewHolder<CheckList> holder, int position) {
        // Each holder type takes a different listener: full rows get the edit callback, and empty
        // rows get the keyboard editor-action listener.
        if (holder instanceof CheckListViewHolder)
            ((CheckListViewHolder)holder).bind(result.get(position), helper, mDragStartListener, editListener);
        if (holder instanceof EmptyCheckListViewHolder)
            ((EmptyCheckListViewHolder)holder).bind(result.get(position), helper, mDragStartListener, editorListener);
    }

    @Override
    public int getItemViewType(int position) {
        // Every position reports COMMON_ITEM, so onCreateViewHolder takes its first branch for
        // every row.
        return COMMON_ITEM;
    }

    @Override
    public int getItemCount() {
        return result.size();
    }

    @Override
    public void onItemMove(int fromPosition, int toPosition) {
        // Moves the item one step at a time so that the rows between shift by one. From 1 to 3,
        // swap(1,2) then swap(2,3) leaves the item at 3, with old rows 2 and 3 now at 1 and 2.
        if (fromPosition < toPosition) {
            for (int i = fromPosition; i < toPosition; i++) {
                Collections.swap(result, i, i + 1);
            }
        } else {
            for (int i = fromPosition; i > toPosition; i--) {
                Collections.swap(result, i, i - 1);
            }
        }
        notifyItemMoved(fromPosition, toPosition);
    }

    @Override
    public void onItemDismiss(int position) {

    }

    @Override
    public void onItemDropped() {
        // Passes the whole list in its current order once the drag ends. Moves made during the
        // drag only change this in-memory list.
        mDragStartListener.onStopDrag(result);
    }


    /**
     * Callback for the edit button on a full checklist row; the bound item is given and is never
     * null.
     */
    public interface OnEditListener {
        void editCheckList(@NonNull CheckList item);
    }
}
