package com.aa2000.android.Dao;

import android.content.Context;
import android.util.Log;

import com.aa2000.android.Interface.OnServiceFinish;
import com.aa2000.android.Model.Airline;
import com.aa2000.android.Model.Category;
import com.aa2000.android.Model.GlubitsResponse;
import com.aa2000.android.Model.Market;
import com.aa2000.android.Model.MarketCategory;
import com.aa2000.android.Model.Organismo;
import com.aa2000.android.Model.Promotions;
import com.aa2000.android.Model.TermsAndConditions;
import com.aa2000.android.Model.Transport;
import com.aa2000.android.Model.TransportCategory;
import com.aa2000.android.Model.UsefulPhones;
import com.aa2000.android.R;
import com.aa2000.android.Service.DatabaseHelper;
import com.aa2000.android.Service.HTTPConnectionManager;
import com.aa2000.android.Service.MobileAirportsService;
import com.aa2000.android.Util.CategoryGsonSerializer;
import com.aa2000.android.Util.Utils;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.j256.ormlite.android.apptools.OpenHelperManager;

import java.lang.reflect.Type;
import java.sql.SQLException;
import java.util.List;

/**
 * One instance owns a single database helper and a single Gson builder; public methods report
 * through callbacks instead of returning values, except getMarketByIdDataFromDB and
 * getTransportByIdDataFromDB, which return the matching rows directly.
 */
public class InformationDAO {


    /**
     * ORMLite helper that supplies the per-table DAOs used by every read and save below.
     */
    private DatabaseHelper db;
    protected Context context;
    /**
     * Configured once in the constructor; each response handler calls create() on it so that every
     * parse applies the Category adapter to fields typed Category.
     */
    protected GsonBuilder gsonBuilder;
    private Gson gson;

    /**
     * Obtains the shared ORMLite helper for DatabaseHelper from OpenHelperManager and registers
     * CategoryGsonSerializer, so the object is ready for both database reads and response parsing
     * as soon as it is built.
     */
    public InformationDAO(Context context) {
        this.context = context;
        db = OpenHelperManager.getHelper(context, DatabaseHelper.class);
        this.gsonBuilder = new GsonBuilder();
        gsonBuilder.registerTypeAdapter(Category.class, new CategoryGsonSerializer());
    }

    /**
     * Delivers every stored useful-phone row with no airport filter, so phones saved while other
     * airports were selected come back too; a SQLException is reported with the no-internet
     * message, which makes a failed cache read look the same to the UI as being offline.
     */
    public void getUsefulPhonesFromDB(OnServiceFinish onFinish) {
        try {
            onFinish.onFinish(db.getUsefulPhonesDAO().queryBuilder().query());
        } catch (SQLException e) {
            Log.d("Offline", "Fallo recuperar los telefonos utiles");
            e.printStackTrace();
            onFinish.onError(context.getString(R.string.error_no_internet));
        }
    }

    /**
     * Writes rows one at a time and stops at the first SQLException, leaving the earlier rows
     * already written; the exception goes up to the response handler, which only logs it.
     */
    private void saveUsefulPhonesListOnDB(List<UsefulPhones> usefulPhones) throws SQLException {
        for (UsefulPhones phone : usefulPhones) {
            savePhoneOnDb(phone);
        }
    }

    /**
     * createOrUpdate inserts a row whose id is not yet in the table and updates it otherwise, so
     * fetching the same list again overwrites the cached rows instead of duplicating them.
     */
    private void savePhoneOnDb(UsefulPhones phone) throws SQLException {
        db.getUsefulPhonesDAO().createOrUpdate(phone);
    }


    /**
     * Requests the useful phones of the current airport, caches them, and passes the parsed list
     * to onFinish; parse problems and an isValid of false become the server-error message.
     */
    public void getUsefulPhones(final OnServiceFinish onFinish) {
        // Without connectivity no request is made and onError is called right away on the calling
        // thread, before this method returns.
        if (!Utils.hasInternet(context)) {
            onFinish.onError(context.getString(R.string.error_no_internet));
            return;
        }

        MobileAirportsService mAS = MobileAirportsService.getInstance(context);
        String currentAirportCode = mAS.getCurrentAirport().getShortName();

        // Query string for this endpoint, e.g. an airport short name of AEP gives
        // aeropuerto_id=AEP.
        String airportCode = "aeropuerto_id=" + currentAirportCode;
        String url = context.getString(R.string.information_url) + "ws_tel_utiles.php";
        HTTPConnectionManager.getInstance().getResponse(url, airportCode, new Response.Listener<String>() {
            @Override
            public void onResponse(String result) {
                List<UsefulPhones> usefulPhones = null;
                try {
                    JsonParser parser = new JsonParser();
                    // getAsJsonObject throws IllegalStateException when the body parses to
                    // something other than a JSON object, such as a bare array; the catch below
                    // turns that into the server-error message.
                    JsonObject json = parser.parse(result).getAsJsonObject();
                    Boolean isValid = json.get("isValid").getAsBoolean();
                    if (isValid) {
                        // The anonymous TypeToken subclass keeps the List element type at runtime,
                        // which a plain List.class would lose to erasure, so Gson builds
                        // UsefulPhones objects rather than generic maps.
                        Type listOfTestObject = new TypeToken<List<UsefulPhones>>() {
                        }.getType();
                        // Only the Value member is deserialized; the envelope's isValid flag has
                        // already been checked.
                        usefulPhones = gsonBuilder.create().fromJson(json.get("Value"), listOfTestObject);

                        // A failed cache write is only logged, so the caller still receives the
                        // freshly parsed list even though offline reads will not see it.
                        try {
                            saveUsefulPhonesListOnDB(usefulPhones);
                        } catch (SQLException e) {
                            e.printStackTrace();
                            Log.d("Offline", "Fallo el guardado de los telefonos utiles");
                        }

                    } else {
                        // The server answered but flagged the payload as invalid; the early return
                        // keeps onFinish from also being called.
                        onFinish.onError(context.getString(R.string.error_server_error));
                        return;
                    }
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                    onFinish.onError(context.getString(R.string.error_server_error));
                    return;
                } catch (JsonSyntaxException e) {
                    onFinish.onError(context.getString(R.string.error_server_error));
                    return;
                }

                // Reached only when isValid was true and parsing succeeded; the list may still be
                // null if Value held JSON null.
                onFinish.onFinish(usefulPhones);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Transport-level failures pass Volley's own message through unchanged, unlike the
                // localized strings used for parse failures.
                onFinish.onError(error.getMessage());
            }
        }, context);

    }

    /**
     * Fetches the organismos of the current airport from a serverURL endpoint, which returns a
     * bare JSON array instead of the isValid envelope, caches them, and delivers them as
     * GlubitsResponse items.
     */
    public void getOrganismos(final OnServiceFinish<GlubitsResponse> onFinish) {

        if (!Utils.hasInternet(context)) {
            onFinish.onError(context.getString(R.string.error_no_internet));
            return;
        }

        MobileAirportsService mAS = MobileAirportsService.getInstance(context);
        String currentAirportCode = mAS.getCurrentAirport().getShortName();

        // This endpoint takes the airport under the idarpt parameter, not aeropuerto_id as the
        // information_url endpoints do.
        String airportCode = "idarpt=" + currentAirportCode;
        String url = context.getResources().getString(R.string.serverURL) + "organismosd";
        HTTPConnectionManager.getInstance().getResponse(url, airportCode, new Response.Listener<String>() {
            @Override
            public void onResponse(String result) {
                List<GlubitsResponse> organismos = null;
                try {
                    Type listOfTestObject = new TypeToken<List<Organismo>>() {
                    }.getType();
                    // Deserialized as Organismo objects and held as GlubitsResponse, which is what
                    // lets saveUOrganismosListOnDB cast each element back to Organismo.
                    organismos = gsonBuilder.create().fromJson(result, listOfTestObject);
                    // Gson returns null for an empty body instead of throwing, so this check turns
                    // that case into the server-error message rather than handing a null list to
                    // the saver.
                    if (organismos == null) {
                        onFinish.onError(context.getString(R.string.error_server_error));
                        return;
                    }


                    try {
                        // A save failure is printed and otherwise ignored; delivery below still
                        // happens.
                        saveUOrganismosListOnDB(organismos);
                    } catch (SQLException e) {
                        e.printStackTrace();
                    }
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                    onFinish.onError(context.getString(R.string.error_server_error));
                    return;
                } catch (JsonSyntaxException e) {
                    onFinish.onError(context.getString(R.string.error_server_error));
                    return;
                }
                onFinish.onFinish(organismos);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                onFinish.onError(error.getMessage());
            }
        }, context);

    }

    /**
     * Delivers all cached organismos with no airport filter; a SQLException is reported with the
     * no-internet message.
     */
    public void getOrganismosFromDB(OnServiceFinish onFinish) {
        try {
            onFinish.onFinish(db.getOrganismosDAO().queryBuilder().query());

        } catch (SQLException e) {
            Log.d("Offline", "Fallo recuperar los Organismos");
            e.printStackTrace();
            onFinish.onError(context.getString(R.string.error_no_internet));
        }
    }

    /**
     * The cast holds because getOrganismos parsed every element as Organismo; a list built with
     * any other GlubitsResponse subtype would throw ClassCastException here.
     */
    private void saveUOrganismosListOnDB(List<GlubitsResponse> organismos) throws SQLException {
        for (GlubitsResponse organismo : organismos) {
            saveOrganismoOnDb((Organismo) organismo);
        }
    }

    private void saveOrganismoOnDb(Organismo organismo) throws SQLException {
        db.getOrganismosDAO().createOrUpdate(organismo);
    }

    /**
     * Same flow as getOrganismos but for airlines: the aerolineasd endpoint, Airline as the
     * element type, and the airline DAO for caching.
     */
    public void getLineasAereas(final OnServiceFinish<GlubitsResponse> onFinish) {

        if (!Utils.hasInternet(context)) {
            onFinish.onError(context.getString(R.string.error_no_internet));
            return;
        }

        MobileAirportsService mAS = MobileAirportsService.getInstance(context);
        String currentAirportCode = mAS.getCurrentAirport().getShortName();

        String airportCode = "idarpt=" + currentAirportCode;
        String url = context.getResources().getString(R.string.serverURL) + "aerolineasd";
        HTTPConnectionManager.getInstance().getResponse(url, airportCode, new Response.Listener<String>() {
            @Override
            public void onResponse(String result) {
                List<GlubitsResponse> lineasAereas = null;
                try {
                    Type listOfTestObject = new TypeToken<List<Airline>>() {
                    }.getType();
                    // Elements are built as Airline, which is what makes the cast in
                    // saveAirlinesListOnDB hold.
                    lineasAereas = gsonBuilder.create().fromJson(result, listOfTestObject);
                    // An empty body yields null from Gson and is reported as a server error
                    // instead of being passed on.
                    if (lineasAereas == null) {
                        onFinish.onError(context.getString(R.string.error_server_error));
                        return;
                    }


                    try {
                        saveAirlinesListOnDB(lineasAereas);
                    } catch (SQLException e) {
                        e.printStackTrace();
                    }
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                    onFinish.onError(context.getString(R.string.error_server_error));
                    return;
                } catch (JsonSyntaxException e) {
                    onFinish.onError(context.getString(R.string.error_server_error));
                    return;
                }
                onFinish.onFinish(lineasAereas);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                onFinish.onError(error.getMessage());
            }
        }, context);

    }

    /**
     * Reads every cached airline row regardless of airport; on SQLException the caller gets the
     * no-internet message.
     */
    public void getAerolineasFromDB(OnServiceFinish onFinish) {
        try {
            onFinish.onFinish(db.getGlubitsAirlineDAO().queryBuilder().query());

        } catch (SQLException e) {
            Log.d("Offline", "Fallo recuperar las Aerolineas");
            e.printStackTrace();
            onFinish.onError(context.getString(R.string.error_no_internet));
        }
    }

    /**
     * Each element is cast to Airline before saving; this relies on getLineasAereas having
     * deserialized the list as Airline objects.
     */
    private void saveAirlinesListOnDB(List<GlubitsResponse> lineasAereas) throws SQLException {
        for (GlubitsResponse aereas : lineasAereas) {
            saveAerolineaOnDb((Airline) aereas);
        }
    }

    private void saveAerolineaOnDb(Airline aereas) throws SQLException {
        db.getGlubitsAirlineDAO().createOrUpdate(aereas);
    }

    /**
     * Fetches promotions for the current airport in the device language and delivers them without
     * writing them to the database, so no FromDB counterpart exists for them here.
     */
    public void getPromotions(final OnServiceFinish<GlubitsResponse> onFinish) {
        if (!Utils.hasInternet(context)) {
            onFinish.onError(context.getString(R.string.error_no_internet));
            return;
        }

        MobileAirportsService mAS = MobileAirportsService.getInstance(context);
        String currentAirportCode = mAS.getCurrentAirport().getShortName();

        String url = context.getString(R.string.information_url) + "ws_lista_promociones.php";
        // Two parameters joined with an ampersand, e.g. airport AEP and a short language of es
        // gives aeropuerto_id=AEP&idioma_id=es.
        String postArgs = "aeropuerto_id=" + currentAirportCode + "&idioma_id=" + Utils.getShortLanguage(context);
        HTTPConnectionManager.getInstance().getResponse(url, postArgs, new Response.Listener<String>() {
            @Override
            public void onResponse(String result) {
                List<GlubitsResponse> promotions = null;
                try {
                    JsonParser parser = new JsonParser();
                    JsonObject json = parser.parse(result).getAsJsonObject();
                    Boolean isValid = json.get("isValid").getAsBoolean();
                    if (isValid) {
                        Type listOfTestObject = new TypeToken<List<Promotions>>() {
                        }.getType();
                        // Parsed only from the Value member once isValid has been confirmed.
                        promotions = gsonBuilder.create().fromJson(json.get("Value"), listOfTestObject);
                    } else {
                        onFinish.onError(context.getString(R.string.error_server_error));
                        return;
                    }
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                    onFinish.onError(context.getString(R.string.error_server_error));
                    return;
                } catch (JsonSyntaxException e) {
                    onFinish.onError(context.getString(R.string.error_server_error));
                    return;
                }
                onFinish.onFinish(promotions);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                onFinish.onError(error.getMessage());
            }
        }, context);
    }

    /**
     * Fetches the terms and conditions list, which is neither tied to an airport nor cached; parse
     * failures report an empty message instead of the server-error string.
     */
    public void termsAndConditions(final OnServiceFinish<TermsAndConditions> onFinish) {
        if (!Utils.hasInternet(context)) {
            onFinish.onError(context.getString(R.string.error_no_internet));
            return;
        }

        // The endpoint takes no parameters, so an empty argument string is passed to the
        // connection manager.
        String argument = "";

        String url = context.getResources().getString(R.string.serverURL) + "TerminosyCondiciones";
        HTTPConnectionManager.getInstance().getResponse(url, argument, new Response.Listener<String>() {
            @Override
            public void onResponse(String result) {
                List<TermsAndConditions> termsAndConditions = null;
                try {
                    Type listOfTestObject = new TypeToken<List<TermsAndConditions>>() {
                    }.getType();
                    // Parsed from the whole body as a bare array, like the other serverURL
                    // endpoints.
                    termsAndConditions = gsonBuilder.create().fromJson(result, listOfTestObject);
                    // onFinish is called inside the try, so a JsonSyntaxException thrown from the
                    // callback itself would also land in the catch and produce a second, error,
                    // callback.
                    onFinish.onFinish(termsAndConditions);
                } catch (JsonSyntaxException e) {
                    // Only JsonSyntaxException is caught here, and the error text given to the
                    // caller is empty.
                    onFinish.onError("");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                onFinish.onError(error.getMessage());
            }
        }, context);
    }

    /**
     * Fetches the details of one shop by its id, caches the result under the category of the same
     * shop already stored locally, and delivers the parsed list.
     */
    public void getMarketDetails(final OnServiceFinish onFinish, String getMarketId) {

        if (!Utils.hasInternet(context)) {
            onFinish.onError(context.getString(R.string.error_no_internet));
            return;
        }

        String url = context.getString(R.string.information_url) + "ws_comercio.php";
        // e.g. a shop id of 42 gives comercio_id=42; no airport parameter is sent for this
        // endpoint.
        String getMarketIdString = "comercio_id=" + getMarketId;

        HTTPConnectionManager.getInstance().getResponse(url, getMarketIdString, new Response.Listener<String>() {
            @Override
            public void onResponse(String result) {
                List<Market> marketsList = null;
                try {
                    JsonParser parser = new JsonParser();
                    JsonObject json = parser.parse(result).getAsJsonObject();
                    Boolean isValid = json.get("isValid").getAsBoolean();
                    if (isValid) {
                        Type listOfTestObject = new TypeToken<List<Market>>() {
                        }.getType();
                        marketsList = gsonBuilder.create().fromJson(json.get("Value"), listOfTestObject);
                        try {
                            // Passing null as the category id makes saveMarketsListOnDB take the
                            // category from the stored copy of this shop instead of looking a
                            // category up by id.
                            saveMarketsListOnDB(marketsList, null);
                        } catch (SQLException e) {
                            e.printStackTrace();
                        }
                    } else {
                        onFinish.onError(context.getString(R.string.error_server_error));
                        return;
                    }
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                    onFinish.onError(context.getString(R.string.error_server_error));
                    return;
                } catch (JsonSyntaxException e) {
                    onFinish.onError(context.getString(R.string.error_server_error));
                    return;
                }
                onFinish.onFinish(marketsList);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                onFinish.onError(error.getMessage());
            }
        }, context);
    }

    /**
     * Fetches the shop categories of the current airport, tags each with the airport code while
     * saving, and delivers the parsed list.
     */
    public void getMarketCategoriesData(final OnServiceFinish onFinish) {
        if (!Utils.hasInternet(context)) {
            onFinish.onError(context.getString(R.string.error_no_internet));
            return;
        }

        MobileAirportsService mAS = MobileAirportsService.getInstance(context);
        String currentAirportCode = mAS.getCurrentAirport().getShortName();

        String url = context.getString(R.string.information_url) + "ws_lista_rubros.php";
        String airportCode = "aeropuerto_id=" + currentAirportCode;
        HTTPConnectionManager.getInstance().getResponse(url, airportCode, new Response.Listener<String>() {
            @Override
            public void onResponse(String result) {
                List<MarketCategory> marketCategories = null;
                try {
                    JsonParser parser = new JsonParser();
                    JsonObject json = parser.parse(result).getAsJsonObject();
                    Boolean isValid = json.get("isValid").getAsBoolean();
                    if (isValid) {
                        Type listOfTestObject = new TypeToken<List<MarketCategory>>() {
                        }.getType();
                        marketCategories = gsonBuilder.create().fromJson(json.get("Value"), listOfTestObject);


                        try {
                            // The airport code set during this save is what
                            // getMarketCategoriesDataFromDB later filters on.
                            saveMarketCategoryListOnDB(marketCategories);
                            Log.d("Offline", "guardo bien las categorias de markets");
                        } catch (SQLException e) {
                            e.printStackTrace();
                            Log.d("Offline", "Fallo el guardado delas categorias de markets");
                        }

                    } else {
                        onFinish.onError(context.getString(R.string.error_server_error));
                        return;
                    }
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                    onFinish.onError(context.getString(R.string.error_server_error));
                    return;
                } catch (JsonSyntaxException e) {
                    onFinish.onError(context.getString(R.string.error_server_error));
                    return;
                }

                onFinish.onFinish(marketCategories);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                onFinish.onError(error.getMessage());
            }
        }, context);
    }

    /**
     * Fetches the shops of one category at the current airport and caches them linked to that
     * category's stored row.
     */
    public void getMarketsForCategory(final OnServiceFinish onFinish, final String getMarketCategoryId) {
        if (!Utils.hasInternet(context)) {
            onFinish.onError(context.getString(R.string.error_no_internet));
            return;
        }

        MobileAirportsService mAS = MobileAirportsService.getInstance(context);
        String currentAirportCode = mAS.getCurrentAirport().getShortName();

        String url = context.getString(R.string.information_url) + "ws_lista_comercios.php";
        // e.g. airport AEP and category 5 give aeropuerto_id=AEP&rubro_id=5.
        String idAirportCategory = "aeropuerto_id=" + currentAirportCode + "&rubro_id=" + getMarketCategoryId;

        HTTPConnectionManager.getInstance().getResponse(url, idAirportCategory, new Response.Listener<String>() {
            @Override
            public void onResponse(String result) {
                List<Market> markets = null;
                try {
                    JsonParser parser = new JsonParser();
                    JsonObject json = parser.parse(result).getAsJsonObject();
                    Boolean isValid = json.get("isValid").getAsBoolean();
                    if (isValid) {
                        Type listOfTestObject = new TypeToken<List<Market>>() {
                        }.getType();
                        markets = gsonBuilder.create().fromJson(json.get("Value"), listOfTestObject);


                        try {
                            // The category id is passed so each saved shop can be linked to the
                            // category row stored for this airport.
                            saveMarketsListOnDB(markets, getMarketCategoryId);
                        } catch (SQLException e) {
                            e.printStackTrace();
                            Log.d("Offline", "Fallo guardar los markets");
                        }

                    } else {
                        onFinish.onError(context.getString(R.string.error_server_error));
                        return;
                    }
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                    onFinish.onError(context.getString(R.string.error_server_error));
                    return;
                } catch (JsonSyntaxException e) {
                    onFinish.onError(context.getString(R.string.error_server_error));
                    return;
                }

                onFinish.onFinish(markets);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                onFinish.onError(error.getMessage());
            }
        }, context);
    }

    /**
     * Unlike the phone, organismo and airline readers, this filters on airportCode, so only
     * categories saved while the current airport was selected are returned.
     */
    public void getMarketCategoriesDataFromDB(OnServiceFinish onFinish) {
        try {
            MobileAirportsService mAS = MobileAirportsService.getInstance(context);
            String currentAirportCode = mAS.getCurrentAirport().getShortName();
            onFinish.onFinish(db.getMarketCategoryDAO().queryBuilder()
                    .where()
                    .eq("airportCode", currentAirportCode)
                    .query());

        } catch (SQLException e) {
            Log.d("Offline", "Fallo recuperar las categorias de markets");
            e.printStackTrace();
            onFinish.onError(context.getString(R.string.error_no_internet));
        }
    }

    /**
     * Resolves the locally stored category for the id and returns the shops whose category column
     * points at it.
     */
    public void getMarketsFromDB(OnServiceFinish onFinish, String getMarketCategoryId) {
        try {
            MarketCategory marketCategory = getMarketCategoryByIdDataFromDB(getMarketCategoryId);
            // ORMLite compares a foreign column against the id of the object passed, so the
            // category object is given here rather than its id string.
            onFinish.onFinish(db.getMarketDAO().queryBuilder()
                    .where()
                    .eq("category_id", marketCategory)
                    .query());

        } catch (SQLException e) {
            Log.d("Offline", "Fallo recuperar los markets");
            e.printStackTrace();
            onFinish.onError(context.getString(R.string.error_no_internet));
        }
    }

    /**
     * Finds the stored category by its per-airport id, which this lookup expects to be the airport
     * short name followed by the category id, e.g. AEP and 5 give AEP5; returns null when nothing
     * matches or any error occurs.
     */
    private MarketCategory getMarketCategoryByIdDataFromDB(String getMarketCategoryId) {
        try {
            MobileAirportsService mAS = MobileAirportsService.getInstance(context);
            String currentAirportCode = mAS.getCurrentAirport().getShortName();
            // query().get(0) throws IndexOutOfBoundsException on no match, which the general catch
            // turns into null.
            return db.getMarketCategoryDAO().queryBuilder()
                    .where()
                    .eq("id", (currentAirportCode + getMarketCategoryId))
                    .query().get(0);

        } catch (SQLException e) {
            Log.d("Offline", "Fallo recuperar las categorias de markets");
            e.printStackTrace();
            return null;
        }
        catch (Exception e){
            return null;
        }
    }

    /**
     * Returns every stored shop whose marketId equals the given id, an empty list when none match,
     * and null on any exception.
     */
    public List<Market> getMarketByIdDataFromDB(String getMarketId) {
        try {
            return db.getMarketDAO().queryBuilder()
                    .where()
                    .eq("marketId", (getMarketId))
                    .query();

        } catch (SQLException e) {
            Log.d("Offline", "Fallo recuperar las categorias de markets");
            e.printStackTrace();
            return null;
        }catch (Exception e){
            return null;
        }
    }

    /**
     * Sets the current airport code on each category before saving so the same category id can be
     * stored once per airport; the airport is read once, so the whole list is attributed to the
     * airport current at save time.
     */
    private void saveMarketCategoryListOnDB(List<MarketCategory> marketCategories) throws SQLException {
        MobileAirportsService mAS = MobileAirportsService.getInstance(context);
        String currentAirportCode = mAS.getCurrentAirport().getShortName();

        for (MarketCategory marketCategory : marketCategories) {
            marketCategory.setAirportCode(currentAirportCode); // Hago esto para tener la clave compuesta y poder guardar la categoria
            // para cada aeropuerto.
            saveMarketCategoryOnDb(marketCategory);
        }
    }

    /**
     * Links every shop in the list to a single category, chosen either by id or, when the id is
     * null, from the stored copy of the first shop.
     */
    private void saveMarketsListOnDB(List<Market> markets, String getMarketCategoryId) throws SQLException {
        MarketCategory marketCategory = null;
        if (getMarketCategoryId != null) {
            // A null result from the lookup still lets the loop run, so shops are then saved with
            // a null category.
            marketCategory = getMarketCategoryByIdDataFromDB(getMarketCategoryId);
        } else {

            // The fallback reads the first shop's id, finds the stored shop with that marketId and
            // reuses its category; an empty list, no stored match or a null entry throws, and the
            // catch returns without saving anything.
            try {
                marketCategory = getMarketByIdDataFromDB(markets.get(0).getId()).get(0).getCategory();
            } catch (Exception e) {
                return;
            }
        }
        // The same category object is assigned to every shop, overwriting whatever category the
        // parsed shop carried.
        for (Market market : markets) {
            market.setCategory(marketCategory);
            saveMarketOnDb(market);
        }
    }

    private void saveMarketCategoryOnDb(MarketCategory marketCategory) throws SQLException {
        db.getMarketCategoryDAO().createOrUpdate(marketCategory);
    }

    private void saveMarketOnDb(Market market) throws SQLException {
        db.getMarketDAO().createOrUpdate(market);
    }

    /**
     * Fetches the transport categories of the current airport, stores them tagged with the airport
     * code, and delivers the parsed list.
     */
    public void getTransportCategoriesData(final OnServiceFinish onFinish) {
        if (!Utils.hasInternet(context)) {
            onFinish.onError(context.getString(R.string.error_no_internet));
            return;
        }

        MobileAirportsService mAS = MobileAirportsService.getInstance(context);
        String currentAirportCode = mAS.getCurrentAirport().getShortName();

        String url = context.getString(R.string.information_url) + "ws_lista_tipotransportes.php";
        String airportCode = "aeropuerto_id=" + currentAirportCode;
        HTTPConnectionManager.getInstance().getResponse(url, airportCode, new Response.Listener<String>() {
            @Override
            public void onResponse(String result) {
                List<TransportCategory> transportCategories = null;
                try {
                    JsonParser parser = new JsonParser();
                    JsonObject json = parser.parse(result).getAsJsonObject();
                    Boolean isValid = json.get("isValid").getAsBoolean();
                    if (isValid) {
                        Type listOfTestObject = new TypeToken<List<TransportCategory>>() {
                        }.getType();
                        transportCategories = gsonBuilder.create().fromJson(json.get("Value"), listOfTestObject);


                        try {
                            // A failed save is printed only, so the caller still gets the list but
                            // offline reads may miss it.
                            saveTransportCategoryListOnDB(transportCategories);
                        } catch (SQLException e) {
                            e.printStackTrace();
                        }

                    } else {
                        onFinish.onError(context.getString(R.string.error_server_error));
                        return;
                    }
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                    onFinish.onError(context.getString(R.string.error_server_error));
                    return;
                } catch (JsonSyntaxException e) {
                    onFinish.onError(context.getString(R.string.error_server_error));
                    return;
                }

                onFinish.onFinish(transportCategories);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                onFinish.onError(error.getMessage());
            }
        }, context);
    }

    /**
     * Fetches the transports of one category at the current airport and caches them linked to that
     * category's stored row when it can be found.
     */
    public void getTransportationForCategory(final OnServiceFinish onFinish, final String getTransportCategoryId) {
        if (!Utils.hasInternet(context)) {
            onFinish.onError(context.getString(R.string.error_no_internet));
            return;
        }

        MobileAirportsService mAS = MobileAirportsService.getInstance(context);
        String currentAirportCode = mAS.getCurrentAirport().getShortName();

        String url = context.getString(R.string.information_url) + "ws_lista_transportes.php";
        // e.g. airport AEP and category 3 give aeropuerto_id=AEP&tipotransporte=3.
        String idAirportCategory = "aeropuerto_id=" + currentAirportCode + "&tipotransporte=" + getTransportCategoryId;

        HTTPConnectionManager.getInstance().getResponse(url, idAirportCategory, new Response.Listener<String>() {
            @Override
            public void onResponse(String result) {
                List<Transport> transports = null;
                try {
                    JsonParser parser = new JsonParser();
                    JsonObject json = parser.parse(result).getAsJsonObject();
                    Boolean isValid = json.get("isValid").getAsBoolean();
                    if (isValid) {
                        Type listOfTestObject = new TypeToken<List<Transport>>() {
                        }.getType();
                        transports = gsonBuilder.create().fromJson(json.get("Value"), listOfTestObject);


                        try {
                            // The category id lets each saved transport be linked to the category
                            // stored for this airport.
                            saveTransportListOnDB(transports, getTransportCategoryId);
                        } catch (SQLException e) {
                            e.printStackTrace();
                        }

                    } else {
                        onFinish.onError(context.getString(R.string.error_server_error));
                        return;
                    }
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                    onFinish.onError(context.getString(R.string.error_server_error));
                    return;
                } catch (JsonSyntaxException e) {
                    onFinish.onError(context.getString(R.string.error_server_error));
                    return;
                }

                onFinish.onFinish(transports);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                onFinish.onError(error.getMessage());
            }
        }, context);
    }

    /**
     * Returns only the transport categories whose airportCode equals the current airport's short
     * name, mirroring the shop category reader.
     */
    public void getTransportCategoriesFromDB(OnServiceFinish onFinish) {
        try {
            MobileAirportsService mAS = MobileAirportsService.getInstance(context);
            String currentAirportCode = mAS.getCurrentAirport().getShortName();
            onFinish.onFinish(db.getTransportCategoryDAO().queryBuilder()
                    .where()
                    .eq("airportCode", currentAirportCode)
                    .query());

        } catch (SQLException e) {
            Log.d("Offline", "Fallo recuperar las categorias de markets");
            e.printStackTrace();
            onFinish.onError(context.getString(R.string.error_no_internet));
        }
    }

    /**
     * Resolves the stored transport category for the id and delivers the transports whose category
     * column references it.
     */
    public void getTransportationFromDB(OnServiceFinish onFinish, String getTransportCategoryId) {

        try {
            TransportCategory transportCategory = getTransportCategoryByIdDataFromDB(getTransportCategoryId);
            // As with shops, ORMLite matches the foreign column against the id of the category
            // object.
            onFinish.onFinish(db.getTransportDAO().queryBuilder()
                    .where()
                    .eq("category_id", transportCategory)
                    .query());

        } catch (SQLException e) {
            Log.d("Offline", "Fallo recuperar los transports");
            e.printStackTrace();
            onFinish.onError(context.getString(R.string.error_no_internet));
        }
    }

    /**
     * Looks the transport category up by the airport short name followed by the given id, e.g. AEP
     * and 3 give AEP3; returns null when no row matches or any exception is thrown.
     */
    private TransportCategory getTransportCategoryByIdDataFromDB(String getTransportCategoryId) {
        try {
            MobileAirportsService mAS = MobileAirportsService.getInstance(context);
            String currentAirportCode = mAS.getCurrentAirport().getShortName();
            // get(0) on an empty result throws, and the general catch returns null.
            return db.getTransportCategoryDAO().queryBuilder()
                    .where()
                    .eq("id", (currentAirportCode + getTransportCategoryId))
                    .query().get(0);

        } catch (SQLException e) {
            Log.d("Offline", "Fallo recuperar las categorias de markets");
            e.printStackTrace();
            return null;
        }catch (Exception e){
            return null;
        }
    }

    /**
     * Returns the stored transports whose transportId equals the given id, an empty list when none
     * match, and null on any exception.
     */
    public List<Transport> getTransportByIdDataFromDB(String getTransportId) {
        try {
            return db.getTransportDAO().queryBuilder()
                    .where()
                    .eq("transportId", (getTransportId))
                    .query();

        } catch (SQLException e) {
            Log.d("Offline", "Fallo recuperar las categorias de markets");
            e.printStackTrace();
            return null;
        }catch (Exception e){
            return null;
        }
    }

    /**
     * Tags each transport category with the current airport code before saving, the same
     * per-airport scheme used for shop categories.
     */
    private void saveTransportCategoryListOnDB(List<TransportCategory> transportCategories) throws SQLException {
        MobileAirportsService mAS = MobileAirportsService.getInstance(context);
        String currentAirportCode = mAS.getCurrentAirport().getShortName();

        for (TransportCategory transportCategory : transportCategories) {
            transportCategory.setAirportCode(currentAirportCode);
            saveTransportCategoryOnDb(transportCategory);
        }
    }

    /**
     * Unlike the shop saver, a missing category id or a failed lookup does not stop the save;
     * transports are then stored with whatever category they were parsed with.
     */
    private void saveTransportListOnDB(List<Transport> transports, String getTransportCategoryId) throws SQLException {
        TransportCategory transportCategory = null;
        if (getTransportCategoryId != null) {
            transportCategory = getTransportCategoryByIdDataFromDB(getTransportCategoryId);
        }
        for (Transport transport : transports) {
            // The category is only overwritten when a stored category was found, so a null lookup
            // result never replaces the parsed value.
            if (transportCategory != null){
                transport.setCategory(transportCategory);
            }

            saveTransportOnDb(transport);
        }
    }

    /**
     * Inserts or updates by id, so refetching the category list refreshes existing rows.
     */
    private void saveTransportCategoryOnDb(TransportCategory transportCategory) throws SQLException {
        db.getTransportCategoryDAO().createOrUpdate(transportCategory);
    }

    /**
     * Inserts or updates the transport by id, so repeated fetches of one category overwrite its
     * cached rows instead of adding duplicates.
     */
    private void saveTransportOnDb(Transport transport) throws SQLException {
        db.getTransportDAO().createOrUpdate(transport);
    }
}
