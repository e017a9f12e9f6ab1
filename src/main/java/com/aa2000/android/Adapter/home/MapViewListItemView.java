/*
 * Shows a route preview inside a list row on a Google map: markers for the origin and destination
 * of the container's first item, an optional polyline, and a camera fitted to both points. Two
 * inputs can arrive in either order: the map from the asynchronous getMapAsync callback and the
 * coordinates from setCoordenates. Each input sets its ready flag and calls addMarket, which draws
 * only once both flags are set. The resulting bounds are kept so that later calls, including the
 * map-loaded callback, can fit the camera again. The owner has to forward lifecycle events through
 * the mapViewOn methods, starting with mapViewOnCreate.
 */
package com.aa2000.android.Adapter.home;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aa2000.android.Fragment.home_new_2018.home_new_models.generic_model_list.GenericListContainer;
import com.aa2000.android.Fragment.home_new_2018.home_new_models.generic_model_list.GenericListItem;
import com.aa2000.android.R;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.gson.Gson;

public class MapViewListItemView extends LinearLayout {

    private String TAG = MapViewListItemView.class.getName();
    /**
     * True only while the current container has at least one item; addMarket needs it before
     * drawing.
     */
    private boolean readyCoordenates = false;
    /**
     * Set only after map has been assigned, so addMarket never draws on a null map.
     */
    private boolean readyMaps = false;
    /**
     * Null until onMapReady runs, so setCoordenates can pass null to addMarket before the map
     * exists.
     */
    GoogleMap map;


    /**
     * Gestures are disabled so the map acts as a static preview inside the scrolling list. The map
     * is stored before addMarket runs, because updateMap uses map.
     */
    OnMapReadyCallback onMapReadyCallback = new OnMapReadyCallback() {
        @Override
        public void onMapReady(GoogleMap googleMap) {

            Log.e(TAG, "onMapReady(A)");
            // A bounds camera update with only a padding fails until the map has a size, so the
            // camera is fitted again once loading finishes.
            googleMap.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {
                @Override
                public void onMapLoaded() {
                    Log.e(TAG, "onMapLoaded() -> addMarket(1) -> updateMap()");
                    updateMap();
                }
            });
            googleMap.getUiSettings().setAllGesturesEnabled(false);
            googleMap.getUiSettings().setScrollGesturesEnabled(false);
            map = googleMap;
            readyMaps = true;
            // Draws now if setCoordenates already ran; otherwise nothing happens until the
            // coordinates arrive.
            addMarket(map);

            Log.e(TAG, "onMapReady(B)");
        }
    };
    private Runnable timeoutRunnable;


    LinearLayout ctnMaps;
    RelativeLayout relativeMap;
    RelativeLayout ctxMaps;
    RelativeLayout ctxEmpty;
    RelativeLayout ctxNoInternet;
    TextView titleConection;
    TextView bodyConection;
    protected MapView mMapView;
    TextView tv_title;
    Button btnIndications, btnActivate;
    GenericListContainer container;
    /**
     * Set once the polyline is drawn, and nothing resets it; from then on addMarket skips drawing
     * and only refits the camera from the stored bounds.
     */
    private boolean polilineReady = false;
    private boolean marketReady = false;
    /**
     * Null until the first draw; updateMap does nothing while it is null.
     */
    private LatLngBounds bounds = null;
    private Handler mainHandler;
    Context context;

    public MapViewListItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Passing this as the root attaches the layout as children of this view, so the lookups
        // below search this view.
        View inflatedLayout = LayoutInflater.from(getContext()).inflate(R.layout.item_recycler_father_home_maps, this);
        ctnMaps = (LinearLayout) inflatedLayout.findViewById(R.id.ctnMaps);
        relativeMap = (RelativeLayout) inflatedLayout.findViewById(R.id.relativeMap);
        ctxMaps = (RelativeLayout) inflatedLayout.findViewById(R.id.ctxMaps);
        ctxEmpty = (RelativeLayout) inflatedLayout.findViewById(R.id.ctxEmpty);
        ctxNoInternet = (RelativeLayout) inflatedLayout.findViewById(R.id.ctxNoInternet);

        // These two labels are looked up inside the no-internet panel.
        titleConection = (TextView) ctxNoInternet.findViewById(R.id.notConection);
        bodyConection = (TextView) ctxNoInternet.findViewById(R.id.infCOnection);
        mMapView = (MapView) inflatedLayout.findViewById(R.id.mapView);
        tv_title = (TextView) inflatedLayout.findViewById(R.id.tv_title);
        btnIndications = (Button) inflatedLayout.findViewById(R.id.btnIndications);
        btnActivate = (Button) inflatedLayout.findViewById(R.id.btnActivate);


        this.context = context;
        setOrientation(LinearLayout.VERTICAL);
        mainHandler = new Handler();

    }

    public MapViewListItemView(Context context) {
        // Used when the view is built in code, as the home adapter does, with no XML attributes.
        this(context, null);
    }

    public void mapTitle(String title) {
        if (tv_title != null) {
            tv_title.setText(title);
        }
    }

    public void setCoordenates(GenericListContainer container) {
        this.container = container;
        Log.e(TAG, "setCoordenates(A)");

        // A null item list shows the empty panel; a non-null but empty list shows the map panel
        // yet draws nothing, since readyCoordenates stays false.
        ctnMaps.setVisibility(View.VISIBLE);
        ctxMaps.setVisibility(container.getItems() != null ? View.VISIBLE : View.GONE);
        ctxEmpty.setVisibility(container.getItems() != null ? View.GONE : View.VISIBLE);
        ctxNoInternet.setVisibility(View.GONE);
        // Reset before the check so an empty container cannot reuse readiness left over from an
        // earlier one.
        readyCoordenates = false;


        if (container.getItems() != null && container.getItems().size() > 0) {
            // Attaches the container to the directions button as its tag.
            btnIndications.setTag(container);
            readyCoordenates = true;

            Log.e(TAG, "setCoordenates(B)");
            // If the map is not ready yet, addMarket skips drawing and onMapReady will call it
            // again.
            addMarket(map);
        }
    }

    /**
     * true shows the no-data and no-route texts and hides ctnMaps; false shows the no-internet
     * texts and keeps ctnMaps visible.
     */
    public void setHastInternet(boolean hast) {

        ctxMaps.setVisibility(View.GONE);
        ctxEmpty.setVisibility(View.GONE);
        ctxNoInternet.setVisibility(View.VISIBLE);

        titleConection.setText(hast ? R.string.no_data : R.string.empty_state_no_internet_title);
        bodyConection.setText(hast ? R.string.no_route_to_airport : R.string.empty_state_no_internet_subtitle);
        ctnMaps.setVisibility(hast ? View.GONE : View.VISIBLE);
    }


    public void addMarket(GoogleMap googleMap) {
        Log.e(TAG, "addMarket(A) -> data: " + new Gson().toJson(this.container));
        // Drawing needs items, a ready map, coordinates already set and no polyline drawn yet; if
        // any of these fails, only the camera is refitted.
        if (container != null && container.getItems() != null && container.getItems().size() > 0 && readyMaps && readyCoordenates && !polilineReady) {
            Log.e(TAG, "addMarket(B) -> data: " + new Gson().toJson(this.container));

            // Clears earlier markers and lines so that redrawing does not stack them.
            googleMap.clear();

            if (((GenericListItem) container.getItems().get(0)).getLineOptions() != null && !polilineReady) {
                Log.e(TAG, "addMarket(C) -> data: googleMap.addPolyline()");
                polilineReady = true;
                googleMap.addPolyline(((GenericListItem) container.getItems().get(0)).getLineOptions());
            }

            // Only the first item's origin and destination are used, whatever the length of the
            // item list.
            LatLng originLatLng = new LatLng(((GenericListItem) container.getItems().get(0)).getCoordOrigin().latitude, ((GenericListItem) container.getItems().get(0)).getCoordOrigin().longitude);
            MarkerOptions from = new MarkerOptions();
            from.position(originLatLng);
            from.title(((GenericListItem) container.getItems().get(0)).getNameOrigin());


            LatLng destinationLatLng = new LatLng(((GenericListItem) container.getItems().get(0)).getCoordDestin().latitude, ((GenericListItem) container.getItems().get(0)).getCoordDestin().longitude);
            MarkerOptions to = new MarkerOptions();
            to.position(destinationLatLng);
            to.title(((GenericListItem) container.getItems().get(0)).getNameDestin());

            googleMap.addMarker(from);
            googleMap.addMarker(to);

            LatLngBounds.Builder builder = new LatLngBounds.Builder();

            Log.e(TAG, "addMarket(D) -> originLatLng.getPosition() -> " + from.getPosition().toString());
            builder.include(from.getPosition());
            Log.e(TAG, "addMarket(E) -> destinationLatLng.getPosition() -> " + to.getPosition().toString());
            builder.include(to.getPosition());

            // The smallest box that contains both endpoints; the camera is fitted to it.
            bounds = builder.build();

            updateMap();

        } else if (bounds != null) {
            updateMap();
        }


    }


    private void updateMap() {

        if (bounds != null) {
            Log.e(TAG, "addMarket(1) -> updateMap()");
            try {
                // 150 px padding on each side; this form throws if the map has not yet been laid
                // out.
                CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(bounds, 150);
                map.moveCamera(cu);
            } catch (Exception e) {
                Log.e(TAG, "addMarket(2) -> updateMap() -> googleMap.moveCamera(cu); -> Exception e -> " + e.getMessage());
                // The fallback sizes the box from the screen; for example, a width of 1080 gives
                // 1080 × 0.12 = 129.6, truncated to 129 px of padding.
                int width = getResources().getDisplayMetrics().widthPixels;
                int height = getResources().getDisplayMetrics().heightPixels;

                double padding = 0.12;

                int realPadding = (int) (width * padding);

                CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(bounds, width, height, realPadding);
                map.animateCamera(cu);

            }

        }
    }


    public void mapViewOnCreate(Bundle savedInstanceState) {
        Log.e(TAG, "mapViewOnCreate(A)");
        if (mMapView != null) {
            Log.e(TAG, "mapViewOnCreate(B)");
            // onCreate has to come before getMapAsync; the home adapter passes null because there
            // is no saved state.
            mMapView.onCreate(savedInstanceState);
            mMapView.getMapAsync(onMapReadyCallback);
        }
    }

    public void mapViewOnResume() {
        Log.e(TAG, "mapViewOnResume(A)");
        if (mMapView != null) {
            Log.e(TAG, "mapViewOnResume(B)");
            // The forwarded lifecycle calls here and below do nothing if the layout had no
            // MapView.
            mMapView.onResume();
        }
    }

    public void mapViewOnPause() {
        if (mMapView != null) {
            mMapView.onPause();
        }
    }

    public void mapViewOnDestroy() {
        if (mMapView != null) {
            mMapView.onDestroy();
        }
    }

    public void mapViewOnLowMemory() {
        if (mMapView != null) {
            mMapView.onLowMemory();
        }
    }

    public void mapViewOnSaveInstanceState(Bundle outState) {
        if (mMapView != null) {
            mMapView.onSaveInstanceState(outState);
        }
    }

}
