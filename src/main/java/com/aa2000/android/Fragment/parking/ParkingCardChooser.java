package com.aa2000.android.Fragment.parking;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.aa2000.android.Activity.base.MenuActivity;
import com.aa2000.android.Adapter.Parking.ParkingCreditCardAdapter;
import com.aa2000.android.Adapter.Parking.SpacesItemDecoration;
import com.aa2000.android.Fragment.base.BaseFragment;
import com.aa2000.android.Interface.OnServiceFinish;
import com.aa2000.android.Model.CreditCard;
import com.aa2000.android.Model.ParkingPaymentOperation;
import com.aa2000.android.R;
import com.aa2000.android.Service.MobileAirportsService;
import com.aa2000.android.Util.GoogleAnalyticManager;
import com.aa2000.android.Util.Utils;

import java.util.List;

/**
 * Lists the saved credit cards in a two-column grid. Tapping a card opens the web payment screen
 * with that card and the operation built from this fragment's arguments.
 */
public class ParkingCardChooser extends BaseFragment {
    /**
     * These four keys are the contract with ParkingValidationFragment, which puts all four as
     * strings into the arguments bundle before adding this fragment.
     */
    public static String MontoAPagarEnteroKey = "kMontoAPagarEnteroKey";
    public static String MontoAPagarDecimalKey = "MontoAPagarDecimalKey";
    public static String CodigoOperacionKey = "kCodigoOperacion";
    public static String ParkingCategoryKey = "kParkingCategoryKey";
    private RecyclerView cardRecycler;
    private LinearLayout noConnectionLayout;
    private ProgressBar progressBar;
    private List<CreditCard> creditCards;
    private GridLayoutManager gridLayoutManager;
    private ParkingCreditCardAdapter adapter;
    private ParkingPaymentOperation paymentData;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The card request starts before the view exists, while its callback uses cardRecycler and
        // progressBar from onViewCreated. It therefore relies on the result arriving after the
        // view is set up.
        getCreditCards();
        // The arguments are dereferenced directly, so this fragment must always be created with an
        // arguments bundle.
        Bundle args = getArguments();
        paymentData = new ParkingPaymentOperation();
        paymentData.setMontoAPagarEntero(args.getString(MontoAPagarEnteroKey));
        paymentData.setMontoAPagarDecimal(args.getString(MontoAPagarDecimalKey));
        paymentData.setCodigoOperacion(args.getString(CodigoOperacionKey));
        paymentData.setCategory(args.getString(ParkingCategoryKey));
        return inflater.inflate(R.layout.parking_card_chooser, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        cardRecycler = (RecyclerView) view.findViewById(R.id.card_chooser);
        progressBar = (ProgressBar)view.findViewById(R.id.progress);
        // Inside onViewCreated, getView() returns the same view passed in above.
        noConnectionLayout = (LinearLayout)getView().findViewById(R.id.noConnectionLayout);
        // Two cards per row.
        gridLayoutManager = new GridLayoutManager(getActivity(), 2);

        // Check if have data connection
        if(Utils.hasInternet(getActivity())){
            noConnectionLayout.setVisibility(View.GONE);
        }else{
            noConnectionLayout.setVisibility(View.VISIBLE);
        }

        setToolbarTitle(MobileAirportsService.getInstance(getContext()).getCurrentAirport().getShortName());
        GoogleAnalyticManager.getInstance(getActivity()).sendView(this.getString(R.string.analytics_pageview_parking));
    }

    /**
     * Gets the credit cards and initializes the adapter
     */
    private void getCreditCards() {
        MobileAirportsService.getInstance(getActivity()).getCreditCards(new OnServiceFinish<CreditCard>() {
            @Override
            public void onFinish(List<CreditCard> result) {
                super.onFinish(result);
                creditCards = result;
                adapter = new ParkingCreditCardAdapter(getActivity(), result, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The tapped child's adapter position indexes creditCards. That is the
                        // same list handed to the adapter, so positions line up.
                        CreditCard card = creditCards.get(cardRecycler.getChildAdapterPosition(v));
                        // Created without arguments. The card and the operation data are handed
                        // over through setters instead.
                        ParkingWebPaymentFragment parkingPayment = (ParkingWebPaymentFragment) Fragment.instantiate(getContext(), ParkingWebPaymentFragment.class.getName(), null);
                        parkingPayment.setCard(card);
                        parkingPayment.setOperationData(paymentData);
                        ((MenuActivity) getActivity()).addFragment(parkingPayment, true, true);
                    }
                });
                cardRecycler.setLayoutManager(gridLayoutManager);
                // The small_margin dimension is converted to pixels and used as the gap between
                // grid cells.
                int spacingInPixels = getResources().getDimensionPixelSize(R.dimen.small_margin);
                cardRecycler.addItemDecoration(new SpacesItemDecoration(spacingInPixels));
                cardRecycler.setAdapter(adapter);
                cardRecycler.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onError(String error) {
                progressBar.setVisibility(View.GONE);
                // Check if have data connection
                if(Utils.hasInternet(getActivity())){
                    noConnectionLayout.setVisibility(View.GONE);
                    Toast.makeText(getActivity(), getString(R.string.error_no_internet), Toast.LENGTH_LONG).show();
                }else{
                    noConnectionLayout.setVisibility(View.VISIBLE);
                }
            }
        });
    }
}
