/*
 * Keeps a list of Note items and shows them in a RecyclerView, binding each row to a
 * NoteViewHolder or an EmptyNoteViewHolder. Data arrives through setData, either as a full
 * replacement or with a change set that is replayed as per-row notifications. After either call,
 * the OnDataListener is told whether the list is empty. A drag calls onItemMove to reorder the
 * list live, and onItemDropped hands the final order to the drag listener.
 */
package com.aa2000.android.Adapter.Checklist;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.aa2000.android.Model.checklist.Note;
import com.aa2000.android.Util.OnStartDragListener;
import com.aa2000.android.Util.checklist.ItemTouchHelperAdapter;
import com.aa2000.android.Util.checklist.OnDataListener;
import com.chauthai.swipereveallayout.ViewBinderHelper;

import io.realm.OrderedCollectionChangeSet;

import java.util.Collections;
import java.util.List;

public class NoteAdapter extends RecyclerView.Adapter<BindViewHolder<Note>>
        implements ItemTouchHelperAdapter{
    /**
     * View-type codes read by onCreateViewHolder: COMMON_ITEM gives the read-only note row, and
     * any other value gives the editable empty row.
     */
    public static final int COMMON_ITEM = 205;
    public static final int EMPTY_ITEM = 200;
    /**
     * Backing list shared by binding, counting and reordering. It is empty until setData is
     * called, so the count starts at 0.
     */
    private List<Note> result = Collections.emptyList();
    /**
     * One swipe helper for all rows, so each note keeps its open or closed state across view
     * recycling.
     */
    private final ViewBinderHelper helper = new ViewBinderHelper();
    private final TextView.OnEditorActionListener editorListener;
    private final OnDataListener dataListener;
    private final OnStartDragListener mDragStartListener;

    /**
     * The first parameter is the keyboard editor-action listener, and only empty rows receive it.
     */
    public NoteAdapter(final TextView.OnEditorActionListener editListener, final OnStartDragListener mDragStartListener,
                       final OnDataListener dataListener) {
        this.editorListener = editListener;
        this.mDragStartListener = mDragStartListener;
        this.dataListener = dataListener;
    }

    public void setData(List<Note> result, OrderedCollectionChangeSet changes) {
        if (result == null) {
            result = Collections.emptyList();
        }
        // The list is stored before notifying, since the RecyclerView reads rows from it in
        // response. A null change set sends no row notification.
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
        // Empty or non-empty is reported only after the notifications, so the listener matches
        // what is shown.
        if (result.isEmpty()) {
            dataListener.onEmptyData();
        } else {
            dataListener.onDataWithItems();
        }
    }

    /**
     * Full replacement: the listener is told first, then the list is stored and all rows are
     * redrawn.
     */
    public void setData(List<Note> result) {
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
    public BindViewHolder<Note> onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // create a new view
        View v;
        if (viewType == COMMON_ITEM)
            v = LayoutInflater.from(parent.getContext()).inflate(NoteViewHolder.getContentResource(), parent, false);
        else
            v = LayoutInflater.from(parent.getContext()).inflate(EmptyNoteViewHolder.getContentResource(), parent, false);
        return viewType == COMMON_ITEM ? new NoteViewHolder(v, parent.getContext()) : new EmptyNoteViewHolder(v, parent.getContext());
    }

    @Override
    public void onBindViewHolder(@NonNull BindViewHolder<Note> viewHolder, final int position) {
        // Read-only rows need only the swipe helper; empty rows also get the editor-action
        // listener.
        if (viewHolder instanceof NoteViewHolder) {
            ((NoteViewHolder) viewHolder).bind(result.get(position), helper);
        }
        if (viewHolder instanceof EmptyNoteViewHolder) {
            ((EmptyNoteViewHolder) viewHolder).bind(result.get(position), helper, editorListener);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Every position reports COMMON_ITEM, so each row is created as a NoteViewHolder.
        return COMMON_ITEM;
    }

    @Override
    public int getItemCount() {
        return result.size();
    }

    @Override
    public void onItemMove(int fromPosition, int toPosition) {
        // The note moves by adjacent swaps. From 3 to 0, swap(3,2), swap(2,1) and swap(1,0) put it
        // at 0 and push rows 0 to 2 down by one.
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
        // The full reordered list goes to the drag listener when the drag ends; until then, only
        // this in-memory list has changed.
        mDragStartListener.onStopDrag(result);
    }
}
