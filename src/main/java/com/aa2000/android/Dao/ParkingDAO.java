/*
 * Wraps the parking-related server calls: transport data per airport, parking availability,
 * parking categories, a ticket amount and accepted credit cards. Each call parses the reply with
 * Gson and reports through an OnServiceFinish callback. Only the transport data is cached.
 * getParkingData stores each downloaded Parking and its tariffs through ORMLite, tagged with the
 * current airport from MobileAirportsService. getParkingDataFromDB reads rows back filtered on
 * that same current airport. Every Volley error listener here calls onError with an empty message.
 */
package com.aa2000.android.Dao;

import android.content.Context;
import android.util.Log;

import com.aa2000.android.Interface.OnServiceFinish;
import com.aa2000.android.Model.CreditCard;
import com.aa2000.android.Model.Parking;
import com.aa2000.android.Model.ParkingCategory;
import com.aa2000.android.Model.ParkingRate;
import com.aa2000.android.Model.Tariff;
import com.aa2000.android.R;
import com.aa2000.android.Service.DatabaseHelper;
import com.aa2000.android.Service.HTTPConnectionManager;
import com.aa2000.android.Service.MobileAirportsService;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.SelectArg;

import java.lang.reflect.Type;
import java.sql.SQLException;
import java.util.List;

public class ParkingDAO {
  public static ParkingDAO instance = null;

  private DatabaseHelper          db;
  private Context                 context;
  private Gson                    gson;

  public ParkingDAO(Context context) {
    this.context = context;
    gson = new Gson();
    db = OpenHelperManager.getHelper(context, DatabaseHelper.class);
  }

  public void getParkingData(final OnServiceFinish onServiceFinish, String airport) {
    StringBuilder parametros = new StringBuilder();
    String server = context.getResources().getString(R.string.serverURL) + "transporte";

    // The query goes into the URL itself: an airport of " ABC " gives
    // transporte?iata=abc&lang=es-ar, and the separate parameter string stays empty.
    parametros.append("?iata=").append(airport.toLowerCase().trim());
    parametros.append("&lang=").append("es-ar");

    HTTPConnectionManager conn = HTTPConnectionManager.getInstance();
    conn.getResponse(server + parametros, "", null, new Response.Listener<String>() {
      @Override
      public void onResponse(String response) {
        Type type = new TypeToken<List<Parking>>() {
        }.getType();
        List<Parking> parking = gson.fromJson(response, type);
        // A null parse result, as Gson gives for an empty body, falls back to the cached rows.
        // Otherwise the list is saved and then delivered even if saving failed.
        if (parking == null) {
          getParkingDataFromDB(onServiceFinish, airport);
          return;
        }

        try {
          saveParkingDataListOnDB(parking);
        } catch (SQLException e) {
          e.printStackTrace();
        }
        onServiceFinish.onFinish(parking);
      }
    }, new Response.ErrorListener() {
      @Override
      public void onErrorResponse(VolleyError error) {
        onServiceFinish.onError("");
      }
    }, context);
  }

  /**
   * Uses the context argument, not the field, to build the server URL. The reply is read with
   * Boolean.parseBoolean, so only a body equal to "true" ignoring case yields true. A body of 1,
   * or true wrapped in JSON quotes, yields false.
   */
  public void checkParkingAvailable(Context context, String AirportCode, final OnServiceFinish onServiceFinish) {
    String server = context.getResources().getString(R.string.serverURL) + "Parking";
    String param = "?IATAcode=" + AirportCode.toLowerCase() + "&vertion=2";
    HTTPConnectionManager conn = HTTPConnectionManager.getInstance();
    conn.getPOSTResponse(server + param, "", null, new Response.Listener<String>() {
      @Override
      public void onResponse(String response) {
        boolean available = Boolean.parseBoolean(response);
        onServiceFinish.onFinish(available);
      }
    }, new Response.ErrorListener() {
      @Override
      public void onErrorResponse(VolleyError error) {
        onServiceFinish.onError("");
      }
    }, context);
  }

  /**
   * Posts to the same Parking endpoint as checkParkingAvailable but with no query parameters. The
   * Gson-parsed category list, which may be null, goes straight to the callback.
   */
  public void getParkingCategories(Context context, final OnServiceFinish onServiceFinish) {
    String server = context.getResources().getString(R.string.serverURL) + "Parking";
    HTTPConnectionManager conn = HTTPConnectionManager.getInstance();
    conn.getPOSTResponse(server, "", null, new Response.Listener<String>() {
      @Override
      public void onResponse(String response) {
        Type type = new TypeToken<List<ParkingCategory>>() {
        }.getType();
        List<ParkingCategory> parkingCategories = gson.fromJson(response, type);
        onServiceFinish.onFinish(parkingCategories);
      }
    }, new Response.ErrorListener() {
      @Override
      public void onErrorResponse(VolleyError error) {
        onServiceFinish.onError("");
      }
    }, context);
  }

  /**
   * Sends the ticket and category as query parameters on the lowercase parking path and delivers
   * the reply parsed into a single ParkingRate, with no caching.
   */
  public void getMonto(Context context, String ticket, String category, final OnServiceFinish onServiceFinish) {
    String server = context.getResources().getString(R.string.serverURL) + "parking";
    StringBuilder stringBuilder = new StringBuilder();
    stringBuilder.append("?ticket=").append(ticket);
    stringBuilder.append("&category=").append(category);
    HTTPConnectionManager conn = HTTPConnectionManager.getInstance();
    conn.getPOSTResponse(server + stringBuilder, "", null, new Response.Listener<String>() {
      @Override
      public void onResponse(String response) {
        ParkingRate parkingRate = gson.fromJson(response, ParkingRate.class);
        onServiceFinish.onFinish(parkingRate);
      }
    }, new Response.ErrorListener() {
      @Override
      public void onErrorResponse(VolleyError error) {
        onServiceFinish.onError("");
      }
    }, context);
  }

  /**
   * Unlike the Parking calls above, this one uses the context field and getResponse. The parsed
   * list, which may be null, is delivered without caching.
   */
  public void getCreditCards(final OnServiceFinish onServiceFinish) {
    String server = context.getResources().getString(R.string.serverURL) + "tarjetas";
    HTTPConnectionManager conn = HTTPConnectionManager.getInstance();
    conn.getResponse(server, "", null, new Response.Listener<String>() {
      @Override
      public void onResponse(String response) {
        Type type = new TypeToken<List<CreditCard>>() {
        }.getType();
        List<CreditCard> creditCards = gson.fromJson(response, type);
        onServiceFinish.onFinish(creditCards);
      }
    }, new Response.ErrorListener() {
      @Override
      public void onErrorResponse(VolleyError error) {
        onServiceFinish.onError("");
      }
    }, context);
  }

  public void getParkingDataFromDB(OnServiceFinish onServiceFinish, String airport) {
    try {
      // The filter compares the airport column with MobileAirportsService's current airport, the
      // same value saveParkingDataListOnDB passes to setLinkedAirport. An empty result is still
      // delivered through onFinish; only a SQLException reports the no-internet message.
      List<Parking> parking = db.getParkingDAO().queryBuilder()
      .where()
      .eq("airport", MobileAirportsService.getInstance(context).getCurrentAirport())
      .query();

      onServiceFinish.onFinish(parking);
    } catch (SQLException e) {
      Log.d("Offline", "Fallo recuperar las categorias de markets");
      e.printStackTrace();
      onServiceFinish.onError(context.getString(R.string.error_no_internet));
    }
  }

  private void saveParkingDataListOnDB(List<Parking> parkingList) throws SQLException {
    for (Parking parking : parkingList) {
      // The parking's tariffs stored by an earlier load are replaced, not added to.
      DeleteBuilder<Tariff, String> oldTariffs = db.getTariffDAO().deleteBuilder();
      oldTariffs.where().eq("parking_id", new SelectArg(parking.getAeropuerto()));
      oldTariffs.delete();
      // Gives the parking an empty ORMLite foreign collection for listaTarifas, so the tariffs
      // from getTarifa can be added to the collection returned by getListTarifaDB.
      db.getParkingDAO().assignEmptyForeignCollection(parking,"listaTarifas");
      for(Tariff tariff: parking.getTarifa()){
        parking.getListTarifaDB().add(tariff);
      }
      parking.setLinkedAirport(MobileAirportsService.getInstance(context).getCurrentAirport());
      // createOrUpdate inserts the parking or overwrites the row with the same id, so repeated
      // downloads replace rows rather than adding new ones.
      saveParkingOnDb(parking);
    }
  }

  private void saveParkingOnDb(Parking parking) throws SQLException {
    db.getParkingDAO().createOrUpdate(parking);
  }
}
