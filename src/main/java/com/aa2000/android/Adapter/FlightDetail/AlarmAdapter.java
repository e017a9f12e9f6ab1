/*
 * Shows a flight-detail row with an on/off alarm switch and three reminder options, each set a
 * fixed number of hours before the flight's original date, and reports the user's choices through
 * AlarmListener. The adapter keeps the switch state, the enabled flag and the selected option id.
 * The view holder reads and updates these fields, so they survive every rebuild of the row. Each
 * bind rebuilds the row content from them, and the adapter remembers the last bound holder so that
 * updateEnabledState and alarmError can redraw or reset it later.
 */
package com.aa2000.android.Adapter.FlightDetail;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aa2000.android.Interface.DelegateAdapter;
import com.aa2000.android.Model.Flight;
import com.aa2000.android.R;
import com.aa2000.android.Util.DateUtils;
import com.google.common.collect.ImmutableMap;

import java.util.Calendar;
import java.util.Map;

public class AlarmAdapter implements DelegateAdapter {

  private Context context;
  private AlarmListener alarmListener;

  /**
   * Reference holder
   */
  private AlarmViewHolder holder;

  /**
   * Alarm Feature variables
   */
  private Map<Integer, Integer> idToHours;
  /**
   * Holds the R.id of the chosen option, compared against the three option ids in fillAlarmColor.
   * A value that matches none of them leaves all three options unhighlighted.
   */
  private int selectedAlarmID;
  private Flight flight;
  private boolean switcherState;
  private boolean isEnabled;
  private boolean showTextContainer;


  public AlarmAdapter(Context context, Flight flight, AlarmListener alarmListener,
                      boolean switcherState, boolean isEnabled, int selectedAlarmID) {
    this.context = context;
    this.alarmListener = alarmListener;
    this.switcherState = switcherState;
    this.flight = flight;
    this.isEnabled = isEnabled;
    this.selectedAlarmID = selectedAlarmID;
    this.showTextContainer = true;
    // Keys are the view ids of the three options and values are the hours subtracted from the
    // original date in onClick; for example, a click on fourHoursAlarm looks up 4.
    this.idToHours = ImmutableMap.of(R.id.threeHoursAlarm, 3,
        R.id.fourHoursAlarm, 4,
        R.id.fiveHoursAlarm, 5);
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
    View view = LayoutInflater.from(parent.getContext()).inflate(
            R.layout.adapter_flight_detail_eta_2,
            parent,
        false);
    return new AlarmViewHolder(view);
  }

  @Override
  public void refresh(Flight flight) {

  }

  @Override
  public void onBindViewHolderDelegate(RecyclerView.ViewHolder holder, Integer position) {
    this.holder = (AlarmViewHolder) holder;
    this.holder.setupWith();
  }

  /**
   * Must only be called after at least one onBindViewHolderDelegate, because it rebuilds through
   * the stored holder without a null check, unlike alarmError below.
   */
  public void updateEnabledState(boolean isEnabled){
    this.isEnabled = isEnabled;
    this.holder.setupWith();
  }

  public void alarmError(){
    if (this.holder != null){
      this.holder.setAlarmError();
    }
  }

  private class AlarmViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    /**
     * Holder containers
     */
    private LinearLayout linearContainer;
    private LinearLayout textContainer;
    private RelativeLayout mainContainer;
    private TextView titleHeader;

    /**
     * Alarm feature views
     */
    private RelativeLayout threeHoursAlarm;
    private RelativeLayout fourHoursAlarm;
    private RelativeLayout fiveHoursAlarm;
    private SwitchCompat alarmSwitcher;

    private AlarmViewHolder(View view) {
      super(view);
      this.linearContainer = (LinearLayout) view.findViewById(R.id.eta_linear);
      this.titleHeader = (TextView) view.findViewById(R.id.titleHeader);
      titleHeader.setVisibility(View.GONE);
      this.linearContainer.setOrientation(LinearLayout.HORIZONTAL);
    }

    private void setupWith() {
      // The row content is cleared and inflated again on every call, so views and listeners from
      // an earlier bind are dropped rather than stacked.
      this.linearContainer.removeAllViews();
      View view = LayoutInflater.from(context).inflate(R.layout.alarm_layout, linearContainer, false);
      this.mainContainer = view.findViewById(R.id.main_container);
      this.alarmSwitcher = view.findViewById(R.id.alarmSwitcher);
      // The checked state is restored before the change listener is attached, so restoring
      // switcherState does not call back into the listener or AlarmListener.
      this.alarmSwitcher.setChecked(switcherState);

      this.threeHoursAlarm = view.findViewById(R.id.threeHoursAlarm);
      this.fourHoursAlarm = view.findViewById(R.id.fourHoursAlarm);
      this.fiveHoursAlarm = view.findViewById(R.id.fiveHoursAlarm);
      this.textContainer = view.findViewById(R.id.textContainer);

      // When disabled, the text container is shown and this code highlights no option. When
      // enabled, the stored selection is highlighted only if the switch is on.
      if (isEnabled){
        textContainer.setVisibility(View.INVISIBLE);
        if (alarmSwitcher.isChecked()) fillAlarmColor(selectedAlarmID);
      }else{
        textContainer.setVisibility(View.VISIBLE);
      }

      alarmSwitcher.setEnabled(isEnabled);

      this.alarmSwitcher.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
          // Writing the choice back to the adapter field keeps it when setupWith runs again on the
          // next bind.
          switcherState = isChecked;
          if (!isChecked) {
            setViewsToGrayColor();
          } else {
            fillAlarmColor(selectedAlarmID);
          }
          alarmListener.onSwitchAlarmStateChanged(isChecked, selectedAlarmID);
        }
      });

      this.threeHoursAlarm.setOnClickListener(this);
      this.fourHoursAlarm.setOnClickListener(this);
      this.fiveHoursAlarm.setOnClickListener(this);
      this.linearContainer.addView(view);
    }

    @Override
    public void onClick(View view) {
      Calendar originalDate = DateUtils.getDateFromServiceDateFormat(flight.getOriginalDate());
      // Example: with an original date of 18:00, a click on the five-hour option gives 13:00. At
      // 12:30, with the row enabled and the switch on, that option becomes selected and its id is
      // reported. At 13:30, or when disabled or switched off, the listener gets the hours with -1
      // and the selection is unchanged.
      originalDate.add(Calendar.HOUR, -idToHours.get(view.getId()));
      if (isEnabled && alarmSwitcher.isChecked() && Calendar.getInstance().before(originalDate)){
        selectedAlarmID = view.getId();
        alarmListener.onAlarmClicked(idToHours.get(view.getId()), view.getId());
        fillAlarmColor(view.getId());
      }else{
        alarmListener.onAlarmClicked(idToHours.get(view.getId()), -1);
      }
    }

    public void fillAlarmColor(int alarmId) {
      // Built on each call from the current view fields, because setupWith replaces those views on
      // every bind.
      Map<Integer, RelativeLayout> idToView = ImmutableMap.of(R.id.threeHoursAlarm, threeHoursAlarm,
              R.id.fourHoursAlarm, fourHoursAlarm,
              R.id.fiveHoursAlarm, fiveHoursAlarm);

      for (Map.Entry<Integer, RelativeLayout> entry : idToView.entrySet()) {
        if (alarmId == entry.getKey()) {
          entry.getValue().setBackground(context.getResources()
                  .getDrawable(R.drawable.alarm_selected_round_corner));
        } else {
          entry.getValue().setBackground(context.getResources().getDrawable(R.drawable.alarm_round_corner));
        }
      }
    }

    public void setViewsToGrayColor() {
      threeHoursAlarm.setBackground(context.getResources().getDrawable(R.drawable.alarm_round_corner));
      fourHoursAlarm.setBackground(context.getResources().getDrawable(R.drawable.alarm_round_corner));
      fiveHoursAlarm.setBackground(context.getResources().getDrawable(R.drawable.alarm_round_corner));
    }

    public void setAlarmError() {
      // If the switch was on, this change fires the listener attached in setupWith. That listener
      // also stores false in switcherState and reports the change with the current selection.
      alarmSwitcher.setChecked(false);
      setViewsToGrayColor();
    }

  }


  public interface AlarmListener{

    /**
     * What should it be executed when a alarm click takes place
     *
     * @param hour hour of alarm
     * @param alarmId R.id of alarm
     */
    public void onAlarmClicked(int hour, int alarmId);

    /**
     * What should it be executed when a alarm switcher state is changed
     * @param isChecked current state
     * @param alarmId R.id of alarm
     */
    public void onSwitchAlarmStateChanged(boolean isChecked, int alarmId);
  }
}
