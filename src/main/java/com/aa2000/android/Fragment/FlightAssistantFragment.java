/*
 * Runs a step-by-step flight search over a horizontal strip of six items: scan, flight number,
 * arrival or departure, date, airline and airport. Each item's strategy fills in a shared Flight
 * through the callbacks here. When an item is selected, drawOnPosition slides the indicator,
 * closes the previously open item and lets the new item's strategy build its input view. The
 * lastItem, lastItemView, lastIndicator and lastItemPosition fields track which item is open.
 * Searching turns the Flight into a query string and opens SectionActivity with it. A scanned
 * boarding pass fills in the flight number and searches at once.
 */
package com.aa2000.android.Fragment;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aa2000.android.Activity.FlightAssistantActivity;
import com.aa2000.android.Activity.SectionActivity;
import com.aa2000.android.Adapter.HorizontalItemsAdapter;
import com.aa2000.android.Fragment.base.BaseFragment;
import com.aa2000.android.Interface.IndicatorListener;
import com.aa2000.android.Interface.OnSubmitDateClickListener;
import com.aa2000.android.Interface.OnViewClickedListener;
import com.aa2000.android.Interface.SpinnerDialogListener;
import com.aa2000.android.Model.BoardingPass;
import com.aa2000.android.Model.Flight;
import com.aa2000.android.Model.HorizontalItem;
import com.aa2000.android.Model.Strategy.AirlineStrategy;
import com.aa2000.android.Model.Strategy.AirportStrategy;
import com.aa2000.android.Model.Strategy.ArrivalOrDepartureStrategy;
import com.aa2000.android.Model.Strategy.CalendarStrategy;
import com.aa2000.android.Model.Strategy.FlightNumberStrategy;
import com.aa2000.android.Model.Strategy.ScanStrategy;
import com.aa2000.android.R;
import com.aa2000.android.Service.MobileAirportsService;
import com.aa2000.android.Util.DateUtils;
import com.aa2000.android.Util.FlightDateDialogFragment;
import com.aa2000.android.Util.Utils;
import com.obrinex.zxing.android.CaptureActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

public class FlightAssistantFragment extends BaseFragment implements IndicatorListener, OnViewClickedListener {


    /**
     * Request code passed to startActivityForResult in initCamera and matched in onActivityResult.
     */
    public static final int SCAN_BOARDINGPASS_REQUEST = 1;
    private RecyclerView itemsRecyclerView;
    private HorizontalItemsAdapter adapter;
    private List<HorizontalItem> itemList;
    /**
     * This field and the two after it describe the currently open item: its model, its row view
     * and its indicator image.
     */
    private HorizontalItem lastItem;
    private LinearLayout lastItemView;
    private ImageView lastIndicator;
    protected ImageView bg;
    protected ImageView banner;
    /**
     * Static and separate from the flag of the same name in FindFlightFragment; initCamera sets it
     * to true and nothing here resets it.
     */
    public static Boolean ACTIVE_SEARCH = false;

    private Button btnArrival, btnDeparture;

    /**
     * Collects every value the strategies report; onViewCreated creates a new one, so each
     * displayed view starts an empty search.
     */
    protected Flight flight;



    /**
     * -1 means no item has been opened yet, so the first selection always passes the position
     * check in drawOnPosition.
     */
    private int lastItemPosition = -1;
    private TextView arrivalDepartureLegend;
    private LinearLayout arrivalOrDepartureLayout;
    protected Button searchButton;
    private Listener listener;
    private LinearLayout buttonsContainer;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_flight_assistant, container, false);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        menu.clear();
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setHasOptionsMenu(false);
        this.flight = new Flight();
        // A NullPointerException during setup is swallowed without logging, leaving the strip
        // without an adapter.
        try {

            this.initViews();
            // Copied into a resizable list. Index order matters: the search button opens position
            // 2 and setArrivalOrDepartureAirport casts the strategy at index 5.
            itemList = new ArrayList<>(this.getItems());
            adapter = new HorizontalItemsAdapter(getContext(),itemList, this);
            itemsRecyclerView.setAdapter(adapter);
        } catch (NullPointerException e) {
        }
    }

    protected void initViews() {
        bg = (ImageView) getView().findViewById(R.id.bg_image);
        String imageUri = "assets://bg_"+ MobileAirportsService.getInstance(getContext()).getCurrentAirport().getShortName().toLowerCase()+".jpg";
        ImageLoader.getInstance().displayImage(imageUri,bg);
        banner = (ImageView)getView().findViewById(R.id.experieince_banner);
        arrivalDepartureLegend = (TextView) getView().findViewById(R.id.arrivalOrDepartureLegend);
        btnArrival = (Button)getView().findViewById(R.id.btnArrivals);
        btnDeparture = (Button)getView().findViewById(R.id.btnDepartures);
        buttonsContainer = (LinearLayout) getView().findViewById(R.id.find_flight_buttons);
        itemsRecyclerView = (RecyclerView) getView().findViewById(R.id.horizontalItemsList);
        itemsRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayout.HORIZONTAL, false));
        // The strip height is 10% of the screen height, truncated; for example 1920 px gives 192
        // px.
        itemsRecyclerView.getLayoutParams().height = (int) (getResources().getDisplayMetrics().heightPixels * .1);
        searchButton = (Button) getView().findViewById(R.id.searchArrivalOrDepartureButton);

        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Searches only once arrival or departure is chosen. Otherwise the strip jumps
                // back to the start. After 100 ms the view at adapter position 2, the arrival or
                // departure item, is opened if it is laid out.
                if (flight.getArrivalOrDeparture() != null)
                    FlightAssistantFragment.this.goToSearch();
                else {
                    itemsRecyclerView.scrollToPosition(0);
                    new Handler().postDelayed(
                            new Runnable() {
                                @Override
                                public void run() {
                                    arrivalDepartureLegend.setVisibility(View.VISIBLE);
                                    View view = itemsRecyclerView.getLayoutManager().findViewByPosition(2);
                                    if (view == null)
                                        return;
                                    view.findViewById(R.id.topLine).setBackgroundColor(getResources().getColor(R.color.white));
                                    view.performClick();
                                }
                            }, 100
                    );
                }

            }
        });
        //opcion para cuenta winclub si es muestra

        banner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The host activity must be a FlightAssistantActivity, otherwise this cast fails
                // on click.
                FlightAssistantActivity activity = (FlightAssistantActivity)getActivity();
                activity.showWinclub();
            }
        });


        // The banner is collapsed to zero height unless the current airport's short name equals
        // "EZE", ignoring case.
        boolean isEze = (MobileAirportsService.getInstance(getContext()).getCurrentAirport().getShortName().equalsIgnoreCase("EZE"));
        if(!isEze)
            banner.getLayoutParams().height = 0;


        btnArrival.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The isArrival flag, true here and false for the departure button, travels in the
                // same bundle as the fragment class name added by goToArrivalsDepartures.
                Bundle bundle = new Bundle();
                bundle.putBoolean("isArrival",true);
                goToArrivalsDepartures(bundle);
            }
        });
        btnDeparture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putBoolean("isArrival",false);
                goToArrivalsDepartures(bundle);
            }
        });
    }

    protected void goToArrivalsDepartures(Bundle bundle){
        bundle.putString("fragment_key", ArrivalsDepartureFragment.class.getName());
        Intent intent = new Intent(getActivity(), SectionActivity.class);
        intent.putExtras(bundle);
        startActivity(intent);
    };

    /**
     * Without a connection nothing is opened. The Snackbar's retry calls this method again, so the
     * connection check is repeated each time.
     */
    protected void goToSearch() {
        if (Utils.hasInternet(getActivity())) {
            Intent intent = new Intent(getActivity(), SectionActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("fragment_key", SearchFlightFragmentHeader.class.getName());
            bundle.putString("searchParams", buildSearchParams());
            intent.putExtras(bundle);
            startActivity(intent);
        } else {
            final Snackbar snackbar = Snackbar.make(getView(), getString(R.string.error_no_internet), Snackbar.LENGTH_LONG);
            snackbar.setAction(getString(R.string.retry), new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    goToSearch();
                }
            });
            snackbar.show();
        }
    }

    /**
     * Fields are always written in the same order, and null values become empty. For example, with
     * only flight number "AR 1234" set and airport X, the result is
     * "movtp=&idarpt=X&idairline=AR&flight=1234&qid=&destorig=&f=&desde=0&c=10000". A non-empty
     * flight number needs a space-separated second token, because split(" ")[1] is read.
     */
    protected String buildSearchParams() {
        StringBuilder query = new StringBuilder();
        query.append("movtp=");
        query.append(flight.getArrivalOrDeparture() == null ? "" : flight.getArrivalOrDeparture());
        query.append("&idarpt=");
        query.append(MobileAirportsService.getInstance(getActivity()).getCurrentAirport().getShortName());
        query.append("&idairline=");
        query.append(flight.getAirline() == null ? "" : flight.getAirline());
        // The airline code is taken from the flight number's first token only when no airline was
        // chosen, so an explicit airline wins.
        if(flight.getAirline() == null && flight.getFlightNumber() != null)
                query.append(flight.getFlightNumber().split(" ")[0]);
        query.append("&flight=");
        if(flight.getFlightNumber() != null)
                query.append(flight.getFlightNumber().length() == 0 ? "" : flight.getFlightNumber().split(" ")[1]);
        query.append("&qid=");
        query.append("&destorig=");
        query.append(flight.getDestinyOrigin() == null ? "" : flight.getDestinyOrigin());
        query.append("&f=");
        String date = flight.getOriginalDate();
        // The localized "today" label is replaced by today's date in the search format; any other
        // date string is sent unchanged.
        if (date != null && date.equals(getString(R.string.search_today))) {
            Calendar today = Calendar.getInstance();
            date = DateUtils.getDateFormatForSearch(today);
        }
        query.append(date == null ? "" : date);
        // Fixed paging: start at 0 and ask for up to 10000 results.
        query.append("&desde=0");
        query.append("&c=10000");

        return query.toString();
    }

    /**
     * Every strategy gets the items_views container and this fragment as its callback target; the
     * airport strategy also gets the activity. Arrays.asList gives a fixed-size list, which is why
     * onViewCreated copies it.
     */
    private List getItems() {
        HorizontalItem scanItem = new HorizontalItem(new ScanStrategy(getView().findViewById(R.id.items_views), this));
        scanItem.setName(getString(R.string.scan_ticket));
        scanItem.setImage(R.drawable.buscador_asistido_scan_ticket);
        scanItem.setPressedImage(R.drawable.buscador_asistido_scan_ticket_selected);
        HorizontalItem flightNumberItem = new HorizontalItem(new FlightNumberStrategy(getView().findViewById(R.id.items_views), this));
        flightNumberItem.setName(getString(R.string.flight_number));
        flightNumberItem.setImage(R.drawable.buscador_asistido_flight_number);
        flightNumberItem.setPressedImage(R.drawable.buscador_asistido_flight_number_selected);
        HorizontalItem arrivalOrDepartureItem = new HorizontalItem(new ArrivalOrDepartureStrategy(getView().findViewById(R.id.items_views), this));
        arrivalOrDepartureItem.setName(getString(R.string.arrival_or_departure));
        arrivalOrDepartureItem.setImage(R.drawable.buscador_asistido_arrival_departure);
        arrivalOrDepartureItem.setPressedImage(R.drawable.buscador_asistido_arrival_departure_selected);
        HorizontalItem dateItem = new HorizontalItem(new CalendarStrategy(getView().findViewById(R.id.items_views), this));
        dateItem.setName(getString(R.string.date));
        dateItem.setImage(R.drawable.buscador_asistido_date);
        dateItem.setPressedImage(R.drawable.buscador_asistido_date_selected);
        HorizontalItem airlineItem = new HorizontalItem(new AirlineStrategy(getView().findViewById(R.id.items_views), this));
        airlineItem.setName(getString(R.string.airline));
        airlineItem.setImage(R.drawable.buscador_asistido_airline);
        airlineItem.setPressedImage(R.drawable.buscador_asistido_airline_selected);
        HorizontalItem airportItem = new HorizontalItem(new AirportStrategy(getView().findViewById(R.id.items_views), this,getActivity()));
        airportItem.setName(getString(R.string.airport));
        airportItem.setImage(R.drawable.buscador_asistido_departure_airport);
        airportItem.setPressedImage(R.drawable.buscador_asistido_departure_airport_selected);
        List items = Arrays.asList(scanItem, flightNumberItem, arrivalOrDepartureItem, dateItem, airlineItem, airportItem);
        return items;
    }


    /**
     * Mueve el indicador dependiendo de la posicion enviada por parámetro
     *
     * @param position
     * @param view
     * @param item
     */
    @Override
    public void drawOnPosition(int position, LinearLayout view, HorizontalItem item) {
        if (position == 5)
            arrivalOrDepartureLayout = view;
        // Selecting the item that is already open does nothing.
        if (position != lastItemPosition) {
            itemsRecyclerView.scrollToPosition(position);
            AnimatorSet animatorSet = new AnimatorSet();
            List<Animator> animatorList = new ArrayList<>();
            ImageView indicator = (ImageView) view.findViewById(R.id.indicator);
            if (lastItemPosition == -1)
                lastItemPosition = position;
            if (lastIndicator == null)
                lastIndicator = indicator;
            else
                animatorList.add(ObjectAnimator.ofFloat(lastIndicator, View.TRANSLATION_Y, lastIndicator.getDrawable().getIntrinsicHeight()));
            animatorList.add(ObjectAnimator.ofFloat(indicator, View.TRANSLATION_Y, 0));
            animatorSet.playTogether(animatorList);
            animatorSet.setDuration(200);
            animatorSet.start();
            lastIndicator = indicator;
            // Closes the previous item and restores its unpressed icon. Its top line is kept
            // visible only if a strategy called showLine(true) for it.
            if (lastItem != null) {
                lastItem.hideView();
                if (position != lastItemPosition) {
                    ImageView lastImage = (ImageView) lastItemView.findViewById(R.id.itemImage);
                    lastImage.setImageResource(lastItem.getImage());
                    if (lastItem.getShowLine())
                        lastItemView.findViewById(R.id.topLine).setVisibility(View.VISIBLE);
                    else
                        lastItemView.findViewById(R.id.topLine).setVisibility(View.INVISIBLE);
                }
            }
            // Bookkeeping is updated only after item.onClick returns, so callbacks made inside it,
            // such as setItemText or showLine, still act on the previously open item.
            item.onClick(getView());
            lastItem = item;
            lastItemView = view;
            lastItemPosition = position;
        }
    }


    /**
     * Inicializa la camara para escanear
     */
    public void initCamera() {
        ACTIVE_SEARCH = true;
        Intent intent = new Intent(getActivity(), CaptureActivity.class);
        startActivityForResult(intent, SCAN_BOARDINGPASS_REQUEST);
    }

    @Override
    public void onScanClicked() {
        // Requests the permission through the fragment, so the answer arrives in this class's
        // onRequestPermissionsResult, which then starts the camera.
        if (ContextCompat.checkSelfPermission(getActivity(),
                Manifest.permission.CAMERA)
                == PackageManager.PERMISSION_GRANTED) {
            initCamera();
        } else {

            requestPermissions(
                    new String[]{Manifest.permission.CAMERA},
                    Utils.PERMISSIONS_REQUEST_CAMERA);
        }
    }

    @Override
    public void onSearchFlightNumberClicked() {
        goToSearch();
    }

    @Override
    public void goToNextItem() {
        // The view at the next adapter position is opened; one that is not laid out is skipped.
        if (lastItemPosition < itemsRecyclerView.getAdapter().getItemCount() - 1) {
            // For example, with position 1 open this scrolls to position 2 and clicks it. When the
            // last adapter position is open nothing happens.
            itemsRecyclerView.smoothScrollToPosition(lastItemPosition + 1);
            View childView = itemsRecyclerView.getLayoutManager().findViewByPosition(lastItemPosition + 1);
            if (childView != null)
                childView.performClick();
        }
    }

    @Override
    public void showButtons() {
        buttonsContainer.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideButtons() {
        buttonsContainer.setVisibility(View.GONE);
    }

    @Override
    public void updateFlight(String setterName, String param) {
        try {
            // setterName must name a public one-String-argument method of Flight, such as
            // "setFlightNumber". Any reflection failure is only printed and leaves the flight
            // unchanged.
            this.flight.getClass().getMethod(setterName, String.class).invoke(flight, param);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    /**
     * Depends on index 5 holding the airport item built with an AirportStrategy, as getItems
     * orders them.
     */
    @Override
    public void setArrivalOrDepartureAirport(Boolean isArrival) {
        ((AirportStrategy) itemList.get(5).getStrategy()).setIsArrival(isArrival);
    }

    @Override
    public void hideKeyBoard(View v) {
        // Hides the soft keyboard attached to the window of the given view.
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    @Override
    public void setItemText(String text) {
        // Relabels the open item's row; the call is ignored before any item has been opened.
        if(lastItem != null)
            ((TextView) lastItemView.findViewById(R.id.itemName)).setText(text);
    }

    @Override
    public void showLine(Boolean showLine) {
        if(lastItem != null) {
            lastItem.setShowLine(showLine);
            // The stored flag is read when the item is closed in drawOnPosition; the line turns
            // the accent color now, while the search button path paints it white.
            lastItemView.findViewById(R.id.topLine).setBackgroundColor(getResources().getColor(R.color.colorAccent));

        }
    }

    @Override
    public void showDateDialog(OnSubmitDateClickListener onSubmitDateClickListener) {
        // Shows the date picker under the tag "start_date_picker" and routes its submit to the
        // strategy's listener.
        DialogFragment newFragment = new FlightDateDialogFragment();
        ((FlightDateDialogFragment) newFragment).setSubmitDateListener(onSubmitDateClickListener);
        newFragment.show(getActivity().getSupportFragmentManager(), "start_date_picker");
    }

    @Override
    public String getTodayString(int resID) {
        return getResources().getString(resID);
    }

    @Override
    public void showSpinnerDialog(SpinnerDialogListener spinnerDialogListener) {
        // Gives the listener the activity so it can build and show its own spinner.
        spinnerDialogListener.setSpinner(getActivity());
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the camera request code with a first result of granted starts the camera; a denial
        // or an empty result does nothing.
        if (requestCode == Utils.PERMISSIONS_REQUEST_CAMERA && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            initCamera();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == SCAN_BOARDINGPASS_REQUEST && resultCode == Activity.RESULT_OK) {
            // The scanResult extra is parsed by MobileAirportsService into a BoardingPass.
            BoardingPass boardingPass = MobileAirportsService.getInstance(getActivity()).getBoardingPassFromScan(intent.getExtras().getString("scanResult"));
            // A code the parser refuses (null) searches nothing.
            if (boardingPass == null) return;
            // buildSearchParams splits the flight number into airline and number on a space
            flight.setFlightNumber(boardingPass.aerolinea + " " + boardingPass.vuelo);
            goToSearch();
        }
    }

    public interface Listener {
        void showButtons();

        void hideButtons();
    }
}
