/*
 * Shows the user's checklists, stored in Realm, in a reorderable list and handles adding,
 * renaming, reordering and deleting them. The Realm instance and the sorted live query are opened
 * in onResume and closed in onPause. The adapter holds unmanaged copies, so each write looks up
 * its CheckList again by id inside a transaction. Before each write, the query's listeners are
 * replaced by exactly one. After an add, rename or delete that listener is crudListener, which
 * forwards the change set. After a drag it is readChangeListener, which reloads the whole list.
 */
package com.aa2000.android.Fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.aa2000.android.Adapter.Checklist.CheckListAdapter;
import com.aa2000.android.Fragment.base.BaseFragment;
import com.aa2000.android.Model.checklist.CheckList;
import com.aa2000.android.Model.checklist.Note;
import com.aa2000.android.R;
import com.aa2000.android.Util.GoogleAnalyticManager;
import com.aa2000.android.Util.OnStartDragListener;
import com.aa2000.android.Util.checklist.OnDataListener;
import com.aa2000.android.Util.checklist.SimpleItemTouchHelperCallback;
import com.facebook.FacebookSdk;

import io.realm.OrderedCollectionChangeSet;
import io.realm.OrderedRealmCollectionChangeListener;
import io.realm.Realm;
import io.realm.RealmChangeListener;
import io.realm.RealmResults;

import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEvent;
import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEventListener;
import net.yslibrary.android.keyboardvisibilityevent.Unregistrar;

public class ChecklistFragment extends BaseFragment implements View.OnClickListener, OnStartDragListener<CheckList>, CheckListAdapter.OnEditListener, OnDataListener {

    @BindView(R.id.recycler)
    protected RecyclerView recyclerView;
    @BindView(R.id.empty_state_tv)
    protected TextView emptyStateText;

    /**
     * Drag helper attached to the recycler view; onStartDrag hands it a holder to start a drag by
     * hand.
     */
    private ItemTouchHelper touchHelper;
    private CheckListAdapter adapter;
    /**
     * Opened in onResume and closed in onPause, and reassigned on each resume.
     */
    private Realm realm;
    /**
     * Live query of every CheckList sorted by order ascending; it is recreated on each resume
     * along with its listener.
     */
    private RealmResults<CheckList> lists;
    /**
     * Keyboard-visibility registration of the sheet shown last; it is unregistered when that sheet
     * is dismissed or cancelled.
     */
    private Unregistrar unregistrar;

    private String TAG = ChecklistFragment.class.getName();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_checklist_list, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, getView());

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setHasFixedSize(true);
        // Inline rename from a list row: on Done, the row's CheckList tag gives the id and the
        // managed object with that id is renamed. Done is consumed even when the tag is null;
        // other actions return false so the default IME handling runs.
        recyclerView.setAdapter(adapter = new CheckListAdapter(this, new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    CheckList data;
                    if ((data = (CheckList) v.getTag()) != null) {
                        Log.e(TAG, "recyclerView.setAdapter(adapter = new CheckListAdapter()");
                        // Removing and then adding leaves exactly one listener, so the rename
                        // reaches the adapter once, together with its change set.
                        lists.removeAllChangeListeners();
                        lists.addChangeListener(crudListener);
                        realm.executeTransaction(new Realm.Transaction() {
                            @Override
                            public void execute(Realm realm) {
                                (realm.where(CheckList.class).equalTo("id", data.getId()).findFirst()).setName(v.getText().toString());
                            }
                        });
                    }
                    return true;
                }
                return false;
            }
        }, this, this));

        // Drag and swipe gestures go to the adapter through this callback; touchHelper is also
        // used by onStartDrag.
        ItemTouchHelper.Callback callback = new SimpleItemTouchHelperCallback(adapter);
        touchHelper = new ItemTouchHelper(callback);
        touchHelper.attachToRecyclerView(recyclerView);

        GoogleAnalyticManager.getInstance(FacebookSdk.getApplicationContext()).sendView(GoogleAnalyticManager.VIEW_HOME_CHECKLIST);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The add button belongs to the activity layout, so it is shown and pointed at this
        // fragment here and is hidden and released in onDetach; if the layout has no such view,
        // nothing happens.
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
        // Opened on each resume and closed by onPause, so realm and lists are usable only between
        // the two.
        realm = Realm.getDefaultInstance();
        lists = realm.where(CheckList.class).findAll().sort("order");
        lists.addChangeListener(crudListener);
        // The adapter gets unmanaged copies: edits in it do not touch the database, and the copies
        // stay readable after the Realm closes.
        adapter.setData(realm.copyFromRealm(lists));
    }

    @Override
    public void onPause() {
        super.onPause();
        // The listener is removed before closing so that no callback runs against a closed Realm.
        lists.removeAllChangeListeners();
        realm.close();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.addButton) {
            showAddChecklistDialog();
        }
    }

    /**
     * Bottom sheet for a new list name. Pressing Done with text, or closing the keyboard with
     * text, creates a CheckList with a random id and the typed name, dismisses the sheet and
     * scrolls to the last row. Closing the keyboard with empty text only dismisses the sheet.
     */
    private void showAddChecklistDialog() {
        Log.e(TAG, "showAddChecklistDialog()");
        View editable = getLayoutInflater().inflate(R.layout.viewholder_checklist_empty, null);
        final BottomSheetDialog sheet = new BottomSheetDialog(getActivity());
        final EditText editText = (EditText) editable.findViewById(R.id.text_name);
        // Hiding the keyboard acts as a confirm; this listener stays registered until the sheet is
        // dismissed or cancelled.
        unregistrar = KeyboardVisibilityEvent.registerEventListener(getActivity(), new KeyboardVisibilityEventListener() {
            @Override
            public void onVisibilityChanged(boolean isOpen) {
                Log.e(TAG, "showAddChecklistDialog() -> onVisibilityChanged(A)");
                if (!isOpen) {
                    Log.e(TAG, "showAddChecklistDialog() -> onVisibilityChanged(B)");
                    if (editText.getText().toString().length() > 0) {
                        Log.e(TAG, "showAddChecklistDialog() -> onVisibilityChanged(C)");
                        lists.removeAllChangeListeners();
                        lists.addChangeListener(crudListener);
                        realm.executeTransaction(new Realm.Transaction() {
                            @Override
                            public void execute(Realm realm) {
                                // Masking the sign bit keeps the random id non-negative
                                CheckList checkListResponse = realm.createObject(CheckList.class, UUID.randomUUID().getMostSignificantBits() & Long.MAX_VALUE);
                                checkListResponse.setName(editText.getText().toString());
                                checkListResponse.setOrder(lists.size() - 1);
                            }
                        });
                    }
                    sheet.dismiss();
                    if (recyclerView.getAdapter().getItemCount() > 0) {
                        recyclerView.smoothScrollToPosition(recyclerView.getAdapter().getItemCount() - 1);
                    }
                }
            }
        });
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    Log.e(TAG, "showAddChecklistDialog() -> setOnEditorActionListener(A)");
                    if (editText.getText().toString().length() > 0) {
                        Log.e(TAG, "showAddChecklistDialog() -> setOnEditorActionListener(B)");
                        // Analytics gets the new-list event and the typed name before the write.
                        GoogleAnalyticManager.getInstance(FacebookSdk.getApplicationContext()).sendEvent("Checklist", "Nueva Lista", "Lista");
                        GoogleAnalyticManager.getInstance(FacebookSdk.getApplicationContext()).sendEvent("Checklist", "Nueva Lista - Nombre", editText.getText().toString());
                        lists.removeAllChangeListeners();
                        lists.addChangeListener(crudListener);
                        realm.executeTransaction(new Realm.Transaction() {
                            @Override
                            public void execute(Realm realm) {
                                CheckList checkListResponse = realm.createObject(CheckList.class, UUID.randomUUID().getMostSignificantBits() & Long.MAX_VALUE);
                                checkListResponse.setName(editText.getText().toString());
                                checkListResponse.setOrder(lists.size() - 1);
                            }
                        });
                        sheet.dismiss();
                        // The adapter learns of the new list only on the next looper turn: with no
                        // items yet, scrolling to position -1 is avoided.
                        if (recyclerView.getAdapter().getItemCount() > 0) {
                            recyclerView.smoothScrollToPosition(recyclerView.getAdapter().getItemCount() - 1);
                        }
                        return true;
                    }
                }
                // Done with empty text, or any other action, is not consumed, and the sheet stays
                // open.
                return false;
            }
        });
        // Both dismiss and cancel unregister the keyboard listener so it cannot fire for a sheet
        // that is gone.
        sheet.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (unregistrar != null)
                    unregistrar.unregister();
            }
        });
        sheet.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (unregistrar != null)
                    unregistrar.unregister();
            }
        });
        sheet.setContentView(editable);
        // Opens the soft keyboard as soon as the sheet shows, so the keyboard-close path has
        // something to close.
        sheet.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        sheet.show();
    }

    @Override
    public void onStartDrag(RecyclerView.ViewHolder holder) {
        touchHelper.startDrag(holder);
    }

    /**
     * Receives the adapter's items in their new displayed order. Each item gets its index as its
     * order, and the managed object with the same id is updated. For example, after dragging C
     * above A and B, the orders become C=0, A=1, B=2. Returns early if onPause has already closed
     * the Realm.
     */
    @Override
    public void onStopDrag(List<CheckList> data) {
        if (realm.isClosed())
            return;
        lists.removeAllChangeListeners();
        // Here readChangeListener replaces crudListener, so after a reorder the adapter reloads
        // the whole sorted list instead of applying per-row changes.
        lists.addChangeListener(readChangeListener);
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                int index = 0;
                for (CheckList response : data) {
                    response.setOrder(index);
                    CheckList checkList = realm.where(CheckList.class).equalTo("id", response.getId()).findFirst();
                    checkList.setOrder(response.getOrder());
                    index++;
                }
            }
        });
    }

    /**
     * Reloads the adapter with copies of the results and no change set.
     */
    private final RealmChangeListener<RealmResults<CheckList>> readChangeListener = new RealmChangeListener<RealmResults<CheckList>>() {
        @Override
        public void onChange(RealmResults<CheckList> results) {
            adapter.setData(realm.copyFromRealm(results));
        }
    };

    /**
     * Passes copies plus the change set so the adapter can apply insertions, deletions and
     * changes; the log line lists their indices.
     */
    private final OrderedRealmCollectionChangeListener<RealmResults<CheckList>> crudListener = new OrderedRealmCollectionChangeListener<RealmResults<CheckList>>() {
        @Override
        public void onChange(RealmResults<CheckList> results, OrderedCollectionChangeSet set) {
            Log.d("Realm add", "Person was loaded, or written to. "
                    + (set.getInsertions().length == 0 ? "" : "\n - Insertions: " + Arrays.toString(set.getInsertions()))
                    + (set.getDeletions().length == 0 ? "" : "\n - Deletions: " + Arrays.toString(set.getDeletions()))
                    + (set.getChanges().length == 0 ? "" : "\n - Changes: " + Arrays.toString(set.getChanges())));
            adapter.setData(realm.copyFromRealm(lists), set);
        }
    };

    /**
     * Rename sheet, prefilled with the current name and the cursor at its end. The CheckList is
     * kept in the EditText tag. Done with text, or closing the keyboard with text, renames the
     * managed object with that id and dismisses the sheet. Closing the keyboard with empty text
     * dismisses without saving, and Done with empty text is not consumed.
     */
    @Override
    public void editCheckList(@NonNull final CheckList response) {
        Log.e(TAG, "editCheckList()");
        View editable = getLayoutInflater().inflate(R.layout.viewholder_checklist_empty, null);
        final BottomSheetDialog sheet = new BottomSheetDialog(getActivity());
        final EditText editText = (EditText) editable.findViewById(R.id.text_name);
        editText.setText(response.getName());
        editText.setSelection(response.getName().length());
        editText.setTag(response);
        unregistrar = KeyboardVisibilityEvent.registerEventListener(getActivity(), new KeyboardVisibilityEventListener() {
            @Override
            public void onVisibilityChanged(boolean isOpen) {
                if (!isOpen) {
                    if (editText.getText().toString().length() > 0) {
                        Log.e(TAG, "editCheckList() -> onVisibilityChanged(B)");
                        lists.removeAllChangeListeners();
                        lists.addChangeListener(crudListener);
                        final CheckList data;
                        if ((data = (CheckList) editText.getTag()) != null) {
                            realm.executeTransaction(new Realm.Transaction() {
                                @Override
                                public void execute(Realm realm) {
                                    (realm.where(CheckList.class).equalTo("id", data.getId()).findFirst()).setName(editText.getText().toString());
                                }
                            });
                        }
                    }
                    sheet.dismiss();
                }
            }
        });
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE && editText.getText().toString().length() > 0) {
                    Log.e(TAG, "editCheckList() -> actionId == EditorInfo.IME_ACTION_DONE(B)");
                    GoogleAnalyticManager.getInstance(FacebookSdk.getApplicationContext()).sendEvent("Checklist", "Edit Lista - Nombre", editText.getText().toString());
                    lists.removeAllChangeListeners();
                    lists.addChangeListener(crudListener);
                    final CheckList data;
                    if ((data = (CheckList) editText.getTag()) != null) {
                        realm.executeTransaction(new Realm.Transaction() {
                            @Override
                            public void execute(Realm realm) {
                                (realm.where(CheckList.class).equalTo("id", data.getId()).findFirst()).setName(editText.getText().toString());
                            }
                        });
                    }
                    sheet.dismiss();
                    return true;
                }
                return false;
            }
        });
        sheet.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (unregistrar != null)
                    unregistrar.unregister();
            }
        });
        sheet.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (unregistrar != null)
                    unregistrar.unregister();
            }
        });
        sheet.setContentView(editable);
        sheet.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        sheet.show();
    }

    /**
     * Deletes a list and its notes in one transaction. The remaining lists are renumbered first,
     * in query order and skipping the deleted id: orders 0, 1 and 2 with the middle one deleted
     * become 0 and 1. Each note's alarm is cancelled through NoteDetailFragment before the note is
     * deleted, and the list itself goes last.
     */
    public void deleteCheckList(@NonNull final CheckList response) {
        lists.removeAllChangeListeners();
        lists.addChangeListener(crudListener);
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                int index = 0;
                for (CheckList data : lists) {
                    if (data.getId() != response.getId()) {
                        data.setOrder(index);
                        index++;
                    }
                }
                // its notes go with it, and their reminders
                for (Note note : response.getNotes()) {
                    NoteDetailFragment.cancelAlarm(getContext(), note);
                    realm.where(Note.class).equalTo("id", note.getId()).findAll().deleteAllFromRealm();
                }
                realm.where(CheckList.class).equalTo("id", response.getId()).findAll().deleteAllFromRealm();
            }
        });
    }

    /**
     * Takes a View visibility constant and applies it to the empty-state text.
     */
    private void changeEmptyState(int state) {
        emptyStateText.setVisibility(state);
    }

    /**
     * OnDataListener callbacks: empty data shows the empty-state text, and data with items hides
     * it.
     */
    @Override
    public void onEmptyData() {
        changeEmptyState(View.VISIBLE);
    }

    @Override
    public void onDataWithItems() {
        changeEmptyState(View.GONE);
    }
}
