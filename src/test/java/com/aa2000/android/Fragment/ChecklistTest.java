/*
 * Exercises checklists kept in Realm through their screens: list rows in the home's checklist
 * section, a list's notes in ChecklistDetailActivity and a note's reminder in NoteDetailActivity.
 * Helpers read row names after idling the main looper, click a view in a row's holder, and add an
 * entry by typing in the add sheet and firing a keyboard action. Reminders are picked out of
 * AlarmManager's scheduled alarms by their NotificationPublisher intent. That lets the tests check
 * that a reminder is set, fires a notification, and is cancelled with its note or list.
 */
package com.aa2000.android.Fragment;

import static com.aa2000.android.Fragment.Screens.click;
import static com.aa2000.android.Fragment.Screens.dialogWith;
import static com.aa2000.android.Fragment.Screens.follow;
import static com.aa2000.android.Fragment.Screens.home;
import static com.aa2000.android.Fragment.Screens.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.aa2000.android.Activity.ChecklistDetailActivity;
import com.aa2000.android.Activity.HomeActivity;
import com.aa2000.android.Activity.NoteDetailActivity;
import com.aa2000.android.Adapter.Checklist.CheckListAdapter;
import com.aa2000.android.Model.checklist.CheckList;
import com.aa2000.android.Model.checklist.Note;
import com.aa2000.android.R;
import com.aa2000.android.Service.broadcastReceiver.NotificationPublisher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import io.realm.Realm;

/** Checklists and their notes (Realm), with a note's reminder. */
@RunWith(RobolectricTestRunner.class)
public class ChecklistTest {

    /**
     * Idles first so pending adapter changes are laid out. findViewHolderForAdapterPosition
     * returns null for a row not laid out, so every row must fit on screen.
     */
    private static List<String> rows(RecyclerView recycler) {
        shadowOf(Looper.getMainLooper()).idle();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < recycler.getAdapter().getItemCount(); i++) {
            names.add(((TextView) recycler.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.text_name)).getText().toString());
        }
        return names;
    }

    /**
     * Same rule: the row at this position must be laid out, or the call fails with a null holder.
     */
    private static void row(RecyclerView recycler, int position, int view) {
        click(recycler.findViewHolderForAdapterPosition(position).itemView.findViewById(view));
    }

    /** The add sheet from the toolbar's add button, a name, and the keyboard's action. */
    private static void add(Activity activity, String name, int action) {
        click(activity.findViewById(R.id.addButton));
        // dialogWith returns the showing sheet that holds a text_name field.
        EditText text = (EditText) dialogWith(R.id.text_name).findViewById(R.id.text_name);
        text.setText(name);
        // Runs the field's editor action as the keyboard's key would. The tests pass Done for
        // lists and Next for notes.
        text.onEditorAction(action);
        // Idling lets the insert reach the list before rows are read.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void listsAreCreatedRenamedReorderedDeletedAndOpened() throws Exception {
        HomeActivity home = home();
        home.showChecklist(new RoboMenuItem());
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView recycler = home.findViewById(R.id.recycler);
        // With no lists stored, the empty-state text is shown.
        assertTrue(home.findViewById(R.id.empty_state_tv).isShown());

        // Rows keep the order in which the lists were created.
        for (String name : new String[]{"Equipaje", "Documentos", "Compras"}) add(home, name, EditorInfo.IME_ACTION_DONE);
        assertEquals("[Equipaje, Documentos, Compras]", rows(recycler).toString());
        assertFalse(home.findViewById(R.id.empty_state_tv).isShown());

        // The edit button opens the sheet already filled with that row's name.
        row(recycler, 1, R.id.button_edit);
        EditText rename = (EditText) dialogWith(R.id.text_name).findViewById(R.id.text_name);
        assertEquals("Documentos", rename.getText().toString());
        rename.setText("Pasaportes");
        rename.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals("[Equipaje, Pasaportes, Compras]", rows(recycler).toString());

        CheckListAdapter adapter = (CheckListAdapter) recycler.getAdapter();
        // Moving position 2 to 0, then dropping, gives Compras, Equipaje, Pasaportes. Deleting row
        // 1 then removes Equipaje.
        adapter.onItemMove(2, 0); // dragged by its handle to the top, then dropped
        adapter.onItemDropped();
        row(recycler, 1, R.id.button_delete);
        assertEquals("[Compras, Pasaportes]", rows(recycler).toString());

        // Switching sections rebuilds the list from Realm, so the recycler is looked up again
        // below.
        home.showProfile(new RoboMenuItem()); // away and back: the order is the stored one
        home.showChecklist(new RoboMenuItem());
        recycler = home.findViewById(R.id.recycler);
        assertEquals("[Compras, Pasaportes]", rows(recycler).toString());

        // The row's overlay starts the list's detail, titled with its name.
        row(recycler, 1, R.id.checklist_overlay);
        ChecklistDetailActivity detail = follow(home, ChecklistDetailActivity.class);
        assertEquals("Pasaportes", ((TextView) detail.findViewById(R.id.toolbarTitle)).getText().toString());
    }

    /** A list kept in Realm, opened as its row does. */
    private static ChecklistDetailActivity openList(String name) throws Exception {
        home();
        Realm realm = Realm.getDefaultInstance();
        // Stores a list under key 42 in one transaction; this Realm instance is closed once
        // written.
        realm.executeTransaction(r -> r.createObject(CheckList.class, 42L).setName(name));
        realm.close();
        // The detail finds the list by the id in this extra.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChecklistDetailActivity.class).putExtra("checklist_id", 42L);
        return Robolectric.buildActivity(ChecklistDetailActivity.class, intent).setup().get();
    }

    @Test
    public void notesAreAddedTickedDeletedAndOpenedWithTheProgress() throws Exception {
        ChecklistDetailActivity list = openList("Viaje");
        RecyclerView recycler = list.findViewById(R.id.recycler);
        TextView progress = list.findViewById(R.id.text_task_progress);
        ProgressBar bar = list.findViewById(R.id.task_progress_bar);
        // With no notes, the progress shows label_no_task.
        assertEquals(list.getString(R.string.label_no_task), progress.getText().toString());

        click(list.findViewById(R.id.addButton));
        EditText text = (EditText) dialogWith(R.id.text_name).findViewById(R.id.text_name);
        for (String name : new String[]{"Pasaporte", "Cargador", "Abrigo"}) {
            text.setText(name);
            text.onEditorAction(EditorInfo.IME_ACTION_NEXT); // the field clears for the next one
        }
        // Each Next stores the name and empties the field, so the last value is empty.
        assertEquals("", text.getText().toString());
        assertEquals("[Pasaporte, Cargador, Abrigo]", rows(recycler).toString());
        // The progress counts ticked notes out of all notes.
        assertEquals("0 de 3 tareas completas", progress.getText().toString());

        row(recycler, 1, R.id.check_note);
        row(recycler, 2, R.id.check_note);
        assertEquals("2 de 3 tareas completas", progress.getText().toString());
        assertEquals(2, bar.getProgress());
        // Row 2 is unticked again. Deleting untouched row 0 leaves Cargador ticked and Abrigo not:
        // 1 of 2, and the bar's max becomes 2.
        row(recycler, 2, R.id.check_note); // ticked off again
        row(recycler, 0, R.id.button_delete);
        assertEquals("[Cargador, Abrigo]", rows(recycler).toString());
        assertEquals("1 de 2 tareas completas", progress.getText().toString());
        assertEquals(2, bar.getMax());

        row(recycler, 1, R.id.note_overlay);
        NoteDetailActivity note = follow(list, NoteDetailActivity.class);
        // In the note's screen, the title sits in the text_task_progress field.
        assertEquals("Abrigo", ((TextView) note.findViewById(R.id.text_task_progress)).getText().toString());
    }

    @Test
    public void eachNoteChangeReachesTheListOnceWithItsProgress() throws Exception {
        ChecklistDetailActivity list = openList("Viaje");
        RecyclerView recycler = list.findViewById(R.id.recycler);
        TextView progress = list.findViewById(R.id.text_task_progress);
        // Only inserts and removals are recorded, as "+position" or "-position". A repeated or
        // extra notice for one change would show up in the expected lists.
        List<String> told = new ArrayList<>(); // what the list is told, to animate its rows
        recycler.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override public void onItemRangeInserted(int at, int count) { told.add("+" + at); }
            @Override public void onItemRangeRemoved(int at, int count) { told.add("-" + at); }
        });
        add(list, "Pasaporte", EditorInfo.IME_ACTION_NEXT);
        add(list, "Cargador", EditorInfo.IME_ACTION_NEXT);
        // The two adds arrive once each, at positions 0 and 1.
        assertEquals("[Pasaporte, Cargador] 0 de 2 tareas completas [+0, +1]", rows(recycler) + " " + progress.getText() + " " + told);
        row(recycler, 1, R.id.check_note);
        assertEquals("[Pasaporte, Cargador] 1 de 2 tareas completas", rows(recycler) + " " + progress.getText());
        row(recycler, 0, R.id.button_delete);
        // The list grew only by "-0": ticking raised no insert or removal, and the delete raised
        // exactly one.
        assertEquals("[Cargador] 1 de 1 tareas completas [+0, +1, -0]", rows(recycler) + " " + progress.getText() + " " + told);
    }

    /** The alarms that publish a note's notification. */
    private static List<ShadowAlarmManager.ScheduledAlarm> reminders(AlarmManager alarms) {
        List<ShadowAlarmManager.ScheduledAlarm> out = new ArrayList<>();
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(alarms).getScheduledAlarms()) {
            // Alarms without an operation, or whose intent targets another component, are skipped,
            // so only note reminders count.
            Intent intent = alarm.operation == null ? null : shadowOf(alarm.operation).getSavedIntent();
            if (intent != null && intent.getComponent() != null
                    && intent.getComponent().getClassName().equals(NotificationPublisher.class.getName())) out.add(alarm);
        }
        return out;
    }

    @Test
    public void aNotesReminderIsSetPublishedAndCancelledWhenTheNoteGoes() throws Exception {
        ChecklistDetailActivity list = openList("Viaje");
        RecyclerView recycler = list.findViewById(R.id.recycler);
        add(list, "Vacuna", EditorInfo.IME_ACTION_NEXT);
        row(recycler, 0, R.id.note_overlay);
        NoteDetailActivity note = follow(list, NoteDetailActivity.class);
        EditText title = note.findViewById(R.id.text_task_progress);
        // The typed title is not yet stored, and turning the alert on must not lose it.
        title.setText("Vacuna antigripal"); // typed, not yet stored with Done

        click(note.findViewById(R.id.alertOverlay));
        assertTrue(((android.widget.CompoundButton) note.findViewById(R.id.alarm_switch)).isChecked());
        assertEquals("Vacuna antigripal", title.getText().toString());
        click(note.findViewById(R.id.date_overlay));
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        // The latest dialog is the date picker opened by date_overlay; it is moved to tomorrow
        // before the confirm.
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        date.updateDate(tomorrow.get(Calendar.YEAR), tomorrow.get(Calendar.MONTH), tomorrow.get(Calendar.DAY_OF_MONTH));
        click(date.getButton(DialogInterface.BUTTON_POSITIVE));
        note.onBackPressed(); // the reminder is kept on leaving

        AlarmManager alarms = (AlarmManager) note.getSystemService(Context.ALARM_SERVICE);
        // Leaving the note keeps its reminder. The first one must trigger on tomorrow's day of
        // year, and its toast begins with alarm_set_for.
        ShadowAlarmManager.ScheduledAlarm alarm = reminders(alarms).get(0);
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarm.getTriggerAtMs());
        assertEquals(tomorrow.get(Calendar.DAY_OF_YEAR), at.get(Calendar.DAY_OF_YEAR));
        assertTrue(String.valueOf(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()).startsWith(note.getString(R.string.alarm_set_for)));

        // send() delivers the saved broadcast to NotificationPublisher, and idling lets it post
        // the notification.
        alarm.operation.send(); // the alarm goes off
        shadowOf(Looper.getMainLooper()).idle();
        NotificationManager notifications = (NotificationManager) note.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> shown = shadowOf(notifications).getAllNotifications();
        assertEquals(1, shown.size());
        // The title is the stored "Vacuna", not the typed text, because that text was never
        // stored.
        assertEquals("Vacuna", shadowOf(shown.get(0)).getContentTitle().toString());

        click(note.findViewById(R.id.date_overlay)); // a new reminder, then the note goes
        date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Confirming the picker again sets a new reminder. After leaving, exactly one reminder
        // alarm is scheduled.
        click(date.getButton(DialogInterface.BUTTON_POSITIVE));
        note.onBackPressed();
        assertEquals(1, reminders(alarms).size());
        row(recycler, 0, R.id.button_delete);
        // Deleting the note must also cancel its reminder.
        assertEquals(0, reminders(alarms).size());
    }

    @Test
    public void aDeletedListTakesItsNotesAndTheirReminders() throws Exception {
        HomeActivity home = home();
        Realm realm = Realm.getDefaultInstance();
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        realm.executeTransaction(r -> {
            // Note 7, with its alert on for tomorrow, is created and added to list 42's notes in
            // the same transaction.
            Note note = r.createObject(Note.class, 7);
            note.setTitle("Vacuna");
            note.setAlertOn(true);
            note.setDate(tomorrow.getTime());
            r.createObject(CheckList.class, 42L).getNotes().add(note);
        });
        // copyFromRealm gives an unmanaged copy to pass to the scheduling methods.
        Note note = realm.copyFromRealm(realm.where(Note.class).findFirst());
        // Schedules the reminder through NoteDetailFragment's static methods without opening the
        // note's screen.
        NoteDetailFragment.scheduleAlarmNotification(home, NoteDetailFragment.getNoteNotification(home, note), note);
        AlarmManager alarms = (AlarmManager) home.getSystemService(Context.ALARM_SERVICE);
        assertEquals(1, reminders(alarms).size());

        home.showChecklist(new RoboMenuItem());
        shadowOf(Looper.getMainLooper()).idle();
        // Deleting the only list row must remove its notes from Realm and cancel their reminder.
        row(home.findViewById(R.id.recycler), 0, R.id.button_delete);
        assertEquals(0, realm.where(Note.class).findAll().size());
        assertEquals(0, reminders(alarms).size());
        // This instance was opened here and is still used by the queries above, so it is closed
        // only at the end.
        realm.close();
    }
}
