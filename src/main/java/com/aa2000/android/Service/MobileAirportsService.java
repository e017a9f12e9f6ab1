/*
 * Acts as one shared entry point that sends each app request to a per-feature data-access object,
 * usually choosing between a network fetch and a local database read depending on
 * `Utils.hasInternet`. It also holds in-memory selection state that other calls read back: the
 * current airport and its map data, the current flight, and the airport selector list.
 * `setCurrentAirport` clears the cached map and starts fetching a new one, and
 * `getCurrentAirportMapData` returns that cache when online or rebuilds a map from the database
 * when offline. Tracking and untracking a flight go through the flight DAO first, and only on
 * success update the notification registrations that `isFlightTracked` and `isTrackingFlights`
 * read. Results are delivered through `OnServiceFinish` callbacks, and flight refreshes build
 * their query strings here.
 */
package com.aa2000.android.Service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.aa2000.android.Dao.AdServerDAO;
import com.aa2000.android.Dao.AirlineDAO;
import com.aa2000.android.Dao.AirportDAO;
import com.aa2000.android.Dao.Airports33Dao;
import com.aa2000.android.Dao.FAQDAO;
import com.aa2000.android.Dao.FlightDAO;
import com.aa2000.android.Dao.GoogleDAO;
import com.aa2000.android.Dao.InformationDAO;
import com.aa2000.android.Dao.InstagramDAO;
import com.aa2000.android.Dao.MapsDAO;
import com.aa2000.android.Dao.NewsDAO;
import com.aa2000.android.Dao.ParkingDAO;
import com.aa2000.android.Dao.SuggestionDAO;
import com.aa2000.android.Dao.UpdateDAO;
import com.aa2000.android.Dao.VipDAO;
import com.aa2000.android.Interface.OnServiceFinish;
import com.aa2000.android.Model.Airport;
import com.aa2000.android.Model.AirportMap;
import com.aa2000.android.Model.AirportMapData;
import com.aa2000.android.Model.BoardingPass;
import com.aa2000.android.Model.Flight;
import com.aa2000.android.Model.GlubitsResponse;
import com.aa2000.android.Model.MapMarker;
import com.aa2000.android.Model.MapSection;
import com.aa2000.android.Model.ParkingCategory;
import com.aa2000.android.Model.SectionMap;
import com.aa2000.android.Model.SuggestionData;
import com.aa2000.android.Model.TermsAndConditions;
import com.aa2000.android.Model.UsefulPhones;
import com.aa2000.android.Model.version_update.VersionUpdate;
import com.aa2000.android.Service.broadcastReceiver.NotificationPublisher;
import com.aa2000.android.Service.notifications.NotificationManager;
import com.aa2000.android.Util.DateUtils;
import com.aa2000.android.Util.Utils;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.obrinex.adserver.util.TTResultListener;
import com.obrinex.socialkit.instagramapi.model.Instagram;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Singleton que nos comunica con la API de MobileAirports. Tambien administr
 * los datos de los vuelos que se trackean.
 *
 */

public class MobileAirportsService {

	/**
	 * Key under which `saveLastRefreshTimeStamp` stores the last refresh time as an already
	 * formatted display string, inside the `SYSTEM_PEFERENCES` preferences file.
	 */
	private static final String LAST_SERVICE_TIMESTAMP = "LAST_CONNECTION_TIMESTAMP";
	private static final String SYSTEM_PEFERENCES = "system_preferences";

	protected AirportDAO airportDAO;
	private FlightDAO flightDAO;
	private AirlineDAO airlineDAO;
	private AdServerDAO adServerDAO;
	private FAQDAO faqDAO;
	private NewsDAO newsDAO;
	private MapsDAO  mapsDAO;
	private Airports33Dao airports33Dao;
	private ParkingDAO parkingDAO;
	private InformationDAO informationDao;
	private VipDAO vipDAO;
	private DatabaseHelper db;
	private GoogleDAO googleDAO;
	private InstagramDAO instagramDAO;
	private SuggestionDAO suggestionDAO;
	private UpdateDAO updateDAO;

    /**
     * Filled asynchronously by the callback in `setCurrentAirport`. It is null between a selection
     * and its response, and stays null if that fetch fails, so the online branch of
     * `getCurrentAirportMapData` can return null.
     */
    private AirportMapData mapData;
    private Airport currentAirport;
    private Flight currentFlight;
    private List<Airport> selectorAirportList;

    private static MobileAirportsService instance;
	/**
	 * Static, so it is shared by every instance. Each constructor call overwrites it, including
	 * direct `new` calls that bypass `getInstance`.
	 */
	protected static Context context;
	private static String lastServiceDate;

	/**
	 * Assigns the static context first, then builds each DAO with the same context.
	 */
	public MobileAirportsService(Context context) {
		MobileAirportsService.context = context;
		airportDAO = new AirportDAO(context);
		flightDAO = new FlightDAO(context);
		airlineDAO = new AirlineDAO(context);
		adServerDAO = new AdServerDAO(context);
		faqDAO = new FAQDAO(context);
		newsDAO = new NewsDAO(context);
		mapsDAO = new MapsDAO(context);
		airports33Dao = new Airports33Dao(context);
		parkingDAO = new ParkingDAO(context);
		informationDao = new InformationDAO(context);
		vipDAO = new VipDAO(context);
		db = OpenHelperManager.getHelper(context, DatabaseHelper.class);
		googleDAO = new GoogleDAO(context);
		instagramDAO = new InstagramDAO(context);
		suggestionDAO = new SuggestionDAO(context);
		updateDAO = new UpdateDAO(context);
	}

	public void checkUpdateAPP(TTResultListener<VersionUpdate> listener){
		// When offline no request is made, and the listener's `error` is called with null instead
		// of a message.
		if(Utils.hasInternet(context)){
			updateDAO.getUpdateInfo(listener);
		} else listener.error(null);
	}

	public static MobileAirportsService getInstance(Context context) {

		// Lazy creation: only the first call's context is used. Later calls return the existing
		// instance and ignore the context they pass.
		if (instance == null) {
			instance = new MobileAirportsService(context);
		}

		return instance;
	}

	/**
	 * Obtiene la lista de aeropuertos de MobileAirports, o de la base local
	 * si no hay conexion.
	 * 
	 * @param onServiceFinish
	 */
	public void getAirportList(OnServiceFinish onServiceFinish) {

		// The online path sends the fixed filter `"adm=s"`. The offline path reads
		// `getLocalAirportFromDB`, whereas `getAllAirportList` falls back to `getAirportFromDB`.
		if (Utils.hasInternet(context)) {
			airportDAO.getAirportList("adm=s", onServiceFinish);
		} else {
			airportDAO.getLocalAirportFromDB(onServiceFinish);
		}

	}
	
	/**
	 * Obtiene la lista de todos los aeropuertos de MobileAirports, o de la
	 * base local si no hay conexion.
	 * 
	 * @param onFinishService
	 */
	public void getAllAirportList(OnServiceFinish onFinishService){

		if (Utils.hasInternet(context)) {			
			airportDAO.getAllAirportList(onFinishService);
		} else {
			airportDAO.getAirportFromDB(onFinishService);
		}
	}

	public String getLastRefreshTimeStamp() {

		// Mode 0 is `Context.MODE_PRIVATE`.
		SharedPreferences settings = context.getSharedPreferences(
				SYSTEM_PEFERENCES, 0);

		DateFormat df = DateFormat.getDateTimeInstance(DateFormat.SHORT,
				DateFormat.SHORT);

		// When nothing has been saved yet, the default is the current time, so a first call shows
		// "now" rather than an empty value.
		return settings.getString(LAST_SERVICE_TIMESTAMP,
				df.format(new Date()));
	}

	public String getActualTimeStamp() {
		DateFormat df = DateFormat.getDateTimeInstance(DateFormat.SHORT,
				DateFormat.SHORT);
		// Uses the same short date-and-time format in the device's default locale as the stored
		// timestamp, so the two strings read alike.
		return df.format(new Date());
	}

	public void saveLastRefreshTimeStamp() {

		SharedPreferences settings = context.getSharedPreferences(
				SYSTEM_PEFERENCES, 0);

		DateFormat df = DateFormat.getDateTimeInstance(DateFormat.SHORT,
				DateFormat.SHORT);

		// `apply()` writes in the background. The value is a locale-dependent display string, not
		// a number.
		settings.edit().putString(LAST_SERVICE_TIMESTAMP, df.format(new Date()))
				.apply();
	}

	/**
	 * Obtiene los datos del mapa del aeropuerto que se guardaron en la memoria,
	 * o los arma desde la base local si no hay conexion.
	 */
	public AirportMapData getCurrentAirportMapData() {
		// Online returns whatever `setCurrentAirport` has cached, possibly null. Offline needs
		// `currentAirport` to be set, because the field is used directly without the Ezeiza
		// fallback, and needs a stored map for its short name.
		if(Utils.hasInternet(context)){
			return mapData;
		}else{
			AirportMap map = mapsDAO.getAirportMap(currentAirport.getShortName());
			AirportMapData data = new AirportMapData();
			
			MapMarker marker = new MapMarker();
			marker.setAddress(map.getMarkerAddress());
			// The stored coordinates are objects converted with `toString()`, because `MapMarker`
			// takes its latitude and longitude as strings.
			marker.setLatitude(map.getMarkerlatitude().toString());
			marker.setLongitude(map.getMarkerlongitude().toString());
			marker.setTitle(map.getMarkerTitle());
			data.setMapMarker(marker);
			
			
			List<MapSection> sections = new ArrayList<MapSection>();
			// Copies each stored section into a `MapSection` with its color, name and layers,
			// keeping the stored order.
			for(SectionMap sectionDB : map.getSectionsList()){
				MapSection section = new MapSection();
				section.setColor(sectionDB.getColor());
				section.setSectionName(sectionDB.getName());
				section.setLayersArray(sectionDB.getLayerList());
				sections.add(section);
			}
			data.setMapSectionsArray(sections);
			
			return data;
		}
	}

	/**
	 * Obtiene la lista de vuelos de MobileAirports
	 * 
	 * @param onServiceFinish
	 */
	public void getSearchFlightList(String searchData, OnServiceFinish onServiceFinish) {
		// There is no offline branch, so the DAO alone decides what happens without a connection.
		flightDAO.getSearchFlights(searchData, onServiceFinish);
	}
	
	public void getAllFlightsList(String searchData, OnServiceFinish onServiceFinish){		
		flightDAO.getAllFlightsList(searchData, onServiceFinish);
	}

	/**
	 * Obtiene el aeropuerto seleccionado
	 */
	public Airport getCurrentAirport() {
		// When nothing is selected, a new Ezeiza/EZE airport object is returned on each call and
		// is never stored. Changes made to it do not persist, and flight searches built from it
		// use `idarpt=EZE`.
		if (currentAirport == null) {
			Airport ezeiza = new Airport();
			ezeiza.setFullName("Ezeiza");
			ezeiza.setShortName("EZE");
			return ezeiza;
		}
		return currentAirport;
	}

	/**
	 * Guarda el aeropuerto seleccionado en memoria
	 * 
	 * @param selected
	 */
	public void setCurrentAirport(final Airport selected) {
		this.currentAirport = selected;
		
		// Clears the previous airport's map so `getCurrentAirportMapData` cannot return it for the
		// new selection.
		mapData = null;
		
		this.getAirportMap(selected.getShortName(), new OnServiceFinish<AirportMapData>() {

			@Override
			public void onFinish(AirportMapData data) {
				// Identity check: if another airport was selected before this response arrived,
				// the late result does not overwrite the newer selection's cache. The data is
				// still saved to the database for the airport it belongs to.
				if (currentAirport == selected) {
					mapData = data;
				}
				airportDAO.saveMapDataOnDB(data, selected);
			}

			// Errors are ignored, which leaves `mapData` null until another selection succeeds.
			@Override
			public void onError(String errorMessage) {
				
			}
		});
	}

	/**
	 * Obtiene el vuelo seleccionado por el usuario
	 */
	public Flight getCurrentFlight() {
		return currentFlight;
	}

	public void setCurrentFlight(Flight flight) {
		this.currentFlight = flight;
	}

	public void trackFlight(Flight flight, final OnServiceFinish onServiceFinish) {
		// On success, the caller is notified first and then the flight id from the result is
		// registered with `NotificationManager`; the result must be a `Flight`. On error, the
		// message is passed on and nothing is registered.
		flightDAO.trackFlight(flight, new OnServiceFinish(){
			@Override
			public void onFinish(Object result) {
				super.onFinish(result);
				onServiceFinish.onFinish(result);
				NotificationManager.getInstance(context).registerFlight(((Flight)result).getId());
			}

			@Override
			public void onError(String message) {
				onServiceFinish.onError(message);
			}
		});
	}

	public void untrackFlight(Flight flight, final OnServiceFinish onServiceFinish) {
		// The flight's reminder (set in its detail, request code = its id) goes with its tracking,
		// wherever it is untracked.
		PendingIntent reminder = PendingIntent.getBroadcast(context, Integer.valueOf(flight.getId()), new Intent(context, NotificationPublisher.class), PendingIntent.FLAG_NO_CREATE);
		// `FLAG_NO_CREATE` returns null when no reminder was ever scheduled for this id, in which
		// case there is nothing to cancel.
		if (reminder != null) {
			((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).cancel(reminder);
			// Cancels the alarm and also the `PendingIntent` itself, so a later `FLAG_NO_CREATE`
			// lookup for this id no longer finds it.
			reminder.cancel();
		}
		flightDAO.untrackFlight(flight, new OnServiceFinish(){
			@Override
			public void onFinish(Object result) {
				super.onFinish(result);
				onServiceFinish.onFinish(result);
				// Same as trackFlight: the caller is notified first, then the id is removed from
				// the notification registrations. Errors are passed on.
				NotificationManager.getInstance(context).unregisterFlight(((Flight)result).getId());
			}

			@Override
			public void onError(String message) {
				onServiceFinish.onError(message);
			}
		});
	}
	
	/**
	 * Obtiene los datos de un vuelo con su ID
	 * 
	 * @param idVuelo
	 */
	public void findFlightByID(String idVuelo, OnServiceFinish onServiceFinish) {
		flightDAO.getFlightByID(idVuelo, onServiceFinish);
	}

	/**
	 * Obtiene la lista de vuelos siendo "seguidos"
	 * 
	 * @param onServiceFinish
	 */
	public void getMyFlights(OnServiceFinish onServiceFinish) {		
		flightDAO.getMyFlights(onServiceFinish);
	}
	/**
	 * Reads the ids registered with `NotificationManager` and compares them by string equality.
	 * `isFlightIDTracked` asks the flight DAO instead.
	 */
	public Boolean isFlightTracked(Flight flight){
		List<String> flights = NotificationManager.getInstance(context).retrieveCategories();
		for(String id : flights){
			if(id.equals(flight.getId())){
				return Boolean.TRUE;
			}
		}
		return Boolean.FALSE;
	}

	public boolean isFlightIDTracked(Flight flight){
		return flightDAO.isFlightTracked(flight);
	}

	public Boolean isTrackingFlights(){
		 // Returns true as soon as at least one flight id is registered for notifications.
		 if (NotificationManager.getInstance(context).retrieveCategories().size() > 0) {
				 return Boolean.TRUE;
			 }else{
				 return Boolean.FALSE;
			 }
	}

	public void refreshFlightData(Flight flight,
			OnServiceFinish onServiceFinish) {
		Log.e("FlightDetailFragment","refreshFlightData -> flight.getArrivalOrDeparture()=" + flight.getArrivalOrDeparture() + " id="+flight.getId());
		Log.e("FlightSearchFragment","refreshFlightData -> flight.getArrivalOrDeparture()=" + flight.getArrivalOrDeparture() + " id="+flight.getId());
		// Re-runs a search for this single flight by its movement type and id, at the current
		// airport and for today's date.
		flightDAO.getSearchFlights(buildFlightSearchParams(flight.getArrivalOrDeparture(), flight.getId()), onServiceFinish);
	}
	
	public void refreshFlightData_AnotherAirport(Flight flight, OnServiceFinish onServiceFinish) {
		Log.e("FlightDetailFragment","refreshFlightData -> flight.getArrivalOrDeparture()=" + flight.getArrivalOrDeparture() + " id="+flight.getId());
		Log.e("FlightSearchFragment","refreshFlightData -> flight.getArrivalOrDeparture()=" + flight.getArrivalOrDeparture() + " id="+flight.getId());
		// Same as `refreshFlightData`, but the search targets the flight's own airport code
		// instead of the selected airport.
		flightDAO.getSearchFlights(buildFlightSearchParams(flight.getArrivalOrDeparture(), flight.getId(),flight.getAirport()), onServiceFinish);
	}
	
	public void getAirlines(OnServiceFinish onServiceFinish){
		if(Utils.hasInternet(context)){
			airlineDAO.getAirlineList(onServiceFinish);
		}else{
			airlineDAO.getAirlineListFromDB(onServiceFinish);
		}
	}
	
	/**
	 * Always reads the database, whatever the connection state.
	 */
	public void getAirlinesFromDb(OnServiceFinish onServiceFinish){
		airlineDAO.getAirlineListFromDB(onServiceFinish);
	}
	
	public void getAdServer(OnServiceFinish onServiceFinish){
		if(Utils.hasInternet(context)){
			adServerDAO.getAdServerList(onServiceFinish);
		}else{
			adServerDAO.getAdServerListFromDB(onServiceFinish);
		}
	}
	
	/**
	 * Always reads the database, whatever the connection state.
	 */
	public void getAdserverFromDb(OnServiceFinish onServiceFinish){
		adServerDAO.getAdServerListFromDB(onServiceFinish);
	}

	public void getAirportFromDB(OnServiceFinish onServiceFinish) {
		airportDAO.getAirportFromDB(onServiceFinish);
	}
	
	public void getLocalAirportFromDB(OnServiceFinish onServiceFinish) {
		airportDAO.getLocalAirportFromDB(onServiceFinish);
	}

	public void getFAQList(OnServiceFinish onServiceFinish) {
		faqDAO.getFAQList(onServiceFinish);
	}
	
	public void partyDetail(OnServiceFinish onServiceFinish,String email){
		airports33Dao.getAiports(onServiceFinish,0,email);
	}

	public Airport getAirportName(String name) {
		return airportDAO.getAirportName(name);
	}

	public Airport getAirportByShortName(String shortname) {
		return airportDAO.getAirportByShortName(shortname);
	}

	public BoardingPass getBoardingPassFromScan(String data){
		// Hands the raw scanned boarding-pass text to the flight DAO, which parses it and returns
		// the result synchronously.
		return flightDAO.parsearBoarding(data);
	}
	
	public void getNewsList(final OnServiceFinish onServiceFinish){
		newsDAO.getNewsList(onServiceFinish);
	}

	public List<Airport> getSelectorAirportList() {
		return selectorAirportList;
	}

	/**
	 * Stores the caller's list reference as given; later changes the caller makes to that list are
	 * seen here.
	 */
	public void setSelectorAirportList(List<Airport> airportList) {
		this.selectorAirportList = airportList;
	}
	
	public void getAirportMap(String shortName, OnServiceFinish onServiceFinish){
		// Shared by `setCurrentAirport`, which caches and stores the result of this call.
		mapsDAO.getAirportMapData(shortName, onServiceFinish);
	}
	
	public void cancelSearchFlight(){
		flightDAO.cancelSearchFlight();
	}
	
	/**
	 * Obtiene el clima para el {@link Airport} con la ciudad de {@link String} pasada
	 * 
	 * @param airportName
	 * @param onServiceFinish
	 */
	public void getWeatherForAirport(String airportName, OnServiceFinish onServiceFinish){
		flightDAO.getWeatherForAirport(airportName, onServiceFinish);
	}
	
	public void getExtendedWeatherForAirport(String airportName, OnServiceFinish onServiceFinish) {
		flightDAO.getExtendedWeatherForAirport(airportName, onServiceFinish);
	}
	
	/**
	 * Obtiene los puntos de interes cerca del area del Airport
	 * 
	 * @param airportAreaCoord
	 * @param onServiceFinish
	 */
	public void getMainPointsNearby(String airportAreaCoord, OnServiceFinish onServiceFinish){
		flightDAO.getMainPointsNearby(airportAreaCoord, onServiceFinish);
	}
	
	/**
	 * Obtiene el tiempo que tardaria en llegar al Airport
	 * 
	 * @param airport
	 * @param current
	 * @param onServiceFinish
	 */
	public void getTravelTimeToAirport(Airport airport, Location current, OnServiceFinish onServiceFinish){
		flightDAO.getTravelTimeToAirport(airport, current, onServiceFinish);
	}

	public Boolean networkIsAvailable(){
        ConnectivityManager cm =
                (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        // Requires an active network that is both available and connected. Most methods in this
        // class decide on connectivity with `Utils.hasInternet` instead.
        boolean isConnected = activeNetwork != null &&
                activeNetwork.isAvailable() &&
                activeNetwork.isConnected();
		return isConnected;
	}
	
	/**
	 * Obtiene los datos del estacionamiento del {@link Airport}, o de la base
	 * local si no hay conexion
	 * @param airportName
	 * @param onServiceFinish
	 */
	public void getParkingData(final String airportName, OnServiceFinish onServiceFinish){
		// The airport name is passed through unchanged to both the network and the database path.
		if(Utils.hasInternet(context)){
			parkingDAO.getParkingData(onServiceFinish, airportName);
		}else{
			parkingDAO.getParkingDataFromDB(onServiceFinish, airportName);
		}
		
	}
	
	/**
	 * Obtiene la lista de reservas disponibles
	 * 
	 * @param onServiceFinish
	 */
	public void checkParkingAvailable(String airportName, OnServiceFinish onServiceFinish){
		parkingDAO.checkParkingAvailable(context, airportName, onServiceFinish);
		
	}
	
	/**
	 * Obtiene el monto a pagar para un estacionamiento de un {@link Airport}
	 * 
	 * @param airportName
	 * @param uniqueCode
	 * @param onServiceFinish
	 */
	public void getMontoParking(String airportName, String uniqueCode, OnServiceFinish onServiceFinish){
		parkingDAO.getMonto(context, airportName, uniqueCode,onServiceFinish);
	}
	
	public void getCreditCards(OnServiceFinish onServiceFinish){
		parkingDAO.getCreditCards(onServiceFinish);
	}
	
	public void getCategoriesInformation(OnServiceFinish onServiceFinish){
		if(Utils.hasInternet(context)){
			informationDao.getMarketCategoriesData(onServiceFinish);
		}else{
			informationDao.getMarketCategoriesDataFromDB(onServiceFinish);
		}
		
	}
	
	public void getMarketsForCategory(OnServiceFinish onServiceFinish, String marketCategoryId){
		if(Utils.hasInternet(context)){
			informationDao.getMarketsForCategory(onServiceFinish, marketCategoryId);
		}else{
			informationDao.getMarketsFromDB(onServiceFinish, marketCategoryId);
		}
		
	}
	
	public void getMarketDetail(OnServiceFinish onServiceFinish, String marketId){
		if(Utils.hasInternet(context)){
			informationDao.getMarketDetails(onServiceFinish, marketId);
		}else{
			// Offline, the callback runs synchronously on the caller's thread with the database
			// result, which may differ from the online path's timing.
			onServiceFinish.onFinish(informationDao.getMarketByIdDataFromDB(marketId));
		}
	}
	
	public void getTransportCategoriesInformation(OnServiceFinish onServiceFinish){
		if(Utils.hasInternet(context)){
			informationDao.getTransportCategoriesData(onServiceFinish);
		}else{
			informationDao.getTransportCategoriesFromDB(onServiceFinish);
		}
	}
	
	public void getTransportationForCategory(OnServiceFinish onServiceFinish, String transportId){
		if(Utils.hasInternet(context)){
			informationDao.getTransportationForCategory(onServiceFinish, transportId);
		}else{
			informationDao.getTransportationFromDB(onServiceFinish, transportId);
		}
	}
	
	public void getUsefulPhones(OnServiceFinish<UsefulPhones> onServiceFinish){
		if(Utils.hasInternet(context)){
			informationDao.getUsefulPhones(onServiceFinish);
		}else{
			informationDao.getUsefulPhonesFromDB(onServiceFinish);
		}
	}
	
	public void getOrganismos(OnServiceFinish<GlubitsResponse> onServiceFinish) {
		if(Utils.hasInternet(context)){
			informationDao.getOrganismos(onServiceFinish);
		}else{
			informationDao.getOrganismosFromDB(onServiceFinish);
		}
	}
	
	public void getLineasAereas(OnServiceFinish<GlubitsResponse> onServiceFinish) {
		if(Utils.hasInternet(context)){
			informationDao.getLineasAereas(onServiceFinish);
		}else{
			informationDao.getAerolineasFromDB(onServiceFinish);
		}
	}
	
	public void getPromotions(OnServiceFinish<GlubitsResponse> onServiceFinish) {
		// Unlike the other information lookups, this has no offline database branch.
		informationDao.getPromotions(onServiceFinish);
	}
	
	public void getInstagramPosts(final OnServiceFinish<Instagram> onServiceFinish){
		instagramDAO.getInstagramPosts(onServiceFinish);
	}
	/**
	 * Crea los parametros necesarios para hacer la busqueda de vuelos<br>
	 * Se usa el aeropuerto actual<br>
	 * 
	 * @param movementType depto o arribo
	 * @param qId Puede ir vacio
	 */
	private String buildFlightSearchParams(String movementType,
			String qId) {

		// Builds an unencoded query string. For example, movement type `x`, a null `qId` and EZE
		// selected give `movtp=x&idarpt=EZE&qid=&f=<today>&desde=0&c=10000`.
		StringBuilder searchParam = new StringBuilder();

		searchParam.append("movtp=");
		searchParam.append(movementType);
		searchParam.append("&idarpt=");
		// Reads the airport from the singleton instance rather than from `this`, and falls back to
		// EZE when none is selected.
		searchParam.append(getInstance(context).getCurrentAirport().getShortName());
		searchParam.append("&qid=");
		// A null `qId` leaves `qid=` empty instead of writing the text "null".
		if (qId != null) {
			searchParam.append(qId);
		}
		searchParam.append("&f=");
		// The date always comes from the current clock, so a refreshed flight is always searched
		// for today.
		searchParam.append(DateUtils.getDateFormatForSearch(Calendar
				.getInstance()));
		searchParam.append("&desde=0");
		searchParam.append("&c=10000");

		return searchParam.toString();

	}
	
	/**
	 * Crea los parametros necesarios para hacer la busqueda de vuelos<br>
	 * Se usa el aeropuerto pasado<br>
	 * 
	 * @param movementType depto o arribo
	 * @param qId Puede ir vacio
	 * @param airport
	 */
	private String buildFlightSearchParams(String movementType,
			String qId, String airport) {

		StringBuilder searchParam = new StringBuilder();

		searchParam.append("movtp=");
		searchParam.append(movementType);
		searchParam.append("&idarpt=");
		// The airport code is inserted exactly as given, with no lookup or encoding.
		searchParam.append(airport);
		searchParam.append("&qid=");
		if (qId != null) {
			searchParam.append(qId);
		}
		searchParam.append("&f=");
		searchParam.append(DateUtils.getDateFormatForSearch(Calendar
				.getInstance()));
		searchParam.append("&desde=0");
		searchParam.append("&c=10000");

		return searchParam.toString();

	}
	
	public void loginVipUser(String username, String password, OnServiceFinish<String> onServiceFinish){
		// Passes the credentials straight to the DAO with no local checks; the outcome arrives
		// through the callback.
		vipDAO.loginVIPUser(username, password, onServiceFinish);	
	}
	
	public void loginAMEXUser(String username, String password, OnServiceFinish<String> onServiceFinish){
		vipDAO.loginAMEXUser(username, password, onServiceFinish);
	}
	
	public void getTermsAndconditions(OnServiceFinish<TermsAndConditions> onServiceFinish){
		informationDao.termsAndConditions(onServiceFinish);
	}
	
	public void getParkingCategories(OnServiceFinish<ParkingCategory> onServiceFinish){
		parkingDAO.getParkingCategories(context, onServiceFinish);
	}
	
	/**
	 * Envia una sugerencia del usuario
	 * @param data
	 * @param onServiceFinish
	 */
	public void sendSuggestion(SuggestionData data, OnServiceFinish<String> onServiceFinish){
		// Logs at error level only to trace the call; it has no effect on the request.
		Log.e("MobileAirportsService","sendSuggestion()");
		suggestionDAO.sendSuggestion(data, onServiceFinish);
	}
	
	public void getNearbySearch(String coordinates,OnServiceFinish request){
		// The coordinates string is passed to the Google DAO unchanged, and there is no offline
		// branch.
		googleDAO.get(coordinates, request);
	}
}
