/*
 * Abstract base activity that adds a side-menu drawer to the toolbar activity it extends, and
 * routes menu taps, home-screen clicks and scan results to fragments or other activities. onCreate
 * sets up a shake detector, the drawer, the menu header and a bumper-ad manager. A shake or a tap
 * on the header runs goToSelection, which passes the airport selector list and the last known
 * location to a selector activity and then finishes this one. Most menu handlers skip an item that
 * is already checked, close the drawer, adjust the toolbar and swap the content through
 * changeFragment. Permission and activity results return through the two callbacks near the end,
 * matched by the request-code fields.
 */
package com.aa2000.android.Activity.base;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.SensorManager;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import com.aa2000.android.Activity.ChangePasswordActivity;
import com.aa2000.android.Activity.ChecklistDetailActivity;
import com.aa2000.android.Activity.FlightSearchActivity;
import com.aa2000.android.Activity.ListGridSelectorActivity;
import com.aa2000.android.Activity.SectionActivity;
import com.aa2000.android.Activity.UpdateUserActivity;
import com.aa2000.android.Activity.ViewPagerSelectorActivity;
import com.aa2000.android.Adapter.home.TabbarArrivalHomeAdapter;
import com.aa2000.android.Fragment.ArrivalsDepartureFragment;
import com.aa2000.android.Fragment.ChecklistFragment;
import com.aa2000.android.Fragment.FAQFragmentHeader;
import com.aa2000.android.Fragment.FindFlightFragment;
import com.aa2000.android.Fragment.FlightAssistantFragment;
import com.aa2000.android.Fragment.FlightDetailFragment;
import com.aa2000.android.Fragment.FlightFragmentHeader;
import com.aa2000.android.Fragment.FlightSearchFragment;
import com.aa2000.android.Fragment.InstitutionalPagerFragment;
import com.aa2000.android.Fragment.MyFlightsFragment;
import com.aa2000.android.Fragment.ProfileFragment;
import com.aa2000.android.Fragment.SettingsFragment;
import com.aa2000.android.Fragment.WinclubFragment;
import com.aa2000.android.Fragment.consultas.ChatFragment;
import com.aa2000.android.Fragment.home_new_2018.home_new_models.generic_model_list.GenericListContainer;
import com.aa2000.android.Fragment.home_new_2018.home_new_models.generic_model_list.GenericListItem;
import com.aa2000.android.Fragment.informacionutil.UsefulInformationPagerFragment;
import com.aa2000.android.Fragment.maps.MapsPagerFragment;
import com.aa2000.android.Fragment.parking.ParkingFragment;
import com.aa2000.android.Fragment.social.SocialNetworksPagerFragment;
import com.aa2000.android.Fragment.vip.ValidationFragment;
import com.aa2000.android.Fragment.vip.VipLoginFragment;
import com.aa2000.android.Model.Airport;
import com.aa2000.android.Model.BoardingPass;
import com.aa2000.android.Model.Flight;
import com.aa2000.android.Model.checklist.CheckList;
import com.aa2000.android.R;
import com.aa2000.android.Service.MobileAirportsService;
import com.aa2000.android.Util.GoogleAnalyticManager;
import com.aa2000.android.Util.Utils;
import com.google.gson.Gson;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.squareup.seismic.ShakeDetector;
import com.obrinex.adserver.view.ad.bumper.TTAdBumperManager;
import com.obrinex.ttadserver.TtAdServer;
import com.obrinex.zxing.android.CaptureActivity;

import de.hdodenhof.circleimageview.CircleImageView;

import io.velnovo.sdk.android.Velnovo;
import io.nlopez.smartlocation.OnLocationUpdatedListener;
import io.nlopez.smartlocation.SmartLocation;

import java.util.ArrayList;
import java.util.List;

/**
 * ShakeDetector.Listener makes hearShake run on each shake. FindFlightFragment.Listener supplies
 * the search and assistant callbacks. The public handlers that take a single MenuItem or View have
 * the signature Android needs for click and menu handlers named in layout XML.
 */
public abstract class MenuActivity extends BarActivity implements
		ShakeDetector.Listener,
		FindFlightFragment.Listener {

	/**
	 * Request code for the fine-location permission, matched in onRequestPermissionsResult. It
	 * must stay distinct from the other codes handled in the same switch.
	 */
	private static final int REQUEST_ACCESS_FINE_CODE = 77;


	public static String WELCOME_ASSISTANCE_NUMBER;
	/**
	 * Holds the single location reading stored by getCurrentLocation. It stays null until that
	 * reading arrives, and also when the permission is not held. goToSelection sends it to the
	 * selector only when it is non-null.
	 */
	private Location currentLocation;
	/**
	 * initCamera sets this to true just before the scanner starts, and nothing in this class sets
	 * it back.
	 */
	public static Boolean ACTIVE_SEARCH = false;
	/**
	 * Request code passed to startActivityForResult for the scanner and checked again in
	 * onActivityResult.
	 */
	public static final int SCAN_BOARDINGPASS_REQUEST = 1;
	private static final int REQUEST_WRITE_EXTERNAL_STORAGE_CODE = 88;
	private String TAG = MenuActivity.class.getName();
	/**
	 * Created in onCreate. onResume asks it for a new ad, and the flight-detail handlers start
	 * SectionActivity through it so a bumper ad can be shown first.
	 */
	protected TTAdBumperManager bumperManager;
	/**
	 * Started in setupShake and stopped in onDestroy, so the sensor listener lives as long as the
	 * activity.
	 */
	private ShakeDetector shakeDetector;
	/**
	 * Guard so goToSelection launches at most one selector. It is reset in onCreate and when no
	 * airport list is available, and the activity finishes after the launch.
	 */
	private  Boolean isShowingAirportList;
	/**
	 * Both views come from the menu header inflated in onCreate. They are protected so subclasses
	 * can fill them, and nothing here sets their content.
	 */
	protected TextView shortName;
	protected CircleImageView airportPhoto;

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        // The Boolean field starts as null, and unboxing null in goToSelection would throw. It is
        // therefore set before setupShake starts delivering shakes.
        this.isShowingAirportList=false;
        setupShake();
		// Uses drawerLayout, toolbar and navigationView from the parent, so it must run after
		// super.onCreate.
		setupDrawer();
		View header = setupSideMenu();
		header.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				goToSelection();
			}
		});

		// Asks for storage permission on every create while the permission is missing. The outcome
		// reaches Velnovo through onRequestPermissionsResult.
		enabledwriteExternalStorage();

		shortName = (TextView) header.findViewById(R.id.airportShort);
		airportPhoto = (CircleImageView) header.findViewById(R.id.airport_circular_image);
		// Created last. onResume, which always follows onCreate, uses it straight away.
		bumperManager = new TTAdBumperManager(getString(R.string.bumper_space_id), this,3);
    }

	/**
	 * Picks the menu resource by comparing the current airport's short name with "EZE", ignoring
	 * case. For example, "eze" gets the full menu and any other name gets the menu without
	 * winclub. A current airport with a short name must already exist, because neither value is
	 * null-checked. Returns the inflated header view so onCreate can attach the click listener and
	 * look up its child views.
	 */
	protected View setupSideMenu() {

		if(MobileAirportsService.getInstance(this).getCurrentAirport().getShortName().equalsIgnoreCase("EZE")) {
			this.navigationView.inflateMenu(R.menu.menu_navigation_view);
		}else{
			this.navigationView.inflateMenu(R.menu.menu_navigation_without_winclub);
		}
		return this.navigationView.inflateHeaderView(R.layout.menu_header);
	}

	private void setupShake() {
		// ShakeDetector initialization
		SensorManager sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
		// The detector calls back into this activity's hearShake. start registers it with the
		// sensor service, and onDestroy unregisters it.
		shakeDetector = new ShakeDetector(this);
		shakeDetector.start(sensorManager);
	}

	private void setupDrawer() {
		this.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
		this.drawerLayout.addDrawerListener(new DrawerLayout.DrawerListener() {
			public void onDrawerSlide(View view, float slideOffset) {

			}

			// Hides any open soft keyboard when the drawer finishes opening. Any exception is
			// swallowed so a failed hide cannot break the drawer.
			public void onDrawerOpened(View view) {
				try {
					hideKeyboard();
				}catch (Exception e){}
			}

			public void onDrawerClosed(View view) {

			}

			public void onDrawerStateChanged(int newstate) {

			}
		});
		this.getSupportActionBar().setDisplayShowHomeEnabled(true);
		this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		// Links the drawer to the toolbar's navigation icon, using the two strings as
		// accessibility descriptions. syncState sets the icon to match the drawer's current state.
		ActionBarDrawerToggle actionBarDrawerToggle = new ActionBarDrawerToggle(
				this, this.drawerLayout, this.toolbar, R.string.talkback_home_show_menu, R.string.talkback_home_hide_menu
		);
		actionBarDrawerToggle.syncState();
	}

	/**
	 * Each shake leads to goToSelection. Its guard stops repeated shakes from launching more than
	 * one selector.
	 */
	@Override
	public void hearShake() {
		goToSelectionFromShake();
	}

	private void goToSelectionFromShake() {
		goToSelection();
	}

	/**
	 * The keyboard is hidden through the focused view's window token, so nothing happens when no
	 * view has focus.
	 */
	private void hideKeyboard() throws Exception {

		View view = this.getCurrentFocus();

		if (view!= null)
			((InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE))
					.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	/**
	 * Returns without asking for permission when fine location is not granted. oneFix requests a
	 * single update, and the callback stores it asynchronously. A goToSelection call before it
	 * arrives therefore sends no location. onDestroy stops any update still pending.
	 */
	private void getCurrentLocation() {
		if(ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED){
			return;
		}
		SmartLocation.with(this).location()
				.oneFix()
				.start(new OnLocationUpdatedListener() {
					@Override
					public void onLocationUpdated(Location location) {
						currentLocation = location;
					}
				});
	}

	/**
	 * Chooses the selector by list size: 1 opens the view pager, more than 3 opens the grid, and
	 * 0, 2 or 3 also open the view pager. For example, 5 airports open the grid with a slide
	 * animation, while 3 open the pager. A null list resets the guard so a later shake or tap can
	 * try again.
	 */
	protected void goToSelection(){
        if(this.isShowingAirportList)return;
        this.isShowingAirportList=true;
        List<Airport> selectorAirportList = MobileAirportsService.getInstance(this).getSelectorAirportList();
        	Bundle bundle = new Bundle();
        	// getSelectorAirportList must return an ArrayList or null for this cast to succeed.
        	bundle.putParcelableArrayList("airports", (ArrayList<? extends Parcelable>) selectorAirportList);
        	/* check if airport list isn't null*/
        	if(selectorAirportList == null) { this.isShowingAirportList=false; return; }
	        // The "location" key is present only when a reading has arrived. Otherwise the
	        // selector gets just "airports".
	        if(currentLocation!=null) {
	        	Log.i("locacion", "Location : " + currentLocation.getLatitude());
                bundle.putParcelable("location", currentLocation);
            }
        	if (selectorAirportList.size()==1) {
				/* se inicia view pager por que es 1 a 3 aeropuertos */
				Intent intent = new Intent(MenuActivity.this, ViewPagerSelectorActivity.class);
				// NEW_TASK together with CLEAR_TASK empties the current task, so the selector
				// becomes its root.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
				intent.putExtras(bundle);
				startActivity(intent);
			} else if(selectorAirportList.size()> 3) {
				/* se inicia grilla por que es mayor a 3 aeropuertos */
				Intent intent = new Intent(MenuActivity.this, ListGridSelectorActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
				intent.putExtras(bundle);
				startActivity(intent);
				// Only the grid path overrides the transition animation.
				MenuActivity.this.overridePendingTransition(R.anim.activity_translatex_in, R.anim.activity_translatex_out);
			}else {
				Intent intent = new Intent(MenuActivity.this, ViewPagerSelectorActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
				intent.putExtras(bundle);
				startActivity(intent);
			}
			// Reached on every non-null path. The guard stays true because this activity is
			// finishing.
			finish();
	}

	//	Side menu navigation
	public void showFind(MenuItem item) {
		// A tap on the already-checked item does nothing, which avoids rebuilding the visible
		// fragment.
		if(!item.isChecked()) {
			this.drawerLayout.closeDrawer(GravityCompat.START);
			setToolbarTitle("");
			setToolbarLogo();
			FindFlightFragment fragment = new FindFlightFragment();
			fragment.setListener(this);
			changeFragment(fragment, false);
		}
	}

	/**
	 * Does the same work as showFind without the checked test. It marks the find item itself
	 * because no menu tap did.
	 */
	public void showHome(){

		this.navigationView.setCheckedItem(R.id.menu_find);
		this.drawerLayout.closeDrawer(GravityCompat.START);
		setToolbarTitle("");
		setToolbarLogo();
		FindFlightFragment fragment = new FindFlightFragment();
		fragment.setListener(this);
		changeFragment(fragment, false);
	}

	public void showMyFlights(MenuItem item) {
		if(!item.isChecked()) {
			this.drawerLayout.closeDrawer(GravityCompat.START);
			removeToolbarLogo();
			changeFragment(Fragment.instantiate(this, MyFlightsFragment.class.getName()), false);
		}
	}

	/**
	 * The flight comes from the clicked view's tag. getBumperDataForFragment's return value
	 * replaces the bundle, so flight and fragment_key must be added before that call. Whatever it
	 * returns is what SectionActivity receives.
	 */
	public void showMyFlights(View view){
		Log.e("Helooo", "holaaaa");
		Intent intent = new Intent(this , SectionActivity.class);
		Bundle bundle = new Bundle();

		TtAdServer ttAdServer = TtAdServer.getInstance(this);

		bundle.putParcelable("flight",(Flight)view.getTag());
		// Protected so subclasses can change which detail fragment SectionActivity shows.
		bundle.putString("fragment_key",getFlightDetailFragmentName());
		bundle = ttAdServer.getBumperDataForFragment(bundle,getString(R.string.bumper_space_id));

		intent.putExtras(bundle);
		bumperManager.setTargetIntent(intent);
		bumperManager.startActivity(intent);
	}

	/**
	 * With a tagged flight, it opens the detail screen like gotoItemArrival but adds no bumper
	 * data to the bundle. Without a tag, it falls back to the MyFlights fragment and checks that
	 * menu item itself.
	 */
	public void showMyFlightsActivity(View view){
		Log.e("Marwuin", "gotoItemArrival(View view) - A");
		Flight owner = (Flight) view.getTag();

		if (owner != null){
			Log.e("Helooo", "holaaaa");
			Intent intent = new Intent(this , SectionActivity.class);
			Bundle bundle = new Bundle();

			bundle.putParcelable("flight",owner);
			bundle.putString("fragment_key",getFlightDetailFragmentName());

			intent.putExtras(bundle);
			bumperManager.setTargetIntent(intent);
			bumperManager.startActivity(intent);

		} else {
			this.navigationView.getMenu().findItem(R.id.menu_my_flight).setChecked(true);
			this.drawerLayout.closeDrawer(GravityCompat.START);
			removeToolbarLogo();
			changeFragment(Fragment.instantiate(this, MyFlightsFragment.class.getName()), false);
		}
	}

	/**
	 * Same as showMyFlights(View), except that a view without a Flight tag is ignored.
	 */
	public void gotoItemArrival(View view){
		Log.e("Marwuin", "gotoItemArrival(View view) - A");
		Flight owner = (Flight) view.getTag();

		if (owner != null){
			Log.e("Helooo", "holaaaa");
			Intent intent = new Intent(this , SectionActivity.class);
			Bundle bundle = new Bundle();

			TtAdServer ttAdServer = TtAdServer.getInstance(this);

			bundle.putParcelable("flight",owner);
			bundle.putString("fragment_key",getFlightDetailFragmentName());
			bundle = ttAdServer.getBumperDataForFragment(bundle,getString(R.string.bumper_space_id));

			intent.putExtras(bundle);
			bumperManager.setTargetIntent(intent);
			bumperManager.startActivity(intent);

		}
	}

	public void showVIP(MenuItem item) {
		if(!item.isChecked()) {
			// ADJUST_PAN keeps the window from resizing when the keyboard opens on the VIP
			// screens.
			getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
			this.drawerLayout.closeDrawer(GravityCompat.START);
			removeToolbarLogo();

			// If it is logged, go directly to the entry screen of the ticket.
			String[] ticketVIP = Utils.getVipTicket(this);
			// An ongoing Amex ticket is kept apart, without a discount id.
			if (ticketVIP[2].length() == 0) {
				String[] amex = Utils.getAmexTicket(this);
				ticketVIP = new String[]{amex[0], "", amex[1], amex[2], amex[3]};
			}
			// A stored ticket resumes validation only when both the barcode and the creation value
			// are non-empty. Otherwise the VIP login fragment is shown.
			if(ticketVIP[2].length() != 0 && ticketVIP[4].length()  >0) {
				Bundle bundle = new Bundle();

				// parseBoolean yields true only for "true" in any letter case. Anything else,
				// including "", yields false.
				bundle.putBoolean("isAmex",Boolean.parseBoolean(ticketVIP[0]));
				bundle.putString("barcode",ticketVIP[2]);
				try {
					// A value that does not parse leaves that key out of the bundle. For example,
					// the Amex path's "" discount id throws NumberFormatException, which is
					// caught, so "descuentoId" is absent.
					bundle.putInt("cantMinutos",Integer.parseInt(ticketVIP[3]));
				}catch (Exception e){}
				bundle.putBoolean("isParking",false);
				bundle.putBoolean("isProcessOngoing",true);
				try {
					bundle.putInt("descuentoId",Integer.parseInt(ticketVIP[1]));
				}catch (Exception e){}
				bundle.putString("creation",ticketVIP[4]);

				ValidationFragment valFrag = new ValidationFragment();

				valFrag.setArguments(bundle);

				changeFragment(valFrag, false);
			}else {
				changeFragment(Fragment.instantiate(this, VipLoginFragment.class.getName()), false);
			}
		}

	}

	public void showMap(MenuItem item) {
		if(!item.isChecked()) {
			this.drawerLayout.closeDrawer(GravityCompat.START);
			removeToolbarLogo();
			changeFragment(Fragment.instantiate(this, MapsPagerFragment.class.getName()), false);
		}
	}


	protected String getFlightDetailFragmentName() {
		return FlightDetailFragment.class.getName();
	}

	/**
	 * The analytics event is sent even when the view has no tag. The link uses the first item's
	 * origin and destination. For example, origin -34.8,-58.5 gives
	 * "...origin=-34.8,-58.5&destination=..." followed by the destination's coordinates. The items
	 * list must be non-empty and its first entry a GenericListItem.
	 */
	public void showMap(View view) {
		GoogleAnalyticManager.getInstance(getApplicationContext()).sendEvent("Home","Button-Indicaciones","Indicaciones");
		Log.e("Marwuin", "showMap(View view) - A");
		GenericListContainer homeGenericListContainer = (GenericListContainer) view.getTag();

		if (homeGenericListContainer != null){
			Log.e("Marwuin", "showMap(View view) - B");
            String maps = "https://www.google.com/maps/dir/?api=1&origin="+((GenericListItem) homeGenericListContainer.getItems().get(0)).getCoordOrigin().latitude+","+((GenericListItem) homeGenericListContainer.getItems().get(0)).getCoordOrigin().longitude+"&destination="+((GenericListItem) homeGenericListContainer.getItems().get(0)).getCoordDestin().latitude+","+((GenericListItem) homeGenericListContainer.getItems().get(0)).getCoordDestin().longitude ;
            String mapsOnlyMarker = "https://www.google.com/maps/search/?api=1&query="+((GenericListItem) homeGenericListContainer.getItems().get(0)).getCoordDestin().latitude+","+((GenericListItem) homeGenericListContainer.getItems().get(0)).getCoordDestin().longitude ;
            // ACTION_VIEW hands the Google Maps directions link to whatever app handles it.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(maps)));
		}
	}

	public void goToArrivalsDepartures(View view) {

		// The view must contain a seeAll child, or this throws. A null tag, or any value other
		// than PAGE_ARRIVAL, opens departures.
		Integer seeAll = (Integer) view.findViewById(R.id.seeAll).getTag();
		boolean isArrival;
		if(seeAll!=null && seeAll==TabbarArrivalHomeAdapter.PAGE_ARRIVAL){
			isArrival = true;
		}
		else{
			isArrival = false;
		}

		Bundle bundle = new Bundle();
		bundle.putBoolean("isArrival",isArrival);
		bundle.putString("fragment_key", ArrivalsDepartureFragment.class.getName());
		Intent intent = new Intent(this, SectionActivity.class);
		intent.putExtras(bundle);
		this.startActivity(intent);
	}

	public void showChat(MenuItem item) {
		if(!item.isChecked()) {
			this.drawerLayout.closeDrawer(GravityCompat.START);
			removeToolbarLogo();
			changeFragment(Fragment.instantiate(this, ChatFragment.class.getName()), false);
		}
	}

	public void showChecklist(MenuItem item) {
		if(!item.isChecked()) {
			this.drawerLayout.closeDrawer(GravityCompat.START);
			setToolbarTitle(getString(R.string.menu_checklist));
			removeToolbarLogo();
			changeFragment(Fragment.instantiate(this, ChecklistFragment.class.getName()), false);
		}
	}


	/**
	 * Dispatches on the tv_name child's tag, which must be a non-null String, by comparing it with
	 * localized string resources. A tag matching none of them does nothing. The parking and
	 * boarding entries both open the same scanner, and its result is always handled as a boarding
	 * pass.
	 */
	public void showDireccAccess(View view) {

		View tvName = view.findViewById(R.id.tv_name);
		String name = (String) tvName.getTag();
		//abrir chack list
		if(name.equals(getString(R.string.mh_checklist))){
			GoogleAnalyticManager.getInstance(getApplicationContext()).sendEvent("Home","Button-Checklist","Checklist");
			// Marks the checklist item itself because this path does not come from a menu tap.
			this.navigationView.getMenu().findItem(R.id.menu_checklists).setChecked(true);
			this.drawerLayout.closeDrawer(GravityCompat.START);
			setToolbarTitle(getString(R.string.menu_checklist));
			removeToolbarLogo();
			changeFragment(Fragment.instantiate(this, ChecklistFragment.class.getName()), false);

		}else if(name.equals(getString(R.string.mh_escanea_tu_codigo_parking))){
			GoogleAnalyticManager.getInstance(getApplicationContext()).sendEvent("Home","Button-Parking","Parking");
			//llamar a la camara para escanear el ticket
			onScanTicket(view);
		}else if (name.equals(getString(R.string.mh_scanea_tarjeta_embarque))){
			GoogleAnalyticManager.getInstance(getApplicationContext()).sendEvent("Home","Button-Boarding","Boarding");
			onScanTicket(view);
		}


	}

	/**
	 * Unlike most handlers, it has no checked test, so reselecting Profile rebuilds the fragment.
	 */
	public void showProfile(MenuItem item) {
		this.drawerLayout.closeDrawer(GravityCompat.START);
		removeToolbarLogo();
		setToolbarTitle(getString(R.string.menu_profile));
		changeFragment(Fragment.instantiate(this, ProfileFragment.class.getName()), false);
	}

	public void showChangePassword() {
		startActivity(new Intent(this, ChangePasswordActivity.class));
	}

	public void showUpdateUser() {
		startActivity(new Intent(this, UpdateUserActivity.class));
	}

	public void showWinclub(View view) {
		this.navigationView.getMenu().findItem(R.id.menu_winclub).setChecked(true);
		this.drawerLayout.closeDrawer(GravityCompat.START);
		removeToolbarLogo();
		changeFragment(Fragment.instantiate(this, WinclubFragment.class.getName()), false);
	}

	public void showWinclub(MenuItem item) {
			this.drawerLayout.closeDrawer(GravityCompat.START);
			removeToolbarLogo();
			changeFragment(Fragment.instantiate(this, WinclubFragment.class.getName()), false);
	}

	public void showInstitutional(MenuItem item) {
		if(!item.isChecked()) {
			this.drawerLayout.closeDrawer(GravityCompat.START);
			setToolbarTitle(getString(R.string.menu_institutional));
			removeToolbarLogo();
			changeFragment(Fragment.instantiate(this, InstitutionalPagerFragment.class.getName()), false);
		}
	}

	public void showSocial(MenuItem item) {
		if(!item.isChecked()) {
			this.drawerLayout.closeDrawer(GravityCompat.START);
			setToolbarTitle(getString(R.string.social_networks));
			removeToolbarLogo();
			changeFragment(Fragment.instantiate(this, SocialNetworksPagerFragment.class.getName()), false);
		}
	}

	public void showFaq(MenuItem item) {
		if(!item.isChecked()) {
			this.drawerLayout.closeDrawer(GravityCompat.START);
			removeToolbarLogo();
			setToolbarTitle(getString(R.string.menu_faq));
			changeFragment(Fragment.instantiate(this, FAQFragmentHeader.class.getName()), false);
		}
	}

	public void showConfig(MenuItem item) {
		if(!item.isChecked()) {
			this.drawerLayout.closeDrawer(GravityCompat.START);
			removeToolbarLogo();
			setToolbarTitle(getString(R.string.menu_setting));
			changeFragment(Fragment.instantiate(this, SettingsFragment.class.getName()), false);
		}
	}

	public void showVip(MenuItem item) {
		if(!item.isChecked()) {
			this.drawerLayout.closeDrawer(GravityCompat.START);
			setToolbarTitle(getString(R.string.menu_vip_airport));
			removeToolbarLogo();
		}
	}

	/**
	 * Cached so every parking entry reuses one instance. The camera-ticket permission result also
	 * starts that instance's camera.
	 */
	private ParkingFragment fragmentParking;

	public void showParking(MenuItem item) {
		if(!item.isChecked()) {
			this.drawerLayout.closeDrawer(GravityCompat.START);
			setToolbarTitle(getString(R.string.menu_parking));
			removeToolbarLogo();

			if(fragmentParking == null){
				fragmentParking = (ParkingFragment) Fragment.instantiate(this, ParkingFragment.class.getName());
			}
			changeFragment(fragmentParking, false);
		}
	}

	/**
	 * Reached without the drawer and with no checked test. It clears the back stack rather than
	 * pushing onto it.
	 */
	public void showParkingDirectly() {
			setToolbarTitle(getString(R.string.menu_parking));
			removeToolbarLogo();

			if(fragmentParking == null){
				fragmentParking = (ParkingFragment) Fragment.instantiate(this, ParkingFragment.class.getName());
			}
			changeFragmentAndClearBackStack(fragmentParking);

	}


	public void showFlightFragment(BarcodeResult result) {
		this.onBackPressed();
		Fragment.instantiate(this, FlightFragmentHeader.class.getName());
	}

	public void showUsefulInfo(MenuItem item) {
		if(!item.isChecked()) {
			this.drawerLayout.closeDrawer(GravityCompat.START);
			setToolbarTitle(getString(R.string.menu_useful_info));
			removeToolbarLogo();
			changeFragment(Fragment.instantiate(this, UsefulInformationPagerFragment.class.getName()), false);
		}
	}


	/**
	 * The order matters: first pop a back-stack entry, then close an open drawer, and only then
	 * check the find item and let the default back action run. With both a back-stack entry and an
	 * open drawer, one press pops the entry and leaves the drawer open.
	 */
	public void onBackPressed() {
		if(this.getSupportFragmentManager().getBackStackEntryCount()>0)
			this.getSupportFragmentManager().popBackStack();
		else if(this.drawerLayout.isDrawerOpen(GravityCompat.START)) {
			this.drawerLayout.closeDrawers();
		} else {
			this.navigationView.getMenu().findItem(R.id.menu_find).setChecked(true);
			super.onBackPressed();
		}
	}

	/**
	 * A cancelled request gives empty result arrays, so each case checks the length before reading
	 * index 0. Each case acts only on its own request code.
	 */
	public void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		Log.e("onEnabledGPS","onRequestPermissionsResult(A)");
		Log.i(TAG,"Velnovo.getInstance(?)->REQUEST_WRITE_EXTERNAL_STORAGE_CODE");
		switch (requestCode) {
			case REQUEST_WRITE_EXTERNAL_STORAGE_CODE:
					// If request is cancelled, the result arrays are empty.
					if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
						Log.i(TAG,"Velnovo.getInstance(true)->WRITE_EXTERNAL_STORAGE granted. Getting content...");
						Velnovo.getInstance().setStorageEnabled(true);
					} else {
						Log.i(TAG,"Velnovo.getInstance(false)->WRITE_EXTERNAL_STORAGE denied by user");
					}
					break;
			case REQUEST_ACCESS_FINE_CODE:
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					// currentFragment holds a class name and must be non-null here. The cast is
					// valid only because that name matches FindFlightFragment.
					if(currentFragment.equals(FindFlightFragment.class.getName())) {
						((FindFlightFragment) currentFragmentInstance).onEnabledGPS();
					}
				} else {
					Toast.makeText(this, getString(R.string.mh_new_gps_permission_error), Toast.LENGTH_SHORT).show();
				}
				break;
			case Utils.PERMISSIONS_REQUEST_CAMERA:
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					// Resumes the scan that onScanTicket could not start before the camera
					// permission was granted.
					initCamera();
				}
				break;
			case Utils.PERMISSIONS_REQUEST_CAMERA_TICKET:
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					fragmentParking.initCamera();
				} else {
					Toast.makeText(this,getString(R.string.camera_permission_error),Toast.LENGTH_SHORT).show();
				}
			default:
				break;
		}
	}

	/**
	 * A new location reading is requested on every resume, so the one sent to the selector follows
	 * the device.
	 */
	@Override
    protected void onResume() {
        super.onResume();
        // The ad is only loaded with a connection. A new location fix is requested on every
        // resume while the location permission is held.
        if (Utils.hasInternet(this)){
            bumperManager.loadNewAd();
        }

		getCurrentLocation();
    }

	@Override
	protected void onStop(){
		super.onStop();
	}
    @Override
    protected void onDestroy(){
        // Both listeners are released before super.onDestroy, which also ends a single location
        // request that has not yet been answered.
        shakeDetector.stop();
        SmartLocation.with(this).location().stop();
        super.onDestroy();
    }

	/**
	 * Requests the permission only when no rationale is due. When a rationale is due, nothing is
	 * requested and Velnovo storage stays off. If the permission is already held, storage is
	 * enabled at once. A later grant enables it in onRequestPermissionsResult.
	 */
	public void enabledwriteExternalStorage() {
		try {
			if(ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED){

				if(!ActivityCompat.shouldShowRequestPermissionRationale(this,Manifest.permission.WRITE_EXTERNAL_STORAGE)){
					ActivityCompat.requestPermissions(this,new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},REQUEST_WRITE_EXTERNAL_STORAGE_CODE);

				}
			}
			else {
				// write external storage permission is already granted.
				Log.i(TAG, "Velnovo.getInstance().setStorageEnabled(true);->NUEVA LINEA SE HABILITA AL YA TENER PERMISOS");
				Velnovo.getInstance().setStorageEnabled(true);
			}
		} catch (Exception e) {
			Log.e("AA2000", "Permission request failure", e);
		}
	}

	/**
	 * Both branches request the same permission, and the answer returns under
	 * REQUEST_ACCESS_FINE_CODE. If the permission is already held, it tells the visible
	 * FindFlightFragment straight away, the same as a granted result.
	 */
	public void enabledLocationServices(View view) {
		Log.e("onEnabledGPS","Velnovo.getInstance(?A)->enabledLocationServices(A)");
		try {
			if(ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED){
				Log.e("onEnabledGPS","Velnovo.getInstance(?B)->enabledLocationServices(B)");

				if(ActivityCompat.shouldShowRequestPermissionRationale(this,Manifest.permission.ACCESS_FINE_LOCATION)){
					ActivityCompat.requestPermissions(this,new String[]{Manifest.permission.ACCESS_FINE_LOCATION},REQUEST_ACCESS_FINE_CODE);
				}
				else{
					Log.e("onEnabledGPS","Velnovo.getInstance(?C)->enabledLocationServices(C)");
					ActivityCompat.requestPermissions(this,new String[]{Manifest.permission.ACCESS_FINE_LOCATION},REQUEST_ACCESS_FINE_CODE);
				}
			}
			else{
				Log.e("onEnabledGPS","Velnovo.getInstance(?D)->enabledLocationServices(D)");
				if(currentFragment.equals(FindFlightFragment.class.getName())) {
					((FindFlightFragment) currentFragmentInstance).onEnabledGPS();
				}
			}
		} catch (Exception e) {
			Log.e("AA2000", "Velnovo.getInstance(?E)->Permission request failure", e);
		}
	}

	/**
	 * Called both by FindFlightFragment and by a successful boarding-pass scan. The query text
	 * goes to FlightSearchActivity unchanged in the QUERY extra.
	 */
	@Override
	public void onSearchClicked(String queryFlight) {

		setToolbarTitle("Resultados");

		Intent i = new Intent(MenuActivity.this, FlightSearchActivity.class);
		i.putExtra("QUERY",queryFlight);
		startActivity(i);
	}

	/**
	 * The clicked view must carry a CheckList tag. Only its id is passed, so the detail screen
	 * works from the id rather than the object.
	 */
	public void onSelectChecklistClick(View view) {
		CheckList owner = (CheckList) view.getTag();
		if(owner != null) {
			Intent intent = new Intent(this , ChecklistDetailActivity.class);
			Bundle bundle = new Bundle();
			bundle.putLong("checklist_id",owner.getId());
			intent.putExtras(bundle);
			this.startActivity(intent);
		}
	}

	/**
	 * Finds the fragment using its class name as the tag. If it is not found or not visible,
	 * nothing is deleted.
	 */
	public void onDeleteChecklistClick(View view) {
		CheckList owner = (CheckList) view.getTag();
		if(owner != null) {
			ChecklistFragment fragment = (ChecklistFragment) this.getSupportFragmentManager()
					.findFragmentByTag(ChecklistFragment.class.getName());
			if (fragment != null && fragment.isVisible()) {
				fragment.deleteCheckList(owner);
			}
		}
	}

	@Override
	public void onGoToAssistantClicked() {
		// Unlike the menu handlers, it passes true as the second changeFragment argument.
		changeFragment(new FlightAssistantFragment(),true);
	}

	/**
	 * Methods and utilities for capture activity
	 */
	public void onScanTicket(View view) {
        // Scans straight away when the camera is allowed. Otherwise it asks for permission, and a
        // grant comes back through PERMISSIONS_REQUEST_CAMERA to initCamera.
        if (ContextCompat.checkSelfPermission(this,Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED){
            this.initCamera();
        } else{
            ActivityCompat.requestPermissions(this,new String[]{Manifest.permission.CAMERA},Utils.PERMISSIONS_REQUEST_CAMERA);
        }
	}

    /**
     * Public because the permission callback calls it as well as onScanTicket.
     */
    public void initCamera() {
        MenuActivity.ACTIVE_SEARCH = true;
        Intent i =  new Intent(this, CaptureActivity.class);
        startActivityForResult(i,SCAN_BOARDINGPASS_REQUEST);
    }

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.e(TAG,"onEnabledGPS onActivityResult(A)");
		// The two request codes are checked in separate if statements, not as an if-else chain. A
		// non-OK result from either screen is ignored.
		if (requestCode == SCAN_BOARDINGPASS_REQUEST) {

			if (resultCode == Activity.RESULT_OK){
				// data and its extras must be non-null on RESULT_OK. A code the parser refuses
				// (null) searches nothing. Example: "AR" and "1234" search "AR 1234".
				String extra = data.getExtras().getString("scanResult");
				MobileAirportsService airportService = MobileAirportsService.getInstance(this);
				BoardingPass boardingPass = airportService.getBoardingPassFromScan(extra);
				Log.e("boardingPass", new Gson().toJson(boardingPass));
				// The parsed airline and flight number must both be non-null for the
				// concatenation.
				if (boardingPass != null) this.onSearchClicked(boardingPass.aerolinea.concat(" ").concat(boardingPass.vuelo));
			}
		}
		// A RESULT_OK under this code notifies FindFlightFragment only while it is the current
		// fragment.
		if(requestCode == FlightSearchFragment.REQUEST_LOCATION){
			if (resultCode == Activity.RESULT_OK){
				Log.e(TAG,"onEnabledGPS onActivityResult(B)");
				if(currentFragment.equals(FindFlightFragment.class.getName())) {
					((FindFlightFragment) currentFragmentInstance).onEnabledGPS();
				}
			}

		}
	}

}
