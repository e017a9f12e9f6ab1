/*
 * Hosts the flight search screen. It places a FlightSearchFragment in a container and passes that
 * fragment's search text up to a Listener. It also handles the camera path: check the camera
 * permission, start a barcode capture activity, turn the scanned boarding pass into an
 * airline-plus-flight query and forward it the same way. Any voice command held in AuthUtil is
 * handed to the child fragment once and then cleared. The background image is redrawn on request
 * from a server image or a per-airport asset.
 */
package com.aa2000.android.Fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.aa2000.android.Activity.FlightAssistantActivity;
import com.aa2000.android.Fragment.base.BaseFragment;
import com.aa2000.android.Model.BoardingPass;
import com.aa2000.android.Model.User;
import com.aa2000.android.R;
import com.aa2000.android.Service.MobileAirportsService;
import com.aa2000.android.Util.GoogleAnalyticManager;
import com.aa2000.android.Util.Utils;
import com.aa2000.android.Util.session.AuthUtil;
import com.aa2000.android.controller.UserController;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.obrinex.adserver.model.TTError;
import com.obrinex.adserver.util.TTResultListener;
import com.obrinex.zxing.android.CaptureActivity;

/**
 * Busqueda de vuelo
 */
public class FindFlightFragment extends BaseFragment implements FlightSearchFragment.Listener,
        FlightAssistantFragment.Listener {
    /**
     * Request code shared by startActivityForResult in initCamera and the check in
     * onActivityResult; the two must stay equal for scan results to be handled.
     */
    public static final int SCAN_BOARDINGPASS_REQUEST = 1;
    /**
     * Static, so the value is shared by every instance and outlives this fragment; initCamera sets
     * it to true and this class never resets it.
     */
    public static Boolean ACTIVE_SEARCH = false;
    protected ImageView bg;
    private Listener listener;
    private FrameLayout searchContainer;
    private String TAG = FindFlightFragment.class.getName();

    //mostrar dialogo login
    final Handler handler = new Handler();
    /**
     * Posted on the handler with a 2000 ms delay from the user-info error path, so the login
     * dialog shows after the screen has settled.
     */
    final Runnable loginDialogRunnable = new Runnable() {
        public void run() {
            showLoginDialog();
        }
    };
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The options menu stays off until the child search fragment is installed; onViewCreated
        // turns it back on.
        setHasOptionsMenu(false);
        return inflater.inflate(R.layout.fragment_find_flight, container, false);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        GoogleAnalyticManager.getInstance(getActivity()).sendView(getString(R.string.analytics_pageview_search));
        // If a view or the activity is missing, the NullPointerException skips the remaining setup
        // steps and only prints a stack trace.
        try {
            this.initViews();
            Bundle bundle = new Bundle();
            // The stored voice command goes to the child as an argument and is cleared just after,
            // so a later rebuild of this screen does not replay it.
            bundle.putString("commandVoice", AuthUtil.getComandVoice());
            FlightSearchFragment searchFragment = new FlightSearchFragment();
            searchFragment.setArguments(bundle);
            AuthUtil.setComandVoice("");
            searchFragment.setListener(this);
            // Replaces into the activity's fragment manager under FlightSearchFragment.TAG;
            // onEnabledGPS and isFragmentPresent look the child up by that tag.
            getActivity().getSupportFragmentManager().beginTransaction()
                    .replace(searchContainer.getId(), searchFragment,FlightSearchFragment.TAG)
                    .commit();
            this.initListeners();
            setHasOptionsMenu(true);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    private void initListeners() {
    }

    /**
     * Runs only while the splash flag is set and clears it first, so the check happens once per
     * splash. A successful user fetch resets the logout-open counter; a failed fetch queues the
     * login dialog when AuthUtil allows it.
     */
    private void checkLoginCounter(){
        if(AuthUtil.isSplash()){
            AuthUtil.openingSplash(false);
            UserController userController = new UserController(getActivity());
            userController.getUserInfo(new TTResultListener<User>() {
                @Override
                public void success(User response) {
                    AuthUtil.clearNumOpenLogout();
                }

                @Override
                public void error(TTError error) {

                    if(AuthUtil.checkShowLogin())
                        handler.postDelayed(loginDialogRunnable,2000);
                }
            });
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Clears the whole menu, so no action items are shown even after the menu is enabled.
        menu.clear();
    }

    protected void initViews() {
        bg = (ImageView) getView().findViewById(R.id.bg_image);
        // Must follow the assignment of bg, because onRefreshBackGround does nothing while bg is
        // null.
        onRefreshBackGround();
        searchContainer = (FrameLayout) getView().findViewById(R.id.search_mode_container);
    }


    @Override
    public void onSearchClicked(String query) {
        Log.e("onSearchClicked F",query);
        // Searches are dropped silently when no listener has been set.
        if (listener != null)
            listener.onSearchClicked(query);
    }

    @Override
    public void onGoToAssitantClicked() {
        Intent intent = new Intent(getActivity(), FlightAssistantActivity.class);
        startActivity(intent);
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
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Only a successful result for the scan request is handled. The scanResult extra is parsed
        // into a BoardingPass, and its airline and flight are joined by a space; for example "AR"
        // and "1234" give "AR 1234".
        if (requestCode == SCAN_BOARDINGPASS_REQUEST && resultCode == Activity.RESULT_OK) {
            BoardingPass boardingPass = MobileAirportsService.getInstance(getActivity()).getBoardingPassFromScan(intent.getExtras().getString("scanResult"));
            Log.e("boardingPass", new Gson().toJson(boardingPass));
            if (listener != null)
                listener.onSearchClicked(boardingPass.aerolinea.concat(" ").concat(boardingPass.vuelo));
        }
    }

    @Override
    public void onScanTicket() {
        // When the permission is missing it is requested through the activity, so the result
        // reaches the activity's callback rather than this fragment.
        if (ContextCompat.checkSelfPermission(getActivity(), android.Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            initCamera();
        } else {
            ActivityCompat.requestPermissions(getActivity(), new String[]{android.Manifest.permission.CAMERA}, Utils.PERMISSIONS_REQUEST_CAMERA);
        }
    }

    @Override
    public void onRefreshBackGround() {
        if(bg!=null){
            String imageUri = "assets://bg_"+ MobileAirportsService.getInstance(getContext()).getCurrentAirport().getShortName().toLowerCase()+".jpg";
            String serverImage = AuthUtil.getImageAirport();
            Log.e(TAG, "serverImage: " + serverImage);
            Log.e(TAG, "imageUri: " + imageUri);
            ImageLoader.getInstance().displayImage(serverImage!= null ? serverImage : imageUri, bg);
        }
    }

    @Override
    public void onEnabledGPS() {
        Log.e("onEnabledGPS", "onEnabledGPS()");
        // The instanceof test also rejects a null lookup, so GPS changes are forwarded only when
        // the tagged child is present.
        Fragment flightSearchFragment = getActivity().getSupportFragmentManager().findFragmentByTag(FlightSearchFragment.TAG);
        if (flightSearchFragment != null && flightSearchFragment instanceof FlightSearchFragment)
            ((FlightSearchFragment) flightSearchFragment).onEnabledGPS();
    }

    public boolean isFragmentPresent(String tag) {
        // True only when the tag resolves to a FlightSearchFragment in the activity's fragment
        // manager.
        return getActivity().getSupportFragmentManager().findFragmentByTag(tag) instanceof FlightSearchFragment;
    }

    /**
     * Empty bodies; button visibility is left unchanged on this screen.
     */
    @Override
    public void hideButtons() {
    }

    @Override
    public void showButtons() {
    }

    public interface Listener {
        void onSearchClicked(String text);

        void onGoToAssistantClicked();
    }
}
