package com.aa2000.android.Fragment.parking;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.aa2000.android.Activity.base.MenuActivity;
import com.aa2000.android.Adapter.Parking.ParkingGeneralAdapter;
import com.aa2000.android.Fragment.base.BaseFragment;
import com.aa2000.android.Interface.OnClickListener;
import com.aa2000.android.Interface.OnServiceFinish;
import com.aa2000.android.Model.Parking;
import com.aa2000.android.R;
import com.aa2000.android.Service.MobileAirportsService;
import com.aa2000.android.Util.GoogleAnalyticManager;
import com.aa2000.android.Util.Utils;

import java.util.List;

/**
 * Shows parking information for the current airport. The ticket-scan entry depends on the service
 * saying scanning is available there.
 */
public class ParkingFragment extends BaseFragment {
    private RecyclerView recyclerView;
    private ParkingGeneralAdapter adapter;
    private ProgressBar progressBar;
    /**
     * Null until known. Every path assigns it before getData is called, so the adapter is built
     * with an answer in hand.
     */
    private Boolean hasScanAvailable;
    private LinearLayout noConnectionLayout;
    private RelativeLayout parking_calculation;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_parking, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views must be looked up before any request is started, because the callbacks write to
        // them.
        initViews();
        // Check if network is OK
        if(Utils.hasInternet(getContext())){
            checkParkingScanAvailable();
        }else{
            hasScanAvailable = false;
            getData();
        }

        setToolbarTitle(MobileAirportsService.getInstance(getContext()).getCurrentAirport().getShortName());
        GoogleAnalyticManager.getInstance(getActivity()).sendView(this.getString(R.string.analytics_pageview_parking));
    }

    /**
     * Asks to the webservice if the user can use the parking scan
     */
    private void checkParkingScanAvailable() {
        MobileAirportsService.getInstance(getActivity()).checkParkingAvailable(MobileAirportsService.getInstance(getActivity()).getCurrentAirport().getShortName(), new OnServiceFinish<Boolean>() {
            @Override
            public void onError(String error) {
                // A failed availability check also counts as scanning not available.
                hasScanAvailable = false;
                getData();
            }

            @Override
            public void onFinish(Boolean result) {
                super.onFinish(result);
                hasScanAvailable = result;
                getData();
            }
        });
    }

    /**
     * Initialize the views
     */
    private void initViews(){
        progressBar = (ProgressBar)getView().findViewById(R.id.progress);
        recyclerView = (RecyclerView) getView().findViewById(R.id.parking_recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        noConnectionLayout = (LinearLayout)getView().findViewById(R.id.noConnectionLayout);
    }

    /**
     * Get the initial data for parking
     */
    private void getData(){
        getParkingData();
    }

    /**
     * Hits the web service to get the parking data
     */
    private void getParkingData(){
        MobileAirportsService.getInstance(getActivity()).getParkingData(MobileAirportsService.getInstance(getActivity()).getCurrentAirport().getShortName(), new OnServiceFinish<Parking>() {
            @Override
            public void onFinish(List<Parking> result) {
                super.onFinish(result);
                // An empty result shows the no-connection layout and leaves the progress bar
                // visible.
                if(result.isEmpty()){
                    noConnectionLayout.setVisibility(View.VISIBLE);
                }else{
                    noConnectionLayout.setVisibility(View.GONE);
                    adapter = new ParkingGeneralAdapter(getActivity(), result, hasScanAvailable, new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            scanTicket();
                        }
                    });
                    recyclerView.setAdapter(adapter);
                    recyclerView.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.GONE);
                }
            }

            // Errors show the no-connection layout and hide the progress bar.
            @Override
            public void onError(String error) {
                noConnectionLayout.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Loops through the app manifest to check if the given permission is declared
     *
     * @param context The context of the application
     * @param permission The actual permission that is looked for
     * @return true if the permission is declared in the manifest
     */
    public boolean hasPermissionInManifest(Context context, String permission) {
        String packageName = context.getPackageName();
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_PERMISSIONS);
            final String[] declaredPermissions = packageInfo.requestedPermissions;
            if (declaredPermissions != null) {
                for (String p : declaredPermissions) {
                    if (p.equals(permission)) {
                        return true;
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException e) { }

        return false;
    }

    /**
     * If the user has no camera permission it is asked to accept before scanning a ticket
     */
    private void scanTicket() {
        // The request is made on the activity, so the result with request code 4 arrives at the
        // activity's onRequestPermissionsResult, not at this fragment.
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.CAMERA}, Utils.PERMISSIONS_REQUEST_CAMERA_TICKET);
        } else {
            initCamera();
        }
    }

    /**
     * Open the camera to scan a ticket
     */
    public void initCamera() {
        // changeFragment with false replaces this screen with the scanner.
        Fragment fragment = Fragment.instantiate(getActivity(), ScanFragment.class.getName());
        ((MenuActivity) getActivity()).changeFragment(fragment, false);
    }
}
