/*
 * Fills the top flight card in this order: status color, airline logo, flight number, status with
 * landing or estimated time, the flight's own airport and last refresh time. It then fills one of
 * two layouts for the arrival or the departure side. The card keeps the last holder it bound, so
 * refresh can redraw it with new flight data without going through RecyclerView. Airport names
 * come from MobileAirportsService lookups on every bind, and dates and hours come from DateUtils
 * applied to the flight's original date. Departures with check-in counters get a spannable line
 * built through ClickableWord.
 */
package com.aa2000.android.Adapter.FlightDetail;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aa2000.android.Application.MobileAirportsApplication;
import com.aa2000.android.Interface.DelegateAdapter;
import com.aa2000.android.Model.Airport;
import com.aa2000.android.Model.Flight;
import com.aa2000.android.R;
import com.aa2000.android.Service.MobileAirportsService;
import com.aa2000.android.Util.DateUtils;
import com.aa2000.android.Util.color_text.ClickableWord;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Top card of the flight detail. For arrivals (type "A") the flight's own airport is the "to" side and
 * the other airport is "from". For departures the two sides are swapped.
 */
public class FlightInfoCardAdapter implements DelegateAdapter {
	private Context context;
	private Flight flight;
	/**
	 * Looked up again on every bind from the flight's destination or origin text.
	 */
	private Airport destinyAirport;
	/**
	 * Null until the first bind, and refresh relies on it to know whether a view exists yet.
	 */
	private CardViewHolder holder;

	public FlightInfoCardAdapter(Flight flight, Context context){
		this.flight = flight;
		this.context = context;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_flight_detail, parent, false);
		return new CardViewHolder(view);
	}

	@Override
	public void onBindViewHolderDelegate(RecyclerView.ViewHolder holder, Integer position) {
		loadFlightDetail(holder);
	}

	@Override
	public void refresh(Flight flight) {
		this.flight = flight;
		// a refresh that comes back before the first bind is shown by that bind
		if (holder != null) loadFlightDetail(holder);
	}

	/**
	 * The holder is stored so refresh can rebind later without RecyclerView, once one bind has
	 * happened.
	 */
	private void loadFlightDetail(RecyclerView.ViewHolder holder){
		this.holder = (CardViewHolder)holder;

		// Only this airport's short name is used, for the side that is not the flight's own airport.
		destinyAirport = MobileAirportsService.getInstance(context).getAirportName(flight.getDestinyOrigin());

		// An empty color leaves the line's current background. A non-empty one must be a string
		// Color.parseColor accepts, such as #RRGGBB, or it throws IllegalArgumentException.
		if(!flight.getColor().isEmpty())
			this.holder.statusLine.setBackgroundColor(Color.parseColor(flight.getColor()));

		// The arrow is tinted only on API 19 and below; newer versions keep the drawable's own
		// color.
		if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
			if(!flight.getColor().isEmpty()) {
				this.holder.statusFlag.setColorFilter(Color.parseColor(flight.getColor()));
			}
		}
		// ImageLoader loads the logo URL into the image view asynchronously.
		ImageLoader.getInstance().displayImage(flight.getLogo(), this.holder.airlineLogo);
		this.holder.flightNumber.setText(flight.getFlightNumber());
		// Must follow the holder assignment above, since setStatusText reads the stored holder.
		setStatusText();
		if(!flight.getColor().isEmpty())
			this.holder.statusText.setTextColor(Color.parseColor(flight.getColor()));
		this.holder.airportShort.setText(flight.getAirport());
		// The lookup must return an airport for the flight's code, or this line throws
		// NullPointerException.
		this.holder.airportLong.setText(MobileAirportsService.getInstance(context).getAirportByShortName(flight.getAirport()).getName());
		this.holder.lastSyncTimeStamp.setText(MobileAirportsService.getInstance(context).getLastRefreshTimeStamp());

		// An exact, case-sensitive test, so any value other than "A" takes the departure branch.
		if (flight.getArrivalOrDeparture().equals("A")){
			this.holder.toAirportLong.setText(MobileAirportsService.getInstance(context).getAirportByShortName(flight.getAirport()).getName());
			this.holder.toAirportShort.setText(flight.getAirport());
			//hasConnection
			if(flight.getDestinyOrigin().contains(">")){
				List<String> airports = new ArrayList<>();
				Collections.addAll(airports,flight.getDestinyOrigin().split(" > "));
				this.holder.fromAirportLong.setText(airports.get(0));
			}else{
                this.holder.fromAirportLong.setText(flight.getDestinyOrigin());
            }
			// The short code comes from the lookup on the full destination text, not from the
			// split part.
			this.holder.fromAirportShort.setText(destinyAirport.getShortName());
			this.holder.toDate.setVisibility(View.VISIBLE);
			this.holder.toHour.setVisibility(View.VISIBLE);
			this.holder.toTerminal.setVisibility(View.VISIBLE);
			this.holder.toTerminalTitle.setVisibility(View.VISIBLE);
			// A null or empty gate hides both label and value with GONE, so they take no space.
			if(flight.getGate() != null && flight.getGate().length()>0 ){
				this.holder.toGate.setVisibility(View.VISIBLE);
				this.holder.toGateTitle.setVisibility(View.VISIBLE);
			}else{
				this.holder.toGate.setVisibility(View.GONE);
				this.holder.toGateTitle.setVisibility(View.GONE);
			}
			this.holder.toDate.setText(DateUtils.getDateMMMddYYYYFromServiceDate(context, flight.getOriginalDate()));
			this.holder.toHour.setText(DateUtils.getHHmmFromServiceDate(flight.getOriginalDate()));
			this.holder.toTerminal.setText(flight.getTerminal());
			this.holder.toGate.setText(flight.getGate());
			// The belt row shows only for a non-empty value; the arrival test is repeated here,
			// ignoring case.
			if((flight.getCintaDeEquipaje() != null) && (flight.getCintaDeEquipaje().length() > 0) &&
					flight.getArrivalOrDeparture().equalsIgnoreCase("A")){
				this.holder.beltDescription.setVisibility(View.VISIBLE);
				this.holder.beltTitle.setVisibility(View.VISIBLE);
				this.holder.beltDescription.setText(flight.getCintaDeEquipaje());
			}else{
				this.holder.beltDescription.setVisibility(View.GONE);
				this.holder.beltTitle.setVisibility(View.GONE);
			}

			// Check-in applies to departures only, so both check-in views are removed here.
			this.holder.departureCheckIn.setVisibility(View.GONE);
			this.holder.departureCheckInTitle.setVisibility(View.GONE);

		}
		else{
			if(flight.getDestinyOrigin().contains(">")){
				List<String> airports = new ArrayList<>();
				Collections.addAll(airports,flight.getDestinyOrigin().split(" > "));
				this.holder.toAirportLong.setText(airports.get(0));
			} else{
                this.holder.toAirportLong.setText(flight.getDestinyOrigin());
            }

			this.holder.toAirportShort.setText(destinyAirport.getShortName());
			this.holder.fromAirportLong.setText(MobileAirportsService.getInstance(context).getAirportByShortName(flight.getAirport()).getName());
			this.holder.fromAirportShort.setText(flight.getAirport());
			this.holder.fromDate.setVisibility(View.VISIBLE);
			this.holder.fromHour.setVisibility(View.VISIBLE);
			this.holder.fromTerminal.setVisibility(View.VISIBLE);
			this.holder.fromTerminalTitle.setVisibility(View.VISIBLE);
			if(flight.getGate() != null && flight.getGate().length()>0){
				this.holder.fromGate.setVisibility(View.VISIBLE);
				this.holder.fromGateTitle.setVisibility(View.VISIBLE);
				this.holder.fromGate.setText(flight.getGate());
			}else{
				// Unlike the arrival side, an empty gate uses INVISIBLE, which keeps the gate's
				// space in the layout.
				this.holder.fromGate.setVisibility(View.INVISIBLE);
				this.holder.fromGateTitle.setVisibility(View.INVISIBLE);
			}
			this.holder.fromDate.setText(DateUtils.getDateMMMddYYYYFromServiceDate(context, flight.getOriginalDate()));
			this.holder.fromHour.setText(DateUtils.getHHmmFromServiceDate(flight.getOriginalDate()));
			this.holder.fromTerminal.setText(flight.getTerminal());
			// Both ends of the counter range are needed; if either is null or empty, the check-in
			// views are hidden.
			if (TextUtils.isEmpty(flight.getChkFrom()) || TextUtils.isEmpty(flight.getChkTo())){
				this.holder.departureCheckIn.setVisibility(View.GONE);
				this.holder.departureCheckInTitle.setVisibility(View.GONE);
			}else{
				// The string resource is formatted with the two counter values, using the
				// application context rather than the card's context.
				String checkinText =  MobileAirportsApplication.getContext().getString(R.string.checkin_form_to, flight.getChkFrom(), flight.getChkTo());
				String checkIn = flight.getChkFrom();
				String checkOut  = flight.getChkTo();
				// Each counter value becomes a span drawn in text_color without underline, and its
				// click does nothing.
				List<ClickableWord> clickableWordList = new ArrayList<ClickableWord>();
				clickableWordList.add(new ClickableWord(checkIn, new ClickableSpan() {
					@Override
					public void updateDrawState(TextPaint ds) {
						super.updateDrawState(ds);
						ds.setUnderlineText(false);
						ds.setColor(MobileAirportsApplication.getContext().getResources().getColor(R.color.text_color));
					}

					@Override
					public void onClick(View widget) { }
				}));

				clickableWordList.add(new ClickableWord(checkOut, new ClickableSpan() {
					@Override
					public void updateDrawState(TextPaint ds) {
						super.updateDrawState(ds);
						ds.setUnderlineText(false);
						ds.setColor(MobileAirportsApplication.getContext().getResources().getColor(R.color.text_color));
					}

					@Override
					public void onClick(View widget) { }
				}));
				this.holder.departureCheckIn.setVisibility(View.VISIBLE);
				this.holder.departureCheckInTitle.setVisibility(View.VISIBLE);
				// LinkMovementMethod is needed for spans in a TextView to receive touches.
				this.holder.departureCheckIn.setMovementMethod(LinkMovementMethod.getInstance());
				// BufferType.SPANNABLE keeps the spans that ClickableWord.addClickablePart
				// returns.
				this.holder.departureCheckIn.setText(ClickableWord.addClickablePart(checkinText, clickableWordList), TextView.BufferType.SPANNABLE);
			}
		}
	}

	private void setStatusText() {
		// Clearing first stops a rebind from appending a time onto the previous bind's text.
		holder.statusText.setText("");
		if (flight.getStatus(context) != null && !flight.getStatus(context).isEmpty())
			holder.statusText.setText(flight.getStatus(context));

		// Landing time wins over estimated time. Only the second space-separated token is
		// appended, so a value must contain a space: "D 10:45" after status "S" gives "S 10:45".
		if (flight.getLandingTime() != null && !flight.getLandingTime().isEmpty()) {
			holder.statusText.setText(holder.statusText.getText() + " " + flight.getLandingTime().split(" ")[1]);
		}
        else if (flight.getEstimatedTime() != null && !flight.getEstimatedTime().isEmpty()) {
			holder.statusText.setText(holder.statusText.getText() + " " + flight.getEstimatedTime().split(" ")[1]);
		}
	}

	/**
	 * Looks up every card view once per inflation.
	 */
	private class CardViewHolder extends RecyclerView.ViewHolder {
		private TextView beltTitle;
		private TextView beltDescription;
		private TextView departureCheckIn;
		private TextView departureCheckInTitle;
		private ImageView statusFlag;
		private View statusLine;
		private ImageView airlineLogo;
		private TextView flightNumber;
		private TextView statusText;
		private TextView fromAirportShort;
		private TextView fromAirportLong;
		private TextView fromGateTitle;
		private TextView fromTerminalTitle;
		private TextView fromDate;
		private TextView fromHour;
		private TextView fromTerminal;
		private TextView fromGate;
		private TextView toAirportShort;
		private TextView toAirportLong;
		private TextView toDate;
		private TextView toHour;
		private TextView toTerminal;
		private TextView toGate;
		private TextView toGateTitle;
		private TextView toTerminalTitle;
		private TextView airportShort;
		private TextView airportLong;
		private TextView lastSyncTimeStamp;
		private RelativeLayout background;

		public CardViewHolder(View view) {
			super(view);
			beltTitle = (TextView) view.findViewById(R.id.arrivalflightBeltTitle);
			beltDescription= (TextView) view.findViewById(R.id.arrivalflightBeltDail);
			departureCheckIn= (TextView) view.findViewById(R.id.departureCheckIn);
			departureCheckInTitle= (TextView) view.findViewById(R.id.departureCheckInTitle);
			statusFlag = (ImageView)view.findViewById(R.id.stateArrow);
			statusLine = view.findViewById(R.id.status_line);
			airlineLogo = (ImageView)view.findViewById(R.id.airlineLogo);
			flightNumber = (TextView)view.findViewById(R.id.flightNumber);
			statusText = (TextView)view.findViewById(R.id.flightStatus);
			fromAirportShort = (TextView)view.findViewById(R.id.departureAirportShort);
			fromAirportLong = (TextView)view.findViewById(R.id.departureAirportLong);
			fromGateTitle = (TextView)view.findViewById(R.id.departureflightGateTitle);
			fromTerminalTitle = (TextView)view.findViewById(R.id.departureTerminalTitle);
			fromDate = (TextView)view.findViewById(R.id.departureDate);
			fromHour = (TextView)view.findViewById(R.id.departureHour);
			fromTerminal = (TextView)view.findViewById(R.id.departureflightTerminal);
			fromGate = (TextView)view.findViewById(R.id.departureflightGateDail);
			toAirportShort = (TextView)view.findViewById(R.id.arrivalAirportShort);
			toAirportLong = (TextView)view.findViewById(R.id.arrivalAirportLong);
			toDate = (TextView)view.findViewById(R.id.arrivalDate);
			toHour = (TextView)view.findViewById(R.id.arrivalHour);
			toTerminal = (TextView)view.findViewById(R.id.arrivalflightTerminalFromDetail);
			toGate = (TextView)view.findViewById(R.id.arrivalflightGateDail);
			toGateTitle = (TextView)view.findViewById(R.id.arrivalflightGateTitle);
			toTerminalTitle = (TextView)view.findViewById(R.id.arrivalTerminalTitle);
			airportShort = (TextView)view.findViewById(R.id.airportShort);
			airportLong = (TextView)view.findViewById(R.id.airportLong);
			lastSyncTimeStamp = (TextView)view.findViewById(R.id.last_sync_timestamp);
			background = (RelativeLayout) view.findViewById(R.id.flightInfoContainer);

			// After the first layout pass, the status line is stretched to the container's height.
			// The listener then removes itself, so this runs once per holder.
			background.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
				@Override
				public void onGlobalLayout() {
					statusLine.setMinimumHeight(background.getHeight());
					background.getViewTreeObserver().removeOnGlobalLayoutListener(this);
				}
			});
		}
	}
}
