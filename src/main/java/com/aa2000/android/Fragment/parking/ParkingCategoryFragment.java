package com.aa2000.android.Fragment.parking;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.aa2000.android.Activity.HomeActivity;
import com.aa2000.android.Activity.base.MenuActivity;
import com.aa2000.android.Adapter.CategoriesAdapter;
import com.aa2000.android.Fragment.base.BaseFragment;
import com.aa2000.android.Interface.OnServiceFinish;
import com.aa2000.android.Model.ParkingCategory;
import com.aa2000.android.Model.ParkingRate;
import com.aa2000.android.R;
import com.aa2000.android.Service.MobileAirportsService;
import com.aa2000.android.Util.GoogleAnalyticManager;

import java.util.List;

/**
 * Lists the parking categories for a scanned ticket. Choosing one fetches that category's rate,
 * then replaces this screen with ParkingValidationFragment.
 */
public class ParkingCategoryFragment extends BaseFragment {
    /**
     * Swipe to refresh
     */
    protected SwipeRefreshLayout swipeRefresh;

    /**
     * Recycler
     */
    private List<ParkingCategory> categories;
    private CategoriesAdapter categoryAdapter;
    protected LinearLayoutManager layoutManager;
    protected RecyclerView recyclerView;

    ParkingCategory selectedCategory;
    /**
     * Must be set with setBarcode before a category is chosen. It is sent with the rate request
     * and forwarded to the validation screen.
     */
    private String barcode;

    public String getBarcode() {
        return barcode;
    }

    public void setBarcode(String barcode) {
        this.barcode = barcode;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_parking_category_selector, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        swipeRefresh = (SwipeRefreshLayout) getView().findViewById(R.id.swipeRefresh);
        swipeRefresh.setColorSchemeColors(getResources().getColor(R.color.colorAccent));
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshList();
            }
        });
        // Posted so the refresh indicator is set after the layout pass, because SwipeRefreshLayout
        // ignores setRefreshing before it is laid out. It is skipped if the categories have
        // already arrived.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                if (categories == null) {
                    swipeRefresh.setRefreshing(true);
                }
            }
        });
        // The pull gesture is disabled, so the layout serves only as a progress indicator and
        // onRefresh is not reached by swiping.
        swipeRefresh.setEnabled(false);
        setToolbarTitle(getResources().getString(R.string.menu_parking));
        recyclerView = (RecyclerView) getView().findViewById(R.id.recyclerView);

        // Set recyclerview
        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        // Fixed size lets the recycler skip relayout of itself when the adapter contents change.
        recyclerView.setHasFixedSize(true);

        // Get categories
        refreshList();

        // The airport's short name replaces the menu title set above.
        setToolbarTitle(MobileAirportsService.getInstance(getContext()).getCurrentAirport().getShortName());
        GoogleAnalyticManager.getInstance(getActivity()).sendView(this.getString(R.string.analytics_pageview_parking));
    }

    public void refreshList() {
        getCategories();
    }

    /**
     * Get the categories for parking
     */
    private void getCategories(){
        MobileAirportsService.getInstance(getContext()).getParkingCategories(new OnServiceFinish<ParkingCategory>() {
            @Override
            public void onError(String error) {
                swipeRefresh.setRefreshing(false);
                // Retry issues the whole category request again.
                Snackbar.make(recyclerView, error, Snackbar.LENGTH_LONG).setAction(R.string.retry, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getCategories();
                    }
                }).show();
            }

            @Override
            public void onFinish(List<ParkingCategory> result) {
                super.onFinish(result);
                categories = result;
                setupAdapter();
            }
        });
    }

    /**
     * Inflates the adapter view
     */
    private void setupAdapter(){
        // The first result creates and attaches the adapter, and clears the loading indicator.
        // Later results only swap the list into the existing adapter.
        if(categoryAdapter == null){
            categoryAdapter = new CategoriesAdapter(categories, getContext(), new CategoriesAdapter.ParkingCategoryListener() {
                @Override
                public void onCategorySelected(ParkingCategory category) {
                    // The recycler stays disabled while the rate request runs and is re-enabled on
                    // both success and error.
                    if (!recyclerView.isEnabled()) {
                        return;
                    }
                    recyclerView.setEnabled(false);
                    getParkRate(category.getIdField());
                }
            });
            swipeRefresh.setRefreshing(false);
            recyclerView.setAdapter(categoryAdapter);
        }else{
            categoryAdapter.setCategories(categories);
        }
    }

    /**
     * Hits the web service to get the rate for parking
     * @param category The id of the category chosen by the user
     */
    private void getParkRate(final String category) {
        // The indicator stays on after an error. Tapping retry clears it, and the next request
        // then turns it on again.
        swipeRefresh.setRefreshing(true);
        MobileAirportsService.getInstance(getActivity()).getMontoParking(barcode, category, new OnServiceFinish<ParkingRate>() {
            @Override
            public void onError(String error) {
                recyclerView.setEnabled(true);
                Snackbar.make(recyclerView, error, Snackbar.LENGTH_LONG).setAction(R.string.retry, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        swipeRefresh.setRefreshing(false);
                        getParkRate(category);
                    }
                }).show();
            }

            @Override
            public void onFinish(ParkingRate result) {
                super.onFinish(result);
                swipeRefresh.setRefreshing(false);
                recyclerView.setEnabled(true);
                // Created without arguments. The rate and the barcode are passed through setters,
                // and changeFragment with false replaces this screen.
                ParkingValidationFragment parkingValidationFragment = (ParkingValidationFragment) Fragment.instantiate(getContext(), ParkingValidationFragment.class.getName(), null);
                parkingValidationFragment.setRate(result);
                parkingValidationFragment.setBarcodeScanned(barcode);
                ((HomeActivity) getActivity()).getSupportActionBar().show();
                ((MenuActivity) getActivity()).changeFragment(parkingValidationFragment, false);
            }
        });
    }
}
