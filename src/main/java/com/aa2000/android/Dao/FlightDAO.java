/*
 * Gives screens one place to fetch flight, weather, nearby-point and travel-time data over HTTP,
 * and to keep tracked flights in a local ORMLite table. Each network method gives
 * HTTPConnectionManager a URL built from string resources plus a query string. It then parses the
 * JSON reply with Gson and reports through the caller's OnServiceFinish, either onFinish with a
 * result or onError with a localized message. Tracking goes to the server first and then to local
 * storage: a row is saved or deleted only after the server request succeeds. getMyFlights later
 * prunes rows whose landing time DateUtils reports as a day past. Boarding-pass parsing is local
 * and synchronous.
 */
package com.aa2000.android.Dao;

import android.content.Context;
import android.location.Location;
import android.util.Log;

import com.aa2000.android.Application.MobileAirportsApplication;
import com.aa2000.android.Interface.OnServiceFinish;
import com.aa2000.android.Model.Airport;
import com.aa2000.android.Model.BoardingPass;
import com.aa2000.android.Model.CityWeather;
import com.aa2000.android.Model.DirectionModel;
import com.aa2000.android.Model.ExtendedWeather;
import com.aa2000.android.Model.Flight;
import com.aa2000.android.Model.MainPointNearby;
import com.aa2000.android.Model.TravelTimeToAirportDetail;
import com.aa2000.android.R;
import com.aa2000.android.Service.DatabaseHelper;
import com.aa2000.android.Service.HTTPConnectionManager;
import com.aa2000.android.Service.MobileAirportsService;
import com.aa2000.android.Util.DateUtils;
import com.aa2000.android.Util.TimeUtil;
import com.aa2000.android.Util.Utils;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.j256.ormlite.android.apptools.OpenHelperManager;

import java.lang.reflect.Type;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

/**
 * Each instance holds its own database helper and Gson. The nearby-points counter lives in a
 * field, so overlapping getMainPointsNearby calls on one instance share it.
 */
public class FlightDAO {
    /**
     * Log tag used by the Location-based travel-time lookup; the other methods log under literal
     * tags.
     */
    private String TAG = FlightDAO.class.getName();
    public void testFinish(){}
    /**
     * ORMLite helper fetched in the constructor; every local read and write goes through its
     * getFlightDAO().
     */
    protected DatabaseHelper db;
    protected Context context;
    protected Gson gson;
    /**
     * Counts finished travel-time lookups for the current getMainPointsNearby response and is
     * reset to zero each time a points list arrives.
     */
    int numData = 0;

    /**
     * Builds the Gson and fetches the database helper once, so every later call reuses them.
     */
    public FlightDAO(Context context){
        this.context = context;
        gson = new Gson();
        db = OpenHelperManager.getHelper(context, DatabaseHelper.class);
    }

    /**
     * Entry point for flight search. It checks connectivity first, so an offline device gets an
     * immediate error instead of a request, then passes the same query string to
     * getSearchFlightListFromService.
     */
    public void getSearchFlights(final String paramters, OnServiceFinish onServiceFinish){

        //Verificar si tiene internet
        if(Utils.hasInternet(context)){
            //Si tiene internet, usar el volley para consumir el servicio.
            getSearchFlightListFromService(paramters,onServiceFinish);
        } else{
            //Si no tiene internet mostrar un error
            onServiceFinish.onError(context.getString(R.string.error_no_internet));
        }


    }

    /**
     * Calls the same vuelos endpoint as the search, but skips the connectivity check and records
     * no refresh time stamp.
     */
    public void getAllFlightsList(final String paramters, final OnServiceFinish onServiceFinish){
        HTTPConnectionManager.getInstance().getResponse(context.getResources().getString(R.string.serverURL) + "vuelos", paramters,
               new Response.Listener<String>() {
                   @Override
                   public void onResponse(String s) {
                       // The TypeToken subclass keeps the List<Flight> element type at runtime,
                       // which Gson needs to build Flight objects rather than generic maps.
                       Type listType = new TypeToken<List<Flight>>(){}.getType();
                       List<Flight> flightList;
                       // Only malformed JSON is turned into an error here; whatever parses is
                       // handed to onFinish as is.
                       try {
                           flightList = gson.fromJson(s, listType);
                       } catch (JsonSyntaxException ex) {
                           onServiceFinish.onError(context.getString(R.string.error_retrieving_flight_data));
                           return;
                       }

                       // retorna la lista
                       onServiceFinish.onFinish(flightList);
                   }
               }, new Response.ErrorListener() {
                   @Override
                   public void onErrorResponse(VolleyError volleyError) {
                       onServiceFinish.onError(context.getString(R.string.error_retrieving_flight_data));
                   }
               }, context);
    }


    /**
     * Sends the search to the vuelos endpoint and passes the parameter string through unchanged,
     * so the caller builds the whole query.
     */
    public void getSearchFlightListFromService(final String paramters, final OnServiceFinish onServiceFinish){
        String url = context.getResources().getString(R.string.serverURL) + "vuelos";
        HTTPConnectionManager.getInstance().getResponse(url, paramters,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        Type listType = new TypeToken<List<Flight>>(){}.getType();
                        try{
                            List<Flight> flightList = gson.fromJson(s, listType);
                            // A non-empty result stamps the last refresh time through
                            // MobileAirportsService. An empty result is still delivered to
                            // onFinish but leaves the stamp alone.
                            if(flightList.size() > 0) {
                                //Se guarda la última vez que se obtuvo la información de la búsqueda
                                MobileAirportsService.getInstance(context).saveLastRefreshTimeStamp();
                            }

                            // retorna la lista
                            onServiceFinish.onFinish(flightList);
                        }catch (Exception e){
                            // Any exception inside the handler, whether from parsing or from the
                            // size check, is reported as the same retrieval error.
                            onServiceFinish.onError(context.getString(R.string.error_retrieving_flight_data));
                        }

                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        onServiceFinish.onError(context.getString(R.string.error_retrieving_flight_data));
                    }
                }, context);
    }

    /**
     * Reads every stored flight and delivers only current ones, deleting stale rows as a side
     * effect. A flight is kept when its landing time is null or empty, or when
     * DateUtils.aDayHasPast returns false for it. Otherwise its row is deleted and it is left out
     * of the list.
     */
    public void getMyFlights(OnServiceFinish onServiceFinish){
        List<Flight> flights = new ArrayList<Flight>();
        try {
            // queryForAll returns an already loaded list, so deleting rows inside the loop does
            // not disturb the iteration.
            Iterator<Flight> iterator = db.getFlightDAO().queryForAll().iterator();
            while (iterator.hasNext()) {
                Flight flight = iterator.next();
                if(flight.getLandingTime()!= null && !flight.getLandingTime().isEmpty()) {
                    if(DateUtils.aDayHasPast(flight.getLandingTime())) {
                        deleteFlightByID(flight);
                    } else{
                        flights.add(flight);
                    }
                } else{
                    flights.add(flight);
                }
            }

            // The list goes out only after the whole loop, so the caller never sees a flight that
            // was deleted in this pass.
            onServiceFinish.onFinish(flights);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Matches the "id" column against the flight id, so only that stored flight counts.
     */
    public boolean isFlightTracked(Flight flight){
        // A SQL failure is printed and treated as not tracked.
        try {
            return !db.getFlightDAO().queryForEq("id", flight.getId()).isEmpty();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Registers the flight on the server, then stores it locally. The query carries the flight id
     * as vuelo together with fixed tipo and device values. Without a connection, onError is called
     * and nothing is sent.
     */
    public void trackFlight(final Flight flight, final OnServiceFinish onServiceFinish){
        if(Utils.hasInternet(context)) {
            final String idVuelo = flight.getId();
            HTTPConnectionManager.getInstance().getResponse(
                    context.getResources().getString(R.string.serverURL) + "seguimiento",
                    "tipo=A&vuelo=" + idVuelo + "&device=version2",
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String s) {
                            try {
                                Log.e("trackFlight", "response: " + s + ", flight: " + new Gson().toJson(flight));
                                // The response body is only logged, and any successful response
                                // leads to createOrUpdate. Tracking a flight that is already
                                // stored therefore replaces its row instead of adding a second
                                // one.
                                saveFlight(flight);

                                onServiceFinish.onFinish(flight);
                            } catch (SQLException ex) {
                                ex.printStackTrace();
                                onServiceFinish.onError(context.getString(R.string.error_tracking_flight));
                            }
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError volleyError) {
                            onServiceFinish.onError(context.getString(R.string.error_tracking_flight));
                        }
                    }, context);
        }else{
            onServiceFinish.onError(context.getString(R.string.error_no_internet));
        }
    }

    /**
     * Mirror of trackFlight against the cancelacionseg endpoint. The local row is removed only
     * once the server answers successfully, so a failed request leaves the flight stored and still
     * listed by getMyFlights.
     */
    public void untrackFlight(final Flight baseFlight, final OnServiceFinish onServiceFinish){

        if(Utils.hasInternet(context)) {
            final String idVuelo = baseFlight.getId();
            HTTPConnectionManager.getInstance().getResponse(
                    context.getResources().getString(R.string.serverURL) + "cancelacionseg",
                    "tipo=A&vuelo=" + idVuelo+ "&device=version2",
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String s) {
                            try {
                                Log.e("untrackFlight", "response: " + s + ", flight: " + new Gson().toJson(baseFlight));
                                deleteFlightByID(baseFlight);
                                onServiceFinish.onFinish(baseFlight);
                            } catch (SQLException ex) {
                                ex.printStackTrace();
                            }
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError volleyError) {
                            onServiceFinish.onError(context.getString(R.string.error_server_error));
                        }
                    }, context);
        }else{
            onServiceFinish.onError(context.getString(R.string.error_no_internet));
        }
    }

    /**
     * Reads one stored flight by primary key. queryForId yields null when no row has that id, and
     * that null is passed to onFinish.
     */
    public void getFlightByID(String flightID, OnServiceFinish onServiceFinish){
        try {
            Flight flight = db.getFlightDAO().queryForId(flightID);
            onServiceFinish.onFinish(flight);
        } catch(SQLException e){
            e.printStackTrace();
            onServiceFinish.onError(context.getString(R.string.error_retrieving_flight_data));
        }
    }

    /**
     * Unlike the Flight overload, a stored row is not enough here: the row must also report
     * isTracking() as true. A missing row or a SQL failure gives false.
     */
    public boolean isFlightTracked(String flightId){
        try {
            Flight flight = db.getFlightDAO().queryForId(flightId);
            return flight != null && flight.isTracking();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Inserts or updates the flight, reports the stored object back and turns a SQL failure into
     * the tracking error.
     */
    private void updateFlight(Flight flight,OnServiceFinish<Flight> onServiceFinish){
        try {
            db.getFlightDAO().createOrUpdate(flight);
            onServiceFinish.onFinish(flight);
        } catch (SQLException e) {
            e.printStackTrace();
            onServiceFinish.onError(context.getString(R.string.error_tracking_flight));
        }
    }

    /**
     * Saves one flight at a time. The first SQL failure stops the loop and propagates, and flights
     * saved before it stay in place.
     */
    private void saveFlightList(List<Flight> flights) throws SQLException {
        for(Flight flight : flights)
            saveFlight(flight);
    }

    /**
     * createOrUpdate keys on the flight id, so saving the same flight twice keeps a single row.
     */
    protected void saveFlight(Flight flight) throws SQLException {

        db.getFlightDAO().createOrUpdate(flight);
    }

    /**
     * Deletes by id only, so any Flight object carrying the stored id removes that row.
     */
    protected void deleteFlightByID(Flight flight) throws SQLException {
        db.getFlightDAO().deleteById(flight.getId());
    }



    /**
     * Reads the carrier and flight number from a fixed-width boarding-pass string without any
     * network call. Strings shorter than 57 characters, or not starting with M1 or M2, give null.
     * The date written to the pass comes from the device clock, not from the string.
     */
    public BoardingPass parsearBoarding(String boarding){
        BoardingPass boardingPass = new BoardingPass();
            // The length check comes first so that every substring below stays in bounds; the last
            // of them ends at index 47.
            if (boarding.length() < 57) {
                return null;
            } else {
                // Each substring's end index is exclusive. substring(36,39) takes the three
                // characters at indices 36 to 38, and substring(39,44) the five at 39 to 43; both
                // are trimmed of surrounding spaces.
                if (boarding.substring(0, 2).compareTo("M1") == 0 || boarding.substring(0, 2).compareTo("M2") == 0) {
                           //line of carrier
                           boardingPass.aerolinea=boarding.substring(36,39).trim();
                           //Line of Flight
                           boardingPass.vuelo=boarding.substring(39,44).trim();
                           //Day of flight in julian format
                           String julianDay=boarding.substring(44,47);

                           Calendar calendar = Calendar.getInstance();
                           int anio = calendar.get(Calendar.YEAR);
                           // Calendar.MONTH counts from zero, so one is added to get the usual
                           // month number.
                           int mes = calendar.get(Calendar.MONTH)+1;
                           int dia = calendar.get(Calendar.DAY_OF_MONTH);
                           String Smes,Sdia;
                           // Month and day are padded to two digits. Month 3 and day 7 become 03
                           // and 07, so the result reads 07/03 followed by a slash and the year.
                           Smes=mes<10 ? "0"+String.valueOf(mes) : String.valueOf(mes);
                           Sdia=dia<10 ? "0"+String.valueOf(dia) : String.valueOf(dia);
                           String fecha = Sdia+"/"+Smes+"/"+String.valueOf(anio);
                           boardingPass.fecha = fecha;
                } else {
                    return null;
                }

            }
        return boardingPass;
    }

    /**
     * Cancels by the same vuelos URL that both flight-list requests use, so this URL must stay in
     * step with theirs.
     */
    public void cancelSearchFlight(){
        HTTPConnectionManager.getInstance().cancelService(context,context.getResources().getString(R.string.serverURL) + "vuelos");
    }


    /**
     * Fetches current weather from the climas endpoint and delivers only the first CityWeather in
     * the reply. An empty list or any parsing failure gives onFinish(null) rather than onError, so
     * callers must handle a null result; only a network error reaches onError. Without a
     * connection, nothing is sent and no callback runs.
     */
    public void getWeatherForAirport(String airportID, OnServiceFinish onServiceFinish) {
        if(Utils.hasInternet(context)){
            String url = context.getResources().getString(R.string.serverURL) + "climas";
            String parameters ="&arpt=" + airportID;
            HTTPConnectionManager.getInstance().getResponse(url, parameters, new Response.Listener<String>() {
                @Override
                public void onResponse(String s) {
                    Type listType = new TypeToken<List<CityWeather>>(){}.getType();
                    try {
                        List<CityWeather> weatherList = gson.fromJson(s, listType);
                        if(weatherList.size()>0) {
                            onServiceFinish.onFinish(weatherList.get(0));
                        }else{
                            onServiceFinish.onFinish(null);
                        }
                    }catch (Exception ex){
                        onServiceFinish.onFinish(null);
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                   onServiceFinish.onError(context.getString(R.string.error_retrieving_flight_data));
                }
            }, context);
        }
    }

    /**
     * Same request pattern as getWeatherForAirport, but against climasEx. The whole parsed list is
     * delivered, and malformed JSON is reported through onError. Without a connection, no callback
     * runs.
     */
    public void getExtendedWeatherForAirport(String airportID, OnServiceFinish onServiceFinish) {
        if(Utils.hasInternet(context)){
            String url = context.getResources().getString(R.string.serverURL) + "climasEx";
            String parameters ="&arpt=" + airportID;
            HTTPConnectionManager.getInstance().getResponse(url, parameters, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        try {
                            Type listType = new TypeToken<List<ExtendedWeather>>(){}.getType();
                            List<ExtendedWeather> weatherList = gson.fromJson(s, listType);
                            onServiceFinish.onFinish(weatherList);
                        }catch (IllegalStateException | JsonSyntaxException ex){
                            Log.e("getExtendedWeatherForA","IllegalStateException | JsonSyntaxException e: "+ ex.getMessage());
                            onServiceFinish.onError(context.getString(R.string.error_retrieving_flight_data));
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        onServiceFinish.onError(context.getString(R.string.error_retrieving_flight_data));
                    }
                }, context);
        }
    }

    /**
     * Loads the points near an airport, then fills in each point's distance and estimated time
     * with one directions lookup per point before delivering the list.
     */
    public void getMainPointsNearby(final String airportID,final OnServiceFinish onServiceFinish) {
        if(Utils.hasInternet(context)){
            String url = context.getResources().getString(R.string.serverURL) + "PuntoCercano";
            String parameters = "&idArpt=" + airportID;
            HTTPConnectionManager.getInstance().getResponse(url, parameters, new Response.Listener<String>() {
                @Override
                public void onResponse(String s) {
                    Type listType = new TypeToken<List<MainPointNearby>>(){}.getType();
                    // A null parse result is reported as an error before any lookup starts.
                    final List<MainPointNearby> pointsList = gson.fromJson(s, listType);
                    if(pointsList == null){
                        onServiceFinish.onError(context.getString(R.string.error_retrieving_flight_data));
                        return;
                    }
                    // The counter is reset for each response because it lives in the instance
                    // field, not in this call.
                    numData = 0;
                    // Lookups run side by side and may finish in any order. Each one edits its own
                    // point object in place, so the list delivered later already carries the
                    // results.
                    for(final MainPointNearby point : pointsList){
                        Log.e("Point", new Gson().toJson(point));
                        getTravelTimeToAirport(airportID, point, new OnServiceFinish() {
                            @Override
                            public void onError(String error) {
                                onServiceFinish.onError(context.getString(R.string.error_retrieving_flight_data));
                            }

                            @Override
                            public void onFinish() {
                                numData++;
                                // The list is delivered once the count reaches the list size: with
                                // three points, the third successful lookup makes numData 3 and
                                // sends the list. A failed lookup calls onError and does not add
                                // to the count.
                                if(numData>=pointsList.size()){
                                    onServiceFinish.onFinish(pointsList);
                                }
                            }
                        });
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    onServiceFinish.onError(context.getString(R.string.error_retrieving_flight_data));
                }
            }, context);
        }
    }

    /**
     * Fills in distance and estimated time on the given point from a directions request. The
     * origin is the current airport held by MobileAirportsService, and the destination is the
     * point's coordinates.
     */
    public void getTravelTimeToAirport(String airportID, final MainPointNearby point, final OnServiceFinish onServiceFinish) {
        Log.e("GET","TRAVEL TIME");
        if(Utils.hasInternet(context)){
            String url = context.getString(R.string.google_maps_url) + "directions/json?origin=";

            url +=  MobileAirportsService.getInstance(context).getCurrentAirport().getLatitude() + "," + MobileAirportsService.getInstance(context).getCurrentAirport().getLongitude() +
                    "&" + "destination=" + point.getLatitud() + "," + point.getLongitud() + "&key=" + context.getString(R.string.google_maps_api_key_new);

            StringBuilder stringBuilder = new StringBuilder();

            // The whole query is built into the URL, so the parameter string passed along is
            // empty.
            HTTPConnectionManager.getInstance().getResponse(url, stringBuilder.toString(), new Response.Listener<String>() {
                @Override
                public void onResponse(String s) {
                    try {
                        DirectionModel directionModel = gson.fromJson(s, DirectionModel.class);
                        // Only the first leg of the first route is read. A reply with no routes or
                        // legs throws inside the try and is reported as an error.
                        String travelTime = TimeUtil.getTimeString(directionModel.getRoutes().get(0).getLegs().get(0).getDuration().getValue());
                        point.setDistance(directionModel.getRoutes().get(0).getLegs().get(0).getDistance().getText());
                        point.setEstimatedTime(travelTime);

                        Log.e("DISTANCE",point.getDistance());

                        onServiceFinish.onFinish();
                    }catch (Exception ex){
                        Log.e("DISTANCE ERROR","SI");
                        onServiceFinish.onError(context.getString(R.string.error_retrieving_flight_data));
                    }

                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    Log.e("ERROR","SI");
                    onServiceFinish.onError(context.getString(R.string.error_retrieving_flight_data));
                }
            }, context);
        }
    }

    /**
     * Measures travel from the device location to an airport. It returns a
     * TravelTimeToAirportDetail holding the airport's short name, the formatted travel time and
     * the distance text. Without a connection, neither callback runs.
     */
    public void getTravelTimeToAirport(Airport airport, Location myLocation, final OnServiceFinish onServiceFinish) {
        if(Utils.hasInternet(context)) {
            StringBuilder stringBuilder = new StringBuilder();
            Log.e(TAG, "getTravelTimeToAirport(1)");
            // A null airport, missing airport coordinates or a null location stop here with the
            // maps_location message, before any request is built.
            if(airport != null && airport.getLatitude() != null && airport.getLongitude() != null && myLocation != null) {
                Log.e(TAG, "getTravelTimeToAirport(2)");
                final Airport newAirport = airport;
                // The origin is the device position and the destination is the airport. The API
                // key is read through the application context rather than this DAO's context.
                String url = context.getString(R.string.google_maps_url) + "directions/json?origin=" +
                        myLocation.getLatitude() + "," + myLocation.getLongitude() +
                        "&" + "destination=" + airport.getLatitude() + "," + airport.getLongitude() +
                        "&key=" + MobileAirportsApplication.getContext().getResources().getString(R.string.google_maps_api_key_new);
                Log.e(TAG, "getTravelTimeToAirport() -> url: " + url);
                HTTPConnectionManager.getInstance().getResponse(url, stringBuilder.toString(),
                        new Response.Listener<String>() {
                            @Override
                            public void onResponse(String s) {
                                Log.e(TAG, "getTravelTimeToAirport() -> onResponse()");
                                try {
                                    DirectionModel directionModel = gson.fromJson(s, DirectionModel.class);
                                    String travelTime = TimeUtil.getTimeString(directionModel.getRoutes().get(0).getLegs().get(0).getDuration().getValue());
                                    // The same first-route, first-leg rule applies here; any
                                    // missing part lands in the catch and becomes an error.
                                    TravelTimeToAirportDetail travelTimeToAirportDetail = new TravelTimeToAirportDetail(newAirport.getShortName(), travelTime, directionModel.getRoutes().get(0).getLegs().get(0).getDistance().getText());
                                    onServiceFinish.onFinish(travelTimeToAirportDetail);
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                    onServiceFinish.onError(context.getString(R.string.error_retrieving_flight_data));
                                }

                            }
                        }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        Log.e(TAG, "getTravelTimeToAirport() -> onErrorResponse()");
                        onServiceFinish.onError(context.getString(R.string.error_retrieving_flight_data));
                    }
                }, context);
            } else {
                onServiceFinish.onError(context.getString(R.string.maps_location));
            }
        }
    }
}
