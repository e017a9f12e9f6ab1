/*
 * Binds a list of Flight objects into RecyclerView rows with sticky date headers and a
 * track/untrack checkbox on each row. setFlightData fills a row from its Flight, asks
 * MobileAirportsService whether the flight is tracked, and then calls initListeners. On a click,
 * that checkbox shows TrackUntrackFlightDialog and calls the service's trackFlight or
 * untrackFlight, undoing the change if the service reports an error. Header ids come from
 * headerPos, found when the adapter is built; an optional suggest header at position 0 moves the
 * date header down by one. The context must be a BarActivity, because the dialog is shown through
 * its fragment manager.
 */
package com.aa2000.android.Adapter.flights;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ca.barrenechea.widget.recyclerview.decoration.StickyHeaderAdapter;

import com.aa2000.android.Activity.base.BarActivity;
import com.aa2000.android.Application.MobileAirportsApplication;
import com.aa2000.android.Interface.DelegateAdapter;
import com.aa2000.android.Interface.OnClickListener;
import com.aa2000.android.Interface.OnFlightSelectedListener;
import com.aa2000.android.Interface.OnServiceFinish;
import com.aa2000.android.Model.Airport;
import com.aa2000.android.Model.Flight;
import com.aa2000.android.R;
import com.aa2000.android.Service.MobileAirportsService;
import com.aa2000.android.Util.DateUtils;
import com.aa2000.android.Util.TrackUntrackFlightDialog;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Calendar;
import java.util.List;

public class FlightsAdapter extends RecyclerView.Adapter<FlightsAdapter.ViewHolder> implements StickyHeaderAdapter<FlightsAdapter.HeaderHolder>, DelegateAdapter {

  /**
   * The context passed to this instance's constructor.
   */
  protected Context context;
  /**
   * Replaced by setFlightList or refreshFlightData. headerPos is computed only from the list given
   * to the constructor.
   */
  private List<Flight> flightList;
  /**
   * Set only by the first constructor. Used for whole-row clicks on views made by
   * onCreateViewHolder(parent).
   */
  private OnClickListener onClickListener;
  /**
   * Set only by the second constructor. Receives the Flight when a row bound through
   * onBindViewHolderDelegate is clicked.
   */
  private OnFlightSelectedListener onFlightListener;
  /**
   * Index of the last row whose day of the month differs from the row before it, or 0 if no such
   * row exists. getHeaderId uses it to split the list into two header groups.
   */
  private int headerPos = 0;
  private Boolean shouldShowSuggestHeader =false;
  /**
   * Optional callback. When it is set and notifications are off, a track click shows its dialog
   * instead of tracking.
   */
  Events events;

  public FlightsAdapter(List<Flight> flightList, Context context, OnClickListener onClickListener) {
    this.flightList = flightList;
    this.context = context;
    this.onClickListener = onClickListener;

    // Only Calendar.DATE, the day of the month, is compared. Example: days 5, 5, 6, 6 give
    // headerPos 2, and days 5, 6, 7 give 2, because the loop keeps the last change.
    for (int i = 0; i < flightList.size(); i++) {
      if (i > 0 && flightList.get(i - 1).getOriginalCalendarDate().get(Calendar.DATE) != flightList.get(i).getOriginalCalendarDate().get(Calendar.DATE))
        headerPos = i;
    }
  }


  public FlightsAdapter(List<Flight> flightList, Context context, OnFlightSelectedListener onFlightListener) {
    this.flightList = flightList;
    this.context = context;
    this.onFlightListener = onFlightListener;

    for (int i = 0; i < flightList.size(); i++) {
      if (i > 0 && flightList.get(i - 1).getOriginalCalendarDate().get(Calendar.DATE) != flightList.get(i).getOriginalCalendarDate().get(Calendar.DATE))
        headerPos = i;
    }
  }

   /**
    * Turning the flag on for the first time shifts headerPos by one, so the date header still
    * starts at its flight once position 0 is taken by the suggest header. Example: headerPos 2
    * becomes 3. Turning it off does not undo the shift.
    */
   public void setShouldShowSuggestHeader(Boolean flag){
    if(flag && !shouldShowSuggestHeader && headerPos != 0)
      headerPos++;

    shouldShowSuggestHeader = flag;
  }

  /**
   * Notifies the RecyclerView so that every row is bound again. headerPos is not recomputed.
   */
  public void setFlightList(List<Flight> flightList) {
    this.flightList = flightList;
    notifyDataSetChanged();
  }

  @Override
  public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
     // viewType is ignored, so every type returned by getItemViewType gets the same adapter_flight
     // layout.
     return (ViewHolder) onCreateViewHolder(parent);
  }

  @Override
  public void onBindViewHolder(final ViewHolder holder, int position) {
    setFlightData(holder, position);
  }

  /**
   * Positions past the end return the last flight, and positions inside the list return their own
   * flight. With an empty list both checks fail, and it falls through to get(position).
   */
  public Flight getSelectedFlight(int position){
    if(flightList.size() > 0 && flightList.size()<=position)
      return flightList.get((flightList.size() - 1));
    else if(flightList.size() > 0 && flightList.size()>position)
      return flightList.get(position);

    return flightList.get(position);
  }

  private void setFlightData(final ViewHolder holder, final int position) {
    // Out-of-range positions leave the holder as it was.
    if (position >= 0 && position < flightList.size()) {

      final Flight flight = flightList.get(position);

      // "A" marks an arrival, labelled "from". Any other value is labelled "to".
      if (flight.getArrivalOrDeparture().equals("A"))
        holder.flightFromToTitle.setText(context.getString(R.string.flight_from));
      else
        holder.flightFromToTitle.setText(context.getString(R.string.flight_to));

      // The color must be non-null and in a format Color.parseColor accepts. An empty string
      // restores the row's own color.
      if(!flightList.get(position).getColor().isEmpty())
        holder.statusLine.setBackgroundColor(Color.parseColor(flightList.get(position).getColor()));
      else
        holder.statusLine.setBackgroundColor(holder.statusLineColor);

      // On API 19 and below, the status arrow is also tinted with the flight's color. When the
      // color is empty it keeps whatever tint it had before.
      if(Build.VERSION.SDK_INT <= 19) {
        if(!flightList.get(position).getColor().isEmpty())
          holder.statusFlag.setColorFilter(Color.parseColor(flight.getColor()));
      }

      ImageLoader.getInstance().displayImage(flight.getLogo(), holder.airlineLogo);
      holder.flightNumber.setText(flight.getFlightNumber());
      holder.flightFromToName.setText(flight.getDestinyOrigin());
      holder.flightTerminal.setText(flight.getTerminal());

      if(flight.getGate() != null && flight.getGate().length() >0) {
        holder.flightGate.setText(flight.getGate());
        holder.flightGateTitle.setVisibility(View.VISIBLE);
        holder.flightGate.setVisibility(View.VISIBLE);
      }
      else {
        holder.flightGateTitle.setVisibility(View.GONE);
        holder.flightGate.setVisibility(View.GONE);
      }

      if(flight.getCintaDeEquipaje() != null && flight.getCintaDeEquipaje().length() >0 && flight.getArrivalOrDeparture().equalsIgnoreCase("A")) {
        holder.flightBelt.setText(flight.getCintaDeEquipaje());
        holder.flightBeltTitle.setVisibility(View.VISIBLE);
        holder.flightBelt.setVisibility(View.VISIBLE);
      }
      else {
        holder.flightBelt.setVisibility(View.GONE);
        holder.flightBeltTitle.setVisibility(View.GONE);
      }

      // The original date must contain a space. The part after the first space is shown as the
      // scheduled time, for example "2000-01-01 13:45" gives "13:45".
      holder.flightTicketHour.setText(flight.getOriginalDate().split(" ")[1]);
      holder.flightStatus.setText(flight.getStatus(context));
      String stateDesc = context.getResources().getString(R.string.talkback_list_flights_status_x, flight.getStatus(context));
      holder.flightStatus.setContentDescription(stateDesc);

      // A landing time takes precedence over an estimated time. Either one's time part is appended
      // to the status text, for example "Landed 13:52".
      if(flight.getLandingTime() != null && !flight.getLandingTime().isEmpty())
        holder.flightStatus.setText(holder.flightStatus.getText() + " " + flightList.get(position).getLandingTime().split(" ")[1]);
      else if(flight.getEstimatedTime() != null && !flight.getEstimatedTime().isEmpty())
        holder.flightStatus.setText(holder.flightStatus.getText() + " " + flight.getEstimatedTime().split(" ")[1]);

      if(!flightList.get(position).getColor().isEmpty())
        holder.flightStatus.setTextColor(Color.parseColor(flight.getColor()));
      else
        holder.flightStatus.setTextColor(holder.flightStatusColors);

      // Tracking state is read from the service on each bind and written into the Flight, so the
      // checkbox reflects the service's tracked list rather than an earlier in-memory flag.
      flight.setTracking(MobileAirportsService.getInstance(context).isFlightIDTracked(flight));

      // Clears the listener left by an earlier bind of this recycled holder before calling
      // setChecked. Otherwise the old listener would fire for its old position.
      holder.btnTrack.setOnCheckedChangeListener(null);
      holder.btnTrack.setChecked(flight.isTracking());
      holder.btnTrack.setText(flight.isTracking() ? context.getString(R.string.flight_untrack)
              : context.getString(R.string.flight_track));

      holder.btnTrack.setContentDescription(flight.isTracking() ? context.getString(R.string.flight_untrack)
              : context.getString(R.string.flight_track));

      // New listeners capture this bind's position, so they must be attached after setChecked and
      // before the next state change.
      initListeners(holder, position);

      boolean enableTrackFlag = enableTrack(flightList.get(position));
      controlEnableTrack(holder.btnTrack, flightList.get(position).isTracking(), enableTrackFlag);

      Log.e("enableTrack","code: " + flightList.get(position).getFlightNumber() + ", status: " + flightList.get(position).getStatusSpanish() + ", enableTrack: " + enableTrackFlag);

    }
  }

  /**
   * Tracking is disabled for a cancelled flight, for an arrival that has landed, and for a
   * departure that has taken off. The status is compared in Spanish against the app's string
   * resources.
   */
  public boolean enableTrack(Flight flight) {

    if (context.getString(R.string.cancelado).equals(flight.getStatusSpanish()))
      return false;

    if(flight.getArrivalOrDeparture().equals("A") && context.getString(R.string.aterrizado).equals(flight.getStatusSpanish()))
      return false;

    if(!flight.getArrivalOrDeparture().equals("A") && context.getString(R.string.despegado).equals(flight.getStatusSpanish()))
      return false;

    return true;
  }

  /**
   * Text color is light gray when disabled; when enabled it is white if checked and the primary
   * color if not. The icon is chosen by isTrack, not by the checked state, and is tinted with the
   * same color.
   */
  public  void  controlEnableTrack(final CheckBox cbWidget, boolean  isTrack, boolean enableFlag){
    cbWidget.setEnabled(enableFlag);

    int newTextIdColor = enableFlag == false ? R.color.gris_claro : cbWidget.isChecked() ? R.color.white: R.color.colorPrimary;

     cbWidget.setTextColor(ContextCompat.getColor(context, newTextIdColor));

    // mutate() gives this row its own drawable state, so tinting one row's icon does not change
    // other users of the same resource.
    Drawable tickDrawable = context.getResources().getDrawable(isTrack ?  R.drawable.icon_button_myflight_pressed : R.drawable.btn_track).mutate();
    cbWidget.setCompoundDrawablesWithIntrinsicBounds(tintDrawable(tickDrawable , ContextCompat.getColor(context, newTextIdColor)), null, null, null);

    int drawableResource = enableFlag == false ?  R.drawable.selector_track_flight_detailscreen_disabled :  R.drawable.selector_track_flight_background;
    cbWidget.setBackground(ContextCompat.getDrawable(context, drawableResource));
  }

  public static Drawable tintDrawable(Drawable drawable, int color) {
    Drawable wrappedDrawable = DrawableCompat.wrap(drawable);
    DrawableCompat.setTint(wrappedDrawable, color);
    DrawableCompat.setTintMode(wrappedDrawable, PorterDuff.Mode.SRC_ATOP);
    return wrappedDrawable;
  };

  /**
   * Unlike setFlightList, it does not notify the RecyclerView, so the caller must trigger the
   * redraw.
   */
  public void  refreshFlightData(List<Flight> list){
    this.flightList = list;
  }

  private void initListeners(final ViewHolder holder, final int position) {

    holder.btnTrack.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Also runs when the click handler or a service error reverts the checkbox, so the label
        // always matches the checked state.
        if (holder.btnTrack.isChecked())
          holder.btnTrack.setText(context.getString(R.string.flight_untrack));
        else
          holder.btnTrack.setText(context.getString(R.string.flight_track));

        // Uses the Flight's tracking flag, which the click handler has already updated. The flag
        // can differ from the checkbox while a revert is under way.
        controlEnableTrack(holder.btnTrack, flightList.get(position).isTracking(), enableTrack(flightList.get(position)));
      }
    });

    holder.btnTrack.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        if (position < 0 || position >= flightList.size())
          return;

        // The click has already toggled the checkbox. Tracking proceeds when notifications are
        // enabled, or when no Events handler is set.
        if(checkNotificationActivated() || events == null) {
          flightList.get(position).setTracking(holder.btnTrack.isChecked());
          // The dialog receives the Flight after its tracking flag has been set, so it can show
          // tracking or untracking.
          showDialog(flightList.get(position));
          if (holder.btnTrack.isChecked()) {
            holder.btnTrack.setText(context.getString(R.string.flight_untrack));
            flightList.get(position).setTracking(true);
            trackFlight(holder, flightList.get(position));
          } else {
            flightList.get(position).setTracking(false);
            holder.btnTrack.setText(context.getString(R.string.flight_track));
            untrackFlight(holder, flightList.get(position));
          }
        }
        else {
          // Undoes the toggle, because nothing was sent to the service. Events then asks the user
          // about notifications.
          holder.btnTrack.setChecked(!holder.btnTrack.isChecked());
          events.showDialog();
        }
      }
    });
  }

  private boolean checkNotificationActivated() {

    // Uses the application context, not the adapter's context.
    boolean notificationsEnabled = NotificationManagerCompat.from(MobileAirportsApplication.getContext()).areNotificationsEnabled();
    return notificationsEnabled;
  }

  public void  setEvents(Events events){
    this.events = events;
  }

  private void showDialog(Flight flight) {

    Bundle bundle = new Bundle();
    bundle.putParcelable("flight", flight);
    TrackUntrackFlightDialog successfulTrackingFlight = new TrackUntrackFlightDialog();
    successfulTrackingFlight.setArguments(bundle);

    // Requires the context to be a BarActivity; any other context fails the cast.
    successfulTrackingFlight.show(((BarActivity) context).getSupportFragmentManager(), TrackUntrackFlightDialog.class.getName());

    checkAndShowDisclamer(flight, successfulTrackingFlight);
  }

  /**
   * Only departures are checked. The dialog is already shown, and the airport lookup runs through
   * a callback that turns on disclaimer mode afterwards if no local airport's short name matches
   * the destination IATA code. Errors from the lookup are ignored.
   */
  private void checkAndShowDisclamer(final Flight flight, final TrackUntrackFlightDialog successfulTrackingFlight) {
    if(flight.getArrivalOrDeparture().equalsIgnoreCase("A"))
      return;

    MobileAirportsService.getInstance(context).getLocalAirportFromDB(new OnServiceFinish<Airport>() {
      @Override
      public void onFinish(List<Airport> result) {
        for (Airport a : result) {
          if (a.getShortName().equalsIgnoreCase(flight.getDestIATA()))
            return;
        }
        successfulTrackingFlight.setDisclaimerMode(true);
      }

      @Override
      public void onError(String error) {
      }
    });
  }

  protected void trackFlight(final ViewHolder holder, final Flight flight) {
    MobileAirportsService.getInstance(context).trackFlight(flight, new OnServiceFinish<Flight>() {
      @Override
      public void onFinish(Flight result) {
        super.onFinish(result);
      }

      @Override
      public void onError(String message) {
        // Reverts the checkbox and the Flight's tracking flag.
        Snackbar.make(holder.background, message, Snackbar.LENGTH_LONG).show();
        flight.setTracking(false);
        // Inverting the checkbox fires the change listener, which resets the label and the icon.
        holder.btnTrack.setChecked(!holder.btnTrack.isChecked());
      }
    });
  }

  protected void untrackFlight(final ViewHolder holder, final Flight flight) {
    MobileAirportsService.getInstance(context).untrackFlight(flight, new OnServiceFinish<Flight>() {
      @Override
      public void onFinish(Flight result) {
        super.onFinish(result);
      }

      @Override
      public void onError(String message) {
        // Reverts the checkbox and the Flight's tracking flag.
        Snackbar.make(holder.background, message, Snackbar.LENGTH_LONG).show();
        flight.setTracking(true);
        holder.btnTrack.setChecked(!holder.btnTrack.isChecked());
      }
    });
  }

  @Override
  public int getItemCount() {
    return flightList.size();
  }

  @Override
  public void refresh(Flight element) {

  }

  @Override
  public int getItemViewType(int position) {
    // Each flight supplies its own view type, although every type gets the same layout.
    return flightList.get(position).getType();
  }

  /**
   * Example with headerPos 2: positions 0 and 1 get id 0, and positions 2 and later get id 2. With
   * the suggest header on, position 0 gets id 1.
   */
  @Override
  public long getHeaderId(int position) {
    if(shouldShowSuggestHeader && position == 0)
      return 1;
    if(position < headerPos)
      return 0;

    return headerPos;
  }

  @Override
  public HeaderHolder onCreateHeaderViewHolder(ViewGroup parent) {
    View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_flight_date,parent,false);
    return new HeaderHolder(view);
  }

  @Override
  public void onBindHeaderViewHolder(HeaderHolder holder, int position) {

    // The suggest header at position 0 is left with its layout contents, and later positions shift
    // by one to reach their flight.
    if(shouldShowSuggestHeader && position == 0)
      return;
    else if(shouldShowSuggestHeader)
      position--;

    if(position >= 0 && position < flightList.size()) {
      holder.date.setVisibility(View.VISIBLE);
      // The header shows the full date of the flight at that adjusted position.
      holder.date.setText(DateUtils.getDateMMMMddYYYYFromServiceDate(context, flightList.get(position).getOriginalCalendarDate()));
    }
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {

    View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_flight,parent,false);

    // The whole row forwards clicks to onClickListener, which is null when the second constructor
    // was used.
    view.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (onClickListener != null)
          onClickListener.onClick(v);
      }
    });
    return new FlightsAdapter.ViewHolder(view);

  }

  public static class HeaderHolder extends RecyclerView.ViewHolder {

    public TextView date;

    public HeaderHolder(final View itemView) {
      super(itemView);
      date = (TextView) itemView.findViewById(R.id.date);
    }
  }

  @Override
  public void onBindViewHolderDelegate(RecyclerView.ViewHolder holder, final Integer position) {

    final FlightsAdapter.ViewHolder holderFlight = (FlightsAdapter.ViewHolder)holder;
    onBindViewHolder(holderFlight, position);
    holderFlight.background.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if(onFlightListener != null && position >= 0 && position < FlightsAdapter.this.flightList.size())
          onFlightListener.onClick(flightList.get(position));
      }
    });

  }

  public static class ViewHolder extends RecyclerView.ViewHolder {

    public TextView flightNumber;
    public TextView flightFromToTitle;
    public TextView flightFromToName;
    public TextView flightStatus;
    public TextView flightBelt;
    public TextView flightBeltTitle;
    public TextView flightTicketHour;
    public TextView flightTerminal;
    public TextView flightGate;
    public TextView flightGateTitle;
    public ImageView statusFlag;
    public ImageView airlineLogo;
    public RelativeLayout background;
    public  CheckBox btnTrack;
    public View statusLine;
    /**
     * The layout's status line background must be a ColorDrawable. This color and the text colors
     * below are restored when a flight has an empty color.
     */
    private int statusLineColor;
    private ColorStateList flightStatusColors;

    public ViewHolder(final View itemView) {
      super(itemView);
      background = (RelativeLayout) itemView.findViewById(R.id.background);
      airlineLogo = (ImageView) itemView.findViewById(R.id.airlineLogo);
      flightNumber = (TextView) itemView.findViewById(R.id.flightNumber);
      flightStatus = (TextView) itemView.findViewById(R.id.flightStatus);
      statusFlag = (ImageView) itemView.findViewById(R.id.stateArrow);
      flightFromToTitle = (TextView) itemView.findViewById(R.id.flightFromToTitle);
      flightFromToName = (TextView) itemView.findViewById(R.id.flightFromToShort);
      flightTicketHour = (TextView) itemView.findViewById(R.id.flightTicketHour);
      flightTerminal = (TextView) itemView.findViewById(R.id.flightTerminalFromDetail);
      flightGate = (TextView) itemView.findViewById(R.id.flightGateDail);
      flightGateTitle = (TextView) itemView.findViewById(R.id.flightGateTitle);
      btnTrack = (CheckBox)itemView.findViewById(R.id.btnTrackUnTrack);
      statusLine  = itemView.findViewById(R.id.status_line);
      statusLineColor = ((ColorDrawable) statusLine.getBackground()).getColor();
      flightStatusColors = flightStatus.getTextColors();
      flightBelt = (TextView) itemView.findViewById(R.id.flightBeltDail);
      flightBeltTitle = (TextView) itemView.findViewById(R.id.flightBeltTitle);

      // Runs once after the first layout, so that the status line is at least as tall as the row,
      // and then removes itself. Later height changes are not followed.
      background.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
          statusLine.setMinimumHeight(background.getHeight());

          background.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        }
      });
    }
  }

  /**
   * Implemented by the screen to show its own dialog when the user tries to track a flight while
   * notifications are disabled.
   */
  public interface Events {
    public void  showDialog();
  }
}
