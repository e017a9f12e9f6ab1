/*
 * Shows and edits one stored Realm note chosen by the "note_id" argument. The Realm instance and
 * the managed note are opened in onResume and released in onPause, so every listener that writes
 * to them only works while the fragment is resumed. Each edit to the title, detail, date, time or
 * alert is written in a transaction on the managed note; the change listener then copies the note
 * out of Realm and refreshNote redraws the views from that copy. saveAlarm and the static helpers
 * build a notification and schedule or cancel an exact alarm that uses the note id as its request
 * code.
 */
package com.aa2000.android.Fragment;

import android.app.AlarmManager;
import android.app.DatePickerDialog;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.aa2000.android.Activity.SplashActivity;
import com.aa2000.android.Fragment.base.BaseFragment;
import com.aa2000.android.Model.checklist.Note;
import com.aa2000.android.R;
import com.aa2000.android.Service.broadcastReceiver.NotificationPublisher;
import com.google.gson.Gson;

import io.realm.Realm;
import io.realm.RealmChangeListener;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class NoteDetailFragment extends BaseFragment {
    /**
     * Also used by the static alarm helpers, which log under the same tag.
     */
    private static String TAG = NoteDetailFragment.class.getName();

    @BindView(R.id.text_task_progress)
    protected EditText text_task_name;

    @BindView(R.id.alarm_switch)
    protected Switch alarm_switch;

    @BindView(R.id.text_task_date)
    protected TextView text_task_date;

    @BindView(R.id.text_task_detail)
    protected EditText text_task_detail;

    @BindView(R.id.text_task_time)
    protected TextView text_task_time;

    @BindView(R.id.alertOverlay)
    protected View alertOverlay;

    @BindView(R.id.date_overlay)
    protected View date_overlay;

    @BindView(R.id.time_overlay)
    protected View time_overlay;

    /**
     * The live Realm object; valid only between onResume and onPause, and never loaded when the id
     * argument is 0.
     */
    private Note note;

    // The stored note as the screen last showed it.
    private Note shown;

    private Realm realm;

    /**
     * Passes a detached copy rather than the live object, so the snapshot kept in shown does not
     * change underneath and can be compared with the next copy.
     */
    private RealmChangeListener<Note> changeListener = object ->{
        Note copied = realm.copyFromRealm(object);
        refreshNote(copied);
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_note_detail, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, getView());

        // Tapping the alert area flips the stored flag; the switch then follows through the change
        // listener and refreshNote.
        alertOverlay.setOnClickListener(view1 -> realm.executeTransaction(realm
                -> note.setAlertOn(!note.isAlertOn())));

        text_task_name.setOnEditorActionListener((v, actionId, event) -> {
            // The title is stored only when the keyboard's Done action is used; returning true
            // consumes that action.
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                realm.executeTransaction(realm -> note.setTitle(text_task_name.getText().toString()));
                InputMethodManager inputMethodManager = (InputMethodManager)getActivity().getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                // Hides the keyboard and moves focus to the alert area so the text field stops
                // being edited.
                inputMethodManager.hideSoftInputFromWindow(getActivity().getWindow().getDecorView().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                alertOverlay.requestFocus();
                return true;
            }
            return false;
        });

        text_task_detail.setOnEditorActionListener((v, actionId, event) -> {
            // Same Done-only rule as the title: detail text that was typed but never confirmed is
            // not written.
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                realm.executeTransaction(realm -> note.setDetail(text_task_detail.getText().toString()));
                InputMethodManager inputMethodManager = (InputMethodManager)getActivity().getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMethodManager.hideSoftInputFromWindow(getActivity().getWindow().getDecorView().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                alertOverlay.requestFocus();
                return true;
            }
            return false;
        });

        date_overlay.setOnClickListener(v -> showDateDialog());

        time_overlay.setOnClickListener(v -> showTimeDialog());

        alarm_switch.setOnCheckedChangeListener((buttonView, isChecked) -> realm.executeTransaction(realm -> note.setAlertOn(isChecked)));
    }

    @Override
    public void onResume() {
        super.onResume();
        // A new Realm instance is opened on each resume and paired with the close in onPause.
        realm = Realm.getDefaultInstance();

        // An id of 0, which is also the default when the argument is absent, loads nothing and
        // leaves the views empty.
        long noteId = getArguments().getLong("note_id", 0);
        if (noteId !=0){
            note = realm.where(Note.class).equalTo("id", noteId).findFirst();
            // The listener fires after every committed change to this note, including the ones
            // this screen writes itself.
            note.addChangeListener(changeListener);
            Note copied = realm.copyFromRealm(note);
            // Draws the screen at once, without waiting for a change notification.
            refreshNote(copied);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (note != null) {
            // Listeners are removed before the Realm is closed, so no callback arrives once the
            // instance is gone.
            note.removeAllChangeListeners();
        }
        realm.close();
    }

    private void showTimeDialog() {
        final Calendar calendar = Calendar.getInstance();
        // Starts from the stored date, which refreshNote fills in when it is missing.
        calendar.setTimeInMillis(note.getDate().getTime());

        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);

        // The last argument selects the 12-hour clock. Seconds and milliseconds are zeroed, so
        // picking 9:05 on a note stored at 14:37:22.500 gives 09:05:00.000 on the same day.
        TimePickerDialog dialog = new TimePickerDialog(getContext(), (view1, hour1, minute1) -> {
            calendar.set(Calendar.HOUR_OF_DAY, hour1);
            calendar.set(Calendar.MINUTE, minute1);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);
            realm.executeTransaction(realm -> {
                note.setDate(new Date(calendar.getTimeInMillis()));
            });
        }, hour, minute, false);
        dialog.show();
    }

    private void showDateDialog() {
        final Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(note.getDate().getTime());
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);

        // Calendar.set(y, m, d) keeps the time of day and uses the same zero-based month as the
        // picker, so choosing 3 March turns 2023-01-10 09:05 into 2023-03-03 09:05.
        DatePickerDialog dialog = new DatePickerDialog(getContext(), (view1, year1, month1, dayOfMonth1) -> {
            calendar.set(year1, month1, dayOfMonth1);
            realm.executeTransaction(realm -> {
                note.setDate(new Date(calendar.getTimeInMillis()));
            });
        }, year, month, dayOfMonth);
        dialog.show();
    }

    private void refreshNote(Note note){
        DateFormat df = new SimpleDateFormat("EEEE, dd 'de' MMM 'de' yyyy");
        // "kk" counts hours 1 to 24, so a time of 00:15 is shown as "24:15 hs".
        DateFormat tf = new SimpleDateFormat("kk:mm 'hs'");
        if (note.getDate() == null){
            // a missing date is set on the managed note, which triggers the change listener again
            realm.executeTransaction(realm -> {
                Gson gson = new Gson();
                Log.e(TAG, gson.toJson(new Date()));
                this.note.setDate(new Date());
            });
        } else {
            // The title and detail follow the note only when their stored text changes, so what is
            // typed and not yet stored stays while the alert, date or time change.
            if (shown == null || !TextUtils.equals(shown.getTitle(), note.getTitle()))
                text_task_name.setText(note.getTitle());
            // Date and time labels are always rewritten, since they are plain text views and hold
            // no unsaved input.
            text_task_date.setText(df.format(note.getDate()));
            text_task_time.setText(tf.format(note.getDate()));
            if (shown == null || !TextUtils.equals(shown.getDetail(), note.getDetail()))
                text_task_detail.setText(note.getDetail());
            // Updated only after both comparisons, so the next refresh compares against what is
            // shown now.
            shown = note;
            alarm_switch.setChecked(note.isAlertOn());
            Gson gson = new Gson();
            Log.e(TAG, "df.format(note.getDate()) -> " + gson.toJson(df.format(note.getDate())));
            Log.e(TAG, "tf.format(note.getDate()) -> " + gson.toJson(tf.format(note.getDate())));
        }

    }

    public void saveAlarm(){
        Log.e(TAG, "saveAlarm() -> ");
        // An alarm exists only while the alert is on and the note is not done; any other state
        // cancels the note's alarm.
        if(note.isAlertOn() && !note.isDone()) {
            Gson gson = new Gson();
            Log.e(TAG, "saveAlarm(done) -> " + gson.toJson(note.getDate()));
            scheduleAlarmNotification(getContext(), getNoteNotification(getContext(), note), note);
        } else {
            Gson gson = new Gson();
            Log.e(TAG, "saveAlarm(cancel) -> " + gson.toJson(note.getDate()));
            cancelAlarm(getContext(), note);
        }
    }

    /**
     * Builds the reminder from the note's title and detail; defaults of 0 add no default sound,
     * vibration or lights, and tapping it relaunches the app through the launcher activity.
     */
    public static Notification getNoteNotification(Context context, Note note) {
        int notificationDefaults = 0;
        String CHANNEL_ID = "channel-01";

        int notificationIcon = R.drawable.pulsar_test2;

        NotificationCompat.Builder notificationBuilder;
        notificationBuilder = new NotificationCompat.Builder(context, CHANNEL_ID);
        notificationBuilder.setContentTitle(note.getTitle());
        notificationBuilder.setContentText(note.getDetail());
        notificationBuilder.setAutoCancel(true);
        notificationBuilder.setSmallIcon(notificationIcon);
        Bitmap largeNotificationIcon = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher);
        notificationBuilder.setLargeIcon(largeNotificationIcon);
        notificationBuilder.setDefaults(notificationDefaults);

        Intent resultIntent = new Intent(context, SplashActivity.class);
        resultIntent.setAction(Intent.ACTION_MAIN);
        resultIntent.addCategory(Intent.CATEGORY_LAUNCHER);

        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
        stackBuilder.addNextIntent(resultIntent);

        PendingIntent resultPendingIntent =
                stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);

        notificationBuilder.setContentIntent(resultPendingIntent);

        return notificationBuilder.build();
    }

    /**
     * Schedules a broadcast to NotificationPublisher that carries the built notification and the
     * note id. The id is also the request code, so each note has its own alarm, and
     * FLAG_CANCEL_CURRENT replaces any earlier alarm for the same note.
     */
    public static void scheduleAlarmNotification(Context context, Notification notification, Note note) {
        DateFormat tf = new SimpleDateFormat("EEEE, dd 'de' MMM 'de' yyyy ' a las ' kk:mm");
        Intent notificationIntent = new Intent(context, NotificationPublisher.class);
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(note.getDate().getTime());
        notificationIntent.putExtra(NotificationPublisher.NOTIFICATION_ID, note.getId());
        notificationIntent.putExtra(NotificationPublisher.NOTIFICATION, notification);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, note.getId(), notificationIntent, PendingIntent.FLAG_CANCEL_CURRENT);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Log.e("Notification", "scheduleAlarmNotification -> (BEFORE)");
        if (alarmManager != null) {
            // RTC_WAKEUP uses wall-clock time and wakes the device when it fires.
            alarmManager.setExact(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
        }

        showToast(context, context.getString(R.string.alarm_set_for) + " " + tf.format(note.getDate()) + " hs");
        Log.e(TAG, context.getString(R.string.alarm_set_for) + " " + tf.format(note.getDate()) + " hs");
        Log.e(TAG, context.getString(R.string.alarm_set_for) + " " + tf.format(note.getDate().getTime()) + " time long");
    }

    public static void cancelAlarm(Context context, Note note) {
        Intent notificationIntent = new Intent(context, NotificationPublisher.class);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (alarmManager != null) {
            // An intent with the same component and request code matches the one used when
            // scheduling, because extras are not compared, so cancel hits this note's alarm.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, note.getId(), notificationIntent, PendingIntent.FLAG_CANCEL_CURRENT);
            if (pendingIntent != null) {
                alarmManager.cancel(pendingIntent);
                pendingIntent.cancel();
            }
        }
    }

    private static void showToast(Context context, String message) {
        Toast toast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
        toast.show();
    }
}
