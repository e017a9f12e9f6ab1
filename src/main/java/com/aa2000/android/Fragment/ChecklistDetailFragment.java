/*
 * Shows one checklist's notes in a reorderable list with a completion progress bar, and lets the
 * user add, rename, reorder, delete and check off notes stored in Realm. onResume opens a Realm,
 * loads the checklist named by the "checklist_id" argument and hands the adapter detached copies
 * of its notes; onPause removes the listeners and closes that Realm, so every write path expects
 * to run between the two. Each write first swaps the one change listener on notes and then runs a
 * transaction, and that listener pushes fresh copies to the adapter. While the fragment is
 * attached, the host activity's add button opens a bottom sheet for new notes.
 */
package com.aa2000.android.Fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ProgressBar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.aa2000.android.Activity.base.BarActivity;
import com.aa2000.android.Adapter.Checklist.NoteAdapter;
import com.aa2000.android.Fragment.base.BaseFragment;
import com.aa2000.android.Model.checklist.CheckList;
import com.aa2000.android.Model.checklist.Note;
import com.aa2000.android.R;
import com.aa2000.android.Util.GoogleAnalyticManager;
import com.aa2000.android.Util.OnStartDragListener;
import com.aa2000.android.Util.checklist.OnDataListener;
import com.aa2000.android.Util.checklist.SimpleItemTouchHelperCallback;
import com.facebook.FacebookSdk;

import io.realm.OrderedRealmCollectionChangeListener;
import io.realm.Realm;
import io.realm.RealmChangeListener;
import io.realm.RealmResults;

import java.util.Date;
import java.util.List;
import java.util.UUID;

import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEvent;
import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEventListener;
import net.yslibrary.android.keyboardvisibilityevent.Unregistrar;

import np.TextView;

public class ChecklistDetailFragment extends BaseFragment implements View.OnClickListener, OnStartDragListener<Note>, OnDataListener {

    @BindView(R.id.empty_state_textview)
    protected TextView emptyStateText;

    @BindView(R.id.recycler)
    protected RecyclerView recycler;
    @BindView(R.id.task_progress_bar)
    protected ProgressBar task_progress_bar;
    @BindView(R.id.text_task_progress)
    protected TextView text_task_progress;

    /**
     * Started from onStartDrag when a row asks to be dragged.
     */
    private ItemTouchHelper touchHelper;
    /**
     * Set on each bottom sheet opening; the dialog's dismiss and cancel listeners use it to stop
     * keyboard events.
     */
    private Unregistrar unregistrar;
    private NoteAdapter adapter;
    private Realm realm;
    /**
     * The checklist loaded in onResume; new notes are appended to its note list and deletes
     * renumber that list.
     */
    private CheckList listItem;
    /**
     * The checklist's notes sorted by "order"; its one listener is swapped before each write, so
     * the next Realm change reaches the matching handler.
     */
    private RealmResults<Note> notes;

    // region Read Change Listener
    private final RealmChangeListener<RealmResults<Note>> readChangeListener = results -> {
        adapter.setData(realm.copyFromRealm(results));
    };
    // endregion

    // region CRUD Listener
    private final OrderedRealmCollectionChangeListener<RealmResults<Note>> crudListener = (results, changeSet) -> {
        // Passes the change set so the adapter can apply insertions, deletions and edits
        // individually, then recounts progress from the managed results.
        adapter.setData(realm.copyFromRealm(results), changeSet);
        refreshProgress(results);
    };
    // endregion

    private String TAG = ChecklistDetailFragment.class.getName();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_checklist, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, getView());

        recycler.setLayoutManager(new LinearLayoutManager(getContext()));
        // The list's size does not depend on its contents, so adding or removing notes does not
        // force a relayout of the RecyclerView itself.
        recycler.setHasFixedSize(true);
        // Handles the keyboard's Next action on a row; the fragment is passed twice after it, once
        // as drag starter and once as data listener.
        recycler.setAdapter(adapter = new NoteAdapter((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_NEXT) {
                // Each row's text field carries its Note as the view tag.
                Note editItem = (Note) v.getTag();

                if (editItem != null) {
                    notes.removeAllChangeListeners();
                    notes.addChangeListener(crudListener);
                    realm.executeTransaction(r -> {
                        // The tagged note can be a detached copy from the adapter, so the managed
                        // note is fetched again by id before being written inside the transaction.
                        Note refreshedItem = realm.where(Note.class).equalTo("id", editItem.getId()).findFirst();
                        refreshedItem.setTitle(v.getText().toString());

                        // Only append a new empty note if none of the existing notes is blank
                        for (Note item : listItem.getNotes().sort("order")) {
                            // A note with a null or "" title counts as blank; finding one ends the
                            // transaction lambda early, keeping the title change but adding no
                            // note.
                            if (item.getTitle() == null) {
                                return;
                            }
                            if (item.getTitle().equals("")) {
                                return;
                            }
                        }
                        // Keeps only the low 31 bits of the UUID's upper half, so ids fall in 0 to
                        // 2147483647 and are never negative.
                        Note noteItem = realm.createObject(Note.class, UUID.randomUUID().getMostSignificantBits() & 0x7fffffffL);
                        noteItem.setTitle("");
                        noteItem.setAlertOn(false);
                        noteItem.setDate(new Date());
                        // The order equals the count before adding, so the note goes last: with
                        // orders 0, 1, 2 the new note gets 3.
                        noteItem.setOrder(listItem.getNotes().size());
                        listItem.getNotes().add(noteItem);
                    });
                }
                // Consumes Next even when the row has no tagged note; other actions fall through
                // to default handling.
                return true;
            }
            return false;
        }, this, this));

        // The callback works on the adapter, so swipes and moves are applied to its list;
        // onStopDrag then writes the new order back.
        SimpleItemTouchHelperCallback callback = new SimpleItemTouchHelperCallback(adapter);
        touchHelper = new ItemTouchHelper(callback);
        touchHelper.attachToRecyclerView(recycler);

        // Sending analytics data
        GoogleAnalyticManager.getInstance(FacebookSdk.getApplicationContext()).sendView(GoogleAnalyticManager.VIEW_HOME_CHECKLIST_DETAIL);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The add button belongs to the host activity and is shared, so it is shown and wired here
        // and hidden and unwired again in onDetach.
        View addButton = getActivity().findViewById(R.id.addButton);

        if (addButton != null) {
            addButton.setVisibility(View.VISIBLE);
            addButton.setOnClickListener(this);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();

        View addButton = getActivity().findViewById(R.id.addButton);

        if (addButton != null) {
            addButton.setVisibility(View.GONE);
            addButton.setOnClickListener(null);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Opened on every resume and closed in onPause, keeping one open Realm per visible period.
        realm = Realm.getDefaultInstance();

        Bundle args = getArguments();

        // An id of 0 stands for a missing argument; then no checklist is loaded and listItem and
        // notes keep their earlier values.
        long checkListId = args.getLong("checklist_id", 0);

        if (checkListId != 0) {
            listItem = realm.where(CheckList.class).equalTo("id", checkListId).findFirst();

            ((BarActivity) getActivity()).setToolbarTitle(listItem.getName());

            notes = listItem.getNotes().sort("order");
            // The adapter and the progress count both get detached copies, which stay readable
            // after the Realm is closed.
            adapter.setData(realm.copyFromRealm(notes));
            refreshProgress(realm.copyFromRealm(notes));
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        if (notes != null) {
            // Removing listeners before close stops results from calling back into the adapter
            // after the pause.
            notes.removeAllChangeListeners();
        }

        realm.close();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.addButton) {
            showNewNoteDialog();
        }
    }

    private void showNewNoteDialog() {
        View bottomSheet = getLayoutInflater().inflate(R.layout.viewholder_note_empty, null);

        final BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(getActivity());

        final EditText editText = bottomSheet.findViewById(R.id.text_name);
        // Hiding the keyboard saves any typed text as a new note, dismisses the sheet and scrolls
        // to the last row.
        unregistrar = KeyboardVisibilityEvent.registerEventListener(getActivity(), new KeyboardVisibilityEventListener() {
            @Override
            public void onVisibilityChanged(boolean isOpen) {
                if (!isOpen) {
                    if (editText.getText().toString().length() > 0) {
                        notes.removeAllChangeListeners();
                        notes.addChangeListener(crudListener);
                        realm.executeTransaction(r -> {
                            Note noteItem = realm.createObject(Note.class, UUID.randomUUID().getMostSignificantBits() & 0x7fffffffL);
                            noteItem.setTitle(editText.getText().toString());
                            noteItem.setAlertOn(false);
                            noteItem.setDate(new Date());
                            noteItem.setOrder(listItem.getNotes().size());
                            listItem.getNotes().add(noteItem);
                        });
                    }

                    bottomSheetDialog.dismiss();

                    // The scroll is wrapped because smoothScrollToPosition can throw
                    // IllegalArgumentException; the error is only logged.
                    try {
                        if (recycler.getAdapter().getItemCount() > 0) {
                            recycler.smoothScrollToPosition(recycler.getAdapter().getItemCount() - 1);
                        }
                    }catch (IllegalArgumentException e) {
                        Log.e(TAG, "recycler.smoothScrollToPosition(recycler.getAdapter().getItemCount() - 1);");
                    }
                }
            }
        });

        editText.setOnEditorActionListener((v, actionId, event) -> {
            // Next with non-empty text adds a note and keeps the sheet open for the next one;
            // empty text falls through and adds nothing.
            if (actionId == EditorInfo.IME_ACTION_NEXT && editText.getText().toString().length() > 0) {
                Log.e(TAG, "showNewNoteDialog() -> EditorInfo.IME_ACTION_NEXT");
                // Sending analytics data
                GoogleAnalyticManager.getInstance(FacebookSdk.getApplicationContext()).sendEvent("Checklist", "Nueva Tarea", "Tarea");
                GoogleAnalyticManager.getInstance(FacebookSdk.getApplicationContext()).sendEvent("Checklist", "Nueva Tarea - Nombre", editText.getText().toString());

                notes.removeAllChangeListeners();
                notes.addChangeListener(crudListener);
                realm.executeTransaction(r -> {
                    Note noteItem = realm.createObject(Note.class, UUID.randomUUID().getMostSignificantBits() & 0x7fffffffL);
                    noteItem.setTitle(editText.getText().toString());
                    noteItem.setAlertOn(false);
                    noteItem.setDate(new Date());
                    noteItem.setOrder(listItem.getNotes().size());
                    listItem.getNotes().add(noteItem);
                });
                // The adapter learns of the new note only on the next looper turn (none yet: -1)
                if (recycler.getAdapter().getItemCount() > 0) {
                    recycler.smoothScrollToPosition(recycler.getAdapter().getItemCount() - 1);
                }
                // Clearing the field also stops a later keyboard hide from saving the same text a
                // second time.
                editText.setText("");
                return true;
            }
            return false;
        });

        // Dismiss and cancel both unregister, so the keyboard listener never outlives its sheet.
        bottomSheetDialog.setOnDismissListener(dialog -> {
            if (unregistrar != null) {
                unregistrar.unregister();
            }
        });

        bottomSheetDialog.setOnCancelListener(dialog -> {
            if (unregistrar != null) {
                unregistrar.unregister();
            }
        });

        bottomSheetDialog.setContentView(bottomSheet);

        // Asks for the keyboard to be shown as soon as the sheet opens.
        bottomSheetDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

        bottomSheetDialog.show();

    }

    @Override
    public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
        touchHelper.startDrag(viewHolder);
    }

    @Override
    public void onStopDrag(List<Note> data) {
        // A drag can end after onPause has closed the Realm; writing then would fail, so the new
        // order is dropped.
        if (realm.isClosed()) {
            return;
        }
        notes.removeAllChangeListeners();
        notes.addChangeListener(readChangeListener);
        realm.executeTransaction(r -> {
            int order = 0;
            // Orders are rewritten 0 to n-1 following the adapter's list, both on the copy and on
            // the managed note found by id.
            for (Note item : data) {
                item.setOrder(order++);
                Note refreshItem = realm.where(Note.class).equalTo("id", item.getId()).findFirst();
                refreshItem.setOrder(item.getOrder());
            }
        });
    }

    public void deleteNote(@NonNull Note note) {
        notes.removeAllChangeListeners();
        notes.addChangeListener(crudListener);
        realm.executeTransaction(r -> {
            int order = 0;
            // Renumbers the other notes without gaps before the delete: deleting order 1 from 0,
            // 1, 2 leaves 0, 1.
            for (Note item : listItem.getNotes().sort("order")) {
                if (item.getId() != note.getId()) {
                    item.setOrder(order++);
                }
            }
            // findAll by id means an id that no longer exists deletes nothing instead of failing.
            RealmResults<Note> queryResult = realm.where(Note.class).equalTo("id", note.getId()).findAll();
            queryResult.deleteAllFromRealm();
        });
        // A deleted note's reminder goes with it
        NoteDetailFragment.cancelAlarm(getContext(), note);
    }

    public void swapCheck(@NonNull Note note) {
        Log.e("Notification", "swapCheck -> (note)");
        notes.removeAllChangeListeners();
        notes.addChangeListener(crudListener);
        realm.executeTransaction(r -> {
            Note noteItem = r.where(Note.class).equalTo("id", note.getId()).findFirst();
            // The stored done flag becomes the opposite of the flag on the passed note.
            noteItem.setDone(!note.isDone());
        });

        // When the passed note reports not done its reminder is cancelled; otherwise a reminder is
        // scheduled only if its alert is on.
        if (!note.isDone()) {
            Log.e("Notification", "swapCheck -> (!note.isDone(NO))");
            NoteDetailFragment.cancelAlarm(getContext(), note);
        } else {
            Log.e("Notification", "swapCheck -> (note.isDone(YES))");
            if (note.isAlertOn()) {
                Log.e("Notification", "swapCheck -> (note.isAlertOn())");
                NoteDetailFragment.scheduleAlarmNotification(getContext(), NoteDetailFragment.getNoteNotification(getContext(), note), note);
            }
        }
    }

    private void refreshProgress(List<Note> noteList) {

        // Max and secondary progress are both set to the note count, so the secondary bar is
        // always full and the primary shows done notes: 2 done out of 5 fills two fifths.
        if (noteList != null && noteList.size() > 0) {
            task_progress_bar.setMax(noteList.size());
            task_progress_bar.setSecondaryProgress(noteList.size());

            int realProgress = 0;

            for (Note note : noteList) {
                if (note.isDone()) {
                    realProgress++;
                }
            }

            task_progress_bar.setProgress(realProgress);
            text_task_progress.setText(getContext().getResources().getString(R.string.label_task_done, realProgress, noteList.size()));
        } else {
            // For null or empty lists both bars are zeroed and the no-task label is shown; max
            // keeps its last value.
            task_progress_bar.setProgress(0);
            task_progress_bar.setSecondaryProgress(0);
            text_task_progress.setText(R.string.label_no_task);
        }
    }

    // region Feedback Empty State changes
    private void changeEmptyState(int visibility) {
        // Called by the adapter through OnDataListener as its data turns empty or gets items.
        emptyStateText.setVisibility(visibility);
    }

    @Override
    public void onEmptyData() {
        changeEmptyState(View.VISIBLE);
    }

    @Override
    public void onDataWithItems() {
        changeEmptyState(View.GONE);
    }
    // endregion

}
