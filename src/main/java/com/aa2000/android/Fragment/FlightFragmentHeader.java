/*
 * Shows arrivals or departures for the current airport, chosen by the "isArrival" argument, in a
 * RecyclerView where an ad adapter wraps the flight adapter and inserts a banner after every six
 * flights. Each resume with a connection loads a bumper ad and calls refreshList, which fetches
 * flights. The first non-empty result builds the adapters and later results refresh them, and both
 * then scroll to the next flight still to come. Tapping a row maps its adapter position back to a
 * flight index and opens the detail screen through the bumper manager. An updated flight returned
 * from that screen replaces the matching list entry.
 */
package com.aa2000.android.Fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.view.View;
import android.widget.ImageView;

import ca.barrenechea.widget.recyclerview.decoration.StickyHeaderDecoration;

import com.aa2000.android.Activity.SectionActivity;
import com.aa2000.android.Adapter.flights.FlightsAdapter;
import com.aa2000.android.Fragment.base.ListHeaderManagerFragment;
import com.aa2000.android.Fragment.informacionutil.NotificationIsDisableFragment;
import com.aa2000.android.Interface.OnClickListener;
import com.aa2000.android.Interface.OnServiceFinish;
import com.aa2000.android.Model.Flight;
import com.aa2000.android.R;
import com.aa2000.android.Service.MobileAirportsService;
import com.aa2000.android.Util.DateUtils;
import com.aa2000.android.Util.GoogleAnalyticManager;
import com.aa2000.android.Util.Utils;
import com.obrinex.adserver.view.ad.banner.TTAdRecyclerAdapter;
import com.obrinex.adserver.view.ad.bumper.TTAdBumperManager;
import com.obrinex.ttadserver.TtAdServer;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class FlightFragmentHeader extends ListHeaderManagerFragment implements OnClickListener
{
	/**
	 * Request code that onActivityResult matches to accept an updated flight from the detail
	 * screen.
	 */
	public static final int UPDATE_FLIGHT_REQUEST = 0;
	/**
	 * scrollToFlight and numberOfAdsShowed both derive from this value, so positions and indexes
	 * stay consistent only while the ad adapter is built with this same value.
	 */
	protected static final int NUMBER_OF_CELLS_BETWEEN_BANNERS = 6;
	private ImageView headerImage;

	/**
	 * Adapter position of the last tapped row, banners included, so it can go straight to the
	 * RecyclerView's adapter when a change is notified.
	 */
	protected Integer detailPos = -1;

	protected List<Flight> flightList;

	protected FlightsAdapter adapter;
	protected TTAdRecyclerAdapter adAdapter;

	protected TTAdBumperManager bumperManager;

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);

		flightList = new ArrayList<>();

		// Any exception while sending the pageview, such as from missing arguments, is swallowed
		// so view setup goes on. When "isArrival" is absent, getBoolean returns false and the
		// departures pageview is sent.
		try
		{
			if (getArguments().getBoolean("isArrival"))
			{
				GoogleAnalyticManager.getInstance(getActivity())
						.sendView(getString(R.string.analytics_pageview_arrivals));
			}
			else
			{
				GoogleAnalyticManager.getInstance(getActivity())
						.sendView(getString(R.string.analytics_pageview_departures));
			}
		}
		catch (Exception e)
		{

		}

		bumperManager = new TTAdBumperManager(getString(R.string.bumper_space_id), getContext(), 3);
	}

	@Override
	public void refreshList()
	{
		swipeRefresh.setRefreshing(true);

		getFlightsList();
	}

	protected void getFlightsList()
	{
		// With no "isArrival" argument the search defaults to arrivals.
		String searchFlightData = buildSearchParams(getArguments().getBoolean("isArrival", true));

		MobileAirportsService.getInstance(getActivity()).getSearchFlightList(searchFlightData,
				new OnServiceFinish<Flight>()
				{
					@Override
					public void onFinish(final List<Flight> flightList)
					{
						// The reply can arrive after the fragment is detached; this check keeps
						// getActivity and the views below from being used then.
						if (!isAdded())
						{
							return;
						}

						super.onFinish(flightList);

						MobileAirportsService.getInstance(getActivity()).saveLastRefreshTimeStamp();

						FlightFragmentHeader.this.flightList = flightList;

						// An empty result shows the empty container, whose button goes back, and
						// leaves the adapters untouched, so getNextFlight, which needs at least
						// one flight, is not reached.
						if (FlightFragmentHeader.this.flightList.isEmpty())
						{
							emptyFlightContainer.setVisibility(View.VISIBLE);
							btnsearhFlight.setOnClickListener(
									new View.OnClickListener()
									{
										@Override
										public void onClick(View v)
										{
											getActivity().onBackPressed();
										}
									}
							                                 );
						}
						else
						{
							// The adapters are built once, on the first non-empty result; later
							// results only push new data into them.
							if (adAdapter == null)
							{
								createAdAdapterAndLoad(flightList);
							}
							else
							{
								reloadAdapters();
							}
						}

						swipeRefresh.setRefreshing(false);
					}

					@Override
					public void onError(String error)
					{
						if (!isAdded())
						{
							return;
						}

						Snackbar.make(recyclerView, error, Snackbar.LENGTH_LONG).show();
						swipeRefresh.setRefreshing(false);
					}
				}
		)
		;
	}

	protected void reloadAdapters()
	{
		// The wrapped flight adapter gets the data, but the ad adapter is notified because it is
		// what the RecyclerView shows and its positions include banners.
		adapter.refreshFlightData(flightList);
		adAdapter.notifyDataSetChanged();

		scrollToFlight(getNextFlight());
	}

	protected void createAdAdapterAndLoad(List<Flight> flightList)
	{
		createAdapter();
		adAdapter = new TTAdRecyclerAdapter(getContext(),
		                                    getResources().getString(R.string.banner_space_id),
		                                    NUMBER_OF_CELLS_BETWEEN_BANNERS);
		adAdapter.setAdapter(adapter);

		// Sticky headers are drawn from the flight adapter while the RecyclerView itself is bound
		// to the ad adapter.
		final StickyHeaderDecoration decor = new StickyHeaderDecoration(adapter);

		recyclerView.setAdapter(adAdapter);
		recyclerView.addItemDecoration(decor);

		scrollToFlight(getNextFlight());
	}

	protected String getFlightDetailFragmentName()
	{
		return FlightDetailFragment.class.getName();
	}

	/**
	 * Returns the first flight, in list order, whose original time is after now; if every flight
	 * is in the past it falls back to the first one. The list must not be empty.
	 */
	protected Flight getNextFlight()
	{
		for (int i = 0; i < flightList.size(); i++)
		{
			Calendar now = Calendar.getInstance();
			Flight flight = flightList.get(i);
			if (flight.getOriginalCalendarDate().after(now))
			{
				return flight;
			}
		}

		return flightList.get(0);
	}

	protected void scrollToFlight(Flight flight)
	{
		// Adds the banners before the flight to turn a list index into an adapter position, e.g.
		// index 12 gives 12 + 12 / 6 = 14. The row is placed 80 px from the top.
		layoutManager.scrollToPositionWithOffset(flightList.indexOf(flight) + flightList.indexOf(flight) / NUMBER_OF_CELLS_BETWEEN_BANNERS, 80);
	}

	/**
	 * Counts the banners before an adapter position, taking each block of six flights plus one
	 * banner as seven rows, e.g. position 15 gives 15 / 7 = 2.
	 */
	private Integer numberOfAdsShowed(Integer adapterPosition)
	{
		return adapterPosition / (NUMBER_OF_CELLS_BETWEEN_BANNERS + 1);
	}

	/**
	 * Turns an adapter position into a flight index, e.g. position 14 gives 14 - 14 / 7 = 12,
	 * reversing the mapping in scrollToFlight.
	 */
	protected Integer getRealRowNumber(Integer adapterPosition)
	{
		return adapterPosition - numberOfAdsShowed(adapterPosition);
	}

	/**
	 * Builds the query string from the movement type A or D, the current airport's short name, an
	 * empty qid, today's date as formatted by DateUtils, and the fixed values desde=0 and c=10000.
	 */
	protected String buildSearchParams(boolean isArrival)
	{
		return "movtp=" + (isArrival ? "A" : "D") + "&idarpt=" + MobileAirportsService.getInstance(getActivity())
				.getCurrentAirport()
				.getShortName() + "&qid=" + "&f=" + DateUtils.getDateFormatForSearch(Calendar.getInstance()) + "&desde=0&c=10000";
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);

		if (resultCode == Activity.RESULT_OK && requestCode == UPDATE_FLIGHT_REQUEST)
		{
			Integer pos = -1;
			Flight flight = data.getExtras().getParcelable("flight");

			// Finds the returned flight's list index by case-insensitive id match, then replaces
			// that entry with the returned object.
			for (Flight f : flightList
					)
			{
				if (f.getId().equalsIgnoreCase(flight.getId()))
				{
					pos = flightList.indexOf(f);
					break;
				}
			}

			flightList.set(pos, flight);

			// Notifies by detailPos, the position saved in onClick, because the RecyclerView's
			// adapter counts banners too.
			recyclerView.getAdapter().notifyItemChanged(detailPos);
		}
	}

	protected void createAdapter()
	{
		// This fragment is passed as the row click listener, so taps arrive in onClick.
		adapter = new FlightsAdapter(flightList, getActivity(), this);
		adapter.setEvents(
				new FlightsAdapter.Events()
				{
					@Override
					public void showDialog()
					{
						NotificationIsDisableFragment.newInstance()
								.show(getChildFragmentManager(), NotificationIsDisableFragment.TAG);
					}
				}
		                 );
	}

	@Override
	public void onResume()
	{
		super.onResume();

		// Without a connection no request is made; the empty state shows a no-internet message and
		// its button goes back.
		if (Utils.hasInternet(getContext()))
		{
			bumperManager.loadNewAd();
			refreshList();
		}
		else
		{
			setEmptyState(R.drawable.icon_nointernet,
			              R.string.empty_state_no_internet_title,
			              R.string.empty_state_no_internet_subtitle
			             );
			btnsearhFlight.setOnClickListener(
					new View.OnClickListener()
					{
						@Override
						public void onClick(View v)
						{
							getActivity().onBackPressed();
						}
					}
			                                 );
		}
	}

	@Override
	public void onClick(View v)
	{
		Intent intent = new Intent(getActivity(), SectionActivity.class);
		Bundle bundle  = new Bundle();

		// Kept as the raw adapter position for onActivityResult, while index below subtracts the
		// banners to address the flight list.
		detailPos = recyclerView.getChildAdapterPosition(v);

		TtAdServer handler = TtAdServer.getInstance(getActivity());

		int index = getRealRowNumber(recyclerView.getChildAdapterPosition(v));

		bundle.putParcelable("flight", adapter.getSelectedFlight(index));
		bundle.putString("fragment_key", getFlightDetailFragmentName());

		// The ad server adds its bumper data to the bundle before it goes into the intent, and the
		// bumper manager is then given the intent to start.
		bundle = handler.getBumperDataForFragment(bundle, getString(R.string.bumper_space_id));
		intent.putExtras(bundle);
		bumperManager.setTargetIntent(intent);
		bumperManager.startActivity(intent);
	}
}
