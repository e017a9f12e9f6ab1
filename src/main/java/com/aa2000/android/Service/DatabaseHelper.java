/*
 * Manages the app's local SQLite database through OrmLite. When the file has no schema, one table
 * is created per model class; when the stored version differs and is lower, all of them are
 * dropped and recreated. Callers reach each table through a DAO getter that builds the DAO on
 * first use and caches it in a field. clearTable empties every table but keeps the schema, and
 * close releases the connection and drops the cached DAOs so later getters create fresh ones. A
 * model added to onCreate also needs matching lines in onUpgrade and clearTable.
 */
package com.aa2000.android.Service;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.aa2000.android.Model.AdServer;
import com.aa2000.android.Model.Airline;
import com.aa2000.android.Model.Airlines;
import com.aa2000.android.Model.Airport;
import com.aa2000.android.Model.AirportMapData;
import com.aa2000.android.Model.FAQ;
import com.aa2000.android.Model.Flight;
import com.aa2000.android.Model.Layer;
import com.aa2000.android.Model.MapMarker;
import com.aa2000.android.Model.MapSection;
import com.aa2000.android.Model.Market;
import com.aa2000.android.Model.MarketCategory;
import com.aa2000.android.Model.News;
import com.aa2000.android.Model.Organismo;
import com.aa2000.android.Model.Parking;
import com.aa2000.android.Model.Tariff;
import com.aa2000.android.Model.Transport;
import com.aa2000.android.Model.TransportCategory;
import com.aa2000.android.Model.UsefulPhones;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

public class DatabaseHelper extends OrmLiteSqliteOpenHelper {

    /**
     * Database file name; changing it makes the app open a new, empty file, while the old file
     * stays on the device unused.
     */
    private static final String DATABASE_NAME = "AA2000_4.db";
    /**
     * Raising this number makes the next open on an existing install run onUpgrade, which drops
     * every table and its rows; lowering it reaches the empty onDowngrade instead.
     */
    private static final int DATABASE_VERSION = 6;

    /**
     * Cached DAOs, one per entity, each null until its getter first runs and reset to null by
     * close. Layer has no cached DAO, so clearTable empties its table directly.
     */
    private Dao<Airport, String> airportDAO = null;
    private Dao<Flight, String> flightDAO = null;
    private Dao<FAQ, String> FAQDAO = null;
    /**
     * airlineDAO serves Airlines while glubitsAirlineDAO serves Airline; the two are separate
     * tables.
     */
    private Dao<Airlines, String> airlineDAO = null;
    private Dao<AdServer, String> adserverDAO = null;
    private Dao<News, String> newsDAO = null;
    private Dao<Market, String> marketDAO = null;
    private Dao<MarketCategory, String> marketCategoryDAO = null;
    private Dao<TransportCategory, String> transportCategoryDAO = null;
    private Dao<Transport, String> transportDAO = null;
    private Dao<UsefulPhones, String> phonesDAO = null;
    private Dao<Organismo, String> organismosDAO = null;
    private Dao<Airline, String> glubitsAirlineDAO = null;
    private Dao<Tariff, String> tariffDAO = null;
    private Dao<Parking, String> parkingDAO = null;
    private Dao<AirportMapData, String> mapDataDAO = null;
    private Dao<MapSection, String> mapSectionDao = null;
    private Dao<MapMarker, String> mapMarkerDAO = null;
    private Dao<AirportMapData.StreetView, String> streetViewDAO = null;

    /**
     * Passes a null cursor factory, so the default cursor type is used.
     */
    public DatabaseHelper(Context ctx) {
        super(ctx, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Runs when the database file has no schema yet and creates the twenty tables in this order.
     * If one createTable throws, only its stack trace is printed and the tables after it in the
     * list are not created; no exception reaches the caller.
     */
    @Override public void onCreate(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource) {
        try {
            TableUtils.createTable(connectionSource, AdServer.class);
            TableUtils.createTable(connectionSource, Airport.class);
            TableUtils.createTable(connectionSource, Flight.class);
            TableUtils.createTable(connectionSource, Airlines.class);
            TableUtils.createTable(connectionSource, FAQ.class);
            TableUtils.createTable(connectionSource, News.class);
            TableUtils.createTable(connectionSource, AirportMapData.class);
            TableUtils.createTable(connectionSource, MapMarker.class);
            TableUtils.createTable(connectionSource, AirportMapData.StreetView.class);
            TableUtils.createTable(connectionSource, MapSection.class);
            TableUtils.createTable(connectionSource, Layer.class);
            TableUtils.createTable(connectionSource, Market.class);
            TableUtils.createTable(connectionSource, MarketCategory.class);
            TableUtils.createTable(connectionSource, TransportCategory.class);
            TableUtils.createTable(connectionSource, Transport.class);
            TableUtils.createTable(connectionSource, UsefulPhones.class);
            TableUtils.createTable(connectionSource, Organismo.class);
            TableUtils.createTable(connectionSource, Airline.class);
            TableUtils.createTable(connectionSource, Parking.class);
            TableUtils.createTable(connectionSource, Tariff.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Ignores the old and new version numbers: any upgrade, e.g. from 5 to 6, drops all twenty
     * tables and recreates them empty, so every locally stored row is lost.
     */
    @Override public void onUpgrade(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource, int i, int i1) {
        try {
            // The true argument makes dropTable ignore errors, so a table that does not exist in
            // the old file does not stop the remaining drops.
            TableUtils.dropTable(connectionSource, AdServer.class, true);
            TableUtils.dropTable(connectionSource, Airport.class, true);
            TableUtils.dropTable(connectionSource, Flight.class, true);
            TableUtils.dropTable(connectionSource, Airlines.class, true);
            TableUtils.dropTable(connectionSource, FAQ.class, true);
            TableUtils.dropTable(connectionSource, News.class, true);
            TableUtils.dropTable(connectionSource, AirportMapData.class, true);
            TableUtils.dropTable(connectionSource, MapMarker.class, true);
            TableUtils.dropTable(connectionSource, AirportMapData.StreetView.class, true);
            TableUtils.dropTable(connectionSource, MapSection.class, true);
            TableUtils.dropTable(connectionSource, Layer.class, true);
            TableUtils.dropTable(connectionSource, Market.class, true);
            TableUtils.dropTable(connectionSource, MarketCategory.class, true);
            TableUtils.dropTable(connectionSource, TransportCategory.class, true);
            TableUtils.dropTable(connectionSource, Transport.class, true);
            TableUtils.dropTable(connectionSource, UsefulPhones.class, true);
            TableUtils.dropTable(connectionSource, Organismo.class, true);
            TableUtils.dropTable(connectionSource, Airline.class, true);
            TableUtils.dropTable(connectionSource, Parking.class, true);
            TableUtils.dropTable(connectionSource, Tariff.class, true);
            // The one-argument onCreate inherited from the OrmLite base gets the connection source
            // and calls the two-argument onCreate above, rebuilding the schema.
            onCreate(sqLiteDatabase);
        } catch (SQLException e) {
            Log.e("MobileAirport", "Error upgrading database");
            e.printStackTrace();
        }
    }
    
    /**
     * Overrides the SQLiteOpenHelper default, which throws on a downgrade, so opening a file with
     * a higher stored version succeeds and leaves its tables and rows as they are.
     */
    @Override public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) { }

    /**
     * Deletes all rows of each table but keeps the schema, because each delete builder has no
     * where clause and so matches every row. The calls run one after another inside a single try
     * and are not wrapped in a transaction: if one throws, the rest are skipped and rows already
     * removed stay removed.
     */
    public void clearTable() {
        try {
            getAdserverDAO().deleteBuilder().delete();
            getAirportDAO().deleteBuilder().delete();
            getFlightDAO().deleteBuilder().delete();
            getAirlineDAO().deleteBuilder().delete();
            getFAQDAO().deleteBuilder().delete();
            getNewsDAO().deleteBuilder().delete();
            getStreetViewDAO().deleteBuilder().delete();
            getMapMarkerDAO().deleteBuilder().delete();
            getMarketDAO().deleteBuilder().delete();
            getMarketCategoryDAO().deleteBuilder().delete();
            getTransportCategoryDAO().deleteBuilder().delete();
            getTransportDAO().deleteBuilder().delete();
            getUsefulPhonesDAO().deleteBuilder().delete();
            getOrganismosDAO().deleteBuilder().delete();
            getGlubitsAirlineDAO().deleteBuilder().delete();
            getTariffDAO().deleteBuilder().delete();
            getParkingDAO().deleteBuilder().delete();
            getMapSectionDao().deleteBuilder().delete();
            getMapDataDAO().deleteBuilder().delete();
            // Layer has no DAO getter, so its rows are removed with TableUtils.clearTable on the
            // helper's connection source.
            TableUtils.clearTable(getConnectionSource(), Layer.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
    /**
     * Every DAO getter follows this pattern: the first call asks getDao for the entity class and
     * stores the result in its field, and later calls return that field until close resets it. A
     * SQLException from getDao propagates to the caller.
     */
    public Dao<Parking, String> getParkingDAO() throws SQLException{
        if (parkingDAO == null) {
            parkingDAO = getDao(Parking.class);
        }
        return parkingDAO;
    }

    public Dao<Tariff, String> getTariffDAO() throws SQLException{
        if (tariffDAO == null) {
            tariffDAO = getDao(Tariff.class);
        }
        return tariffDAO;
    }

    public Dao<Market, String> getMarketDAO() throws SQLException{
        if (marketDAO == null) {
            marketDAO = getDao(Market.class);
        }
        return marketDAO;
    }

    /**
     * DAO for the Airline entity, a different table from the Airlines one returned by
     * getAirlineDAO.
     */
    public Dao<Airline, String> getGlubitsAirlineDAO() throws SQLException{
        if (glubitsAirlineDAO == null) {
            glubitsAirlineDAO = getDao(Airline.class);
        }
        return glubitsAirlineDAO;
    }

    public Dao<Organismo, String> getOrganismosDAO() throws SQLException{
        if (organismosDAO == null) {
            organismosDAO = getDao(Organismo.class);
        }
        return organismosDAO;
    }

    public Dao<Transport, String> getTransportDAO() throws SQLException{
        if (transportDAO == null) {
            transportDAO = getDao(Transport.class);
        }
        return transportDAO;
    }

    public Dao<UsefulPhones, String> getUsefulPhonesDAO() throws SQLException{
        if (phonesDAO == null) {
            phonesDAO = getDao(UsefulPhones.class);
        }
        return phonesDAO;
    }

    public Dao<MarketCategory, String> getMarketCategoryDAO() throws SQLException{
        if (marketCategoryDAO == null) {
            marketCategoryDAO = getDao(MarketCategory.class);
        }
        return marketCategoryDAO;
    }

    public Dao<TransportCategory, String> getTransportCategoryDAO() throws SQLException{
        if (transportCategoryDAO == null) {
            transportCategoryDAO = getDao(TransportCategory.class);
        }
        return transportCategoryDAO;
    }

    public Dao<Airport, String> getAirportDAO() throws SQLException{
        if (airportDAO == null) {
            airportDAO = getDao(Airport.class);
        }
        return airportDAO;
    }

    public Dao<MapSection, String> getMapSectionDao() throws SQLException {
        if (mapSectionDao == null) {
            mapSectionDao = getDao(MapSection.class);
        }
        return mapSectionDao;
    }

    public Dao<AirportMapData, String> getMapDataDAO() throws SQLException {
        if (mapDataDAO == null) {
            mapDataDAO = getDao(AirportMapData.class);
        }
        return mapDataDAO;
    }


    public Dao<MapMarker, String> getMapMarkerDAO() throws SQLException {
        if (mapMarkerDAO == null) {
            mapMarkerDAO = getDao(MapMarker.class);
        }
        return mapMarkerDAO;
    }

    /**
     * StreetView is nested in AirportMapData but has its own table, so it gets its own DAO.
     */
    public Dao<AirportMapData.StreetView, String> getStreetViewDAO() throws SQLException {
        if (streetViewDAO == null) {
            streetViewDAO = getDao(AirportMapData.StreetView.class);
        }
        return streetViewDAO;
    }

    public Dao<Flight, String> getFlightDAO() throws SQLException{
        if (flightDAO == null) {
            flightDAO = getDao(Flight.class);
        }
        return flightDAO;
    }

    /**
     * Serves the Airlines entity, not Airline; that one comes from getGlubitsAirlineDAO.
     */
    public Dao<Airlines, String> getAirlineDAO() throws SQLException{
        if (airlineDAO == null) {
            airlineDAO = getDao(Airlines.class);
        }
        return airlineDAO;
    }

    public Dao<AdServer, String> getAdserverDAO() throws SQLException{
        if (adserverDAO == null) {
            adserverDAO = getDao(AdServer.class);
        }
        return adserverDAO;
    }

    public Dao<FAQ, String> getFAQDAO() throws SQLException{
        if (FAQDAO == null) {
            FAQDAO = getDao(FAQ.class);
        }
        return FAQDAO;
    }
    
    public Dao<News, String> getNewsDAO() throws SQLException{
        if (newsDAO == null) {
            newsDAO = getDao(News.class);
        }
        return newsDAO;
    }

    /**
     * super.close releases the connection source first. The cached DAOs are then nulled, so a
     * getter called afterwards builds a new DAO through getDao instead of returning one obtained
     * before the close.
     */
    @Override public void close() {
        super.close();
        airportDAO = null;
        flightDAO = null;
        FAQDAO = null;
        airlineDAO = null;
        adserverDAO = null;
        newsDAO = null;
        marketDAO = null;
        marketCategoryDAO = null;
        transportCategoryDAO = null;
        transportDAO = null;
        phonesDAO = null;
        organismosDAO = null;
        glubitsAirlineDAO = null;
        tariffDAO = null;
        parkingDAO = null;
        mapDataDAO = null;
        mapSectionDao = null;
        mapMarkerDAO = null;
        streetViewDAO = null;
    }

}
