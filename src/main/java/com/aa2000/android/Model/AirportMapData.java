/*
 * Holds map data for one airport, parsed from JSON and stored in the "mapData" table keyed by
 * airport code. The marker and street-view point are foreign rows that are created and loaded
 * together with this row. Sections live in a lazily loaded foreign collection. getMapSection
 * merges the two sources: a list parsed from JSON is returned as is; otherwise the database
 * collection is copied into a list once.
 */
package com.aa2000.android.Model;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.dao.ForeignCollection;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.ArrayList;
import java.util.List;

@DatabaseTable(tableName = "mapData")
public class AirportMapData {

    @SerializedName("airport")
    @DatabaseField(id = true, columnName = "airport")
    private String airportCode;

    /**
     * foreignAutoCreate inserts the referenced row when this one is created. foreignAutoRefresh
     * loads it on query, down to two nested levels.
     */
    @SerializedName("MapMarker")
    @DatabaseField(foreign = true, foreignAutoCreate = true, foreignAutoRefresh = true, maxForeignAutoRefreshLevel = 2)
    private MapMarker MapMarker;

    @SerializedName("StreetView")
    @DatabaseField(foreign = true, foreignAutoCreate = true, foreignAutoRefresh = true, maxForeignAutoRefreshLevel = 2, columnName = "streetView")
    private StreetView StreetView;

    /**
     * Filled only by ORMLite on reads. With eager=false, the child rows are fetched when the
     * collection is iterated.
     */
    @ForeignCollectionField(columnName = "mapSection", eager = false)
    private ForeignCollection<MapSection> mapSection;

    /**
     * Filled only by Gson from the "MapSection" key; it is not a database column.
     */
    @SerializedName("MapSection")
    private List<MapSection> mapSectionsArray;

    public void setMapSectionsArray(List<MapSection> mapSectionsArray) {
        this.mapSectionsArray = mapSectionsArray;
    }

    public String getAirportCode() {
        return airportCode;
    }

    public void setAirportCode(String airportCode) {
        this.airportCode = airportCode;
    }

    public com.aa2000.android.Model.MapMarker getMapMarker() {
        return MapMarker;
    }

    public void setMapMarker(com.aa2000.android.Model.MapMarker MapMarker) {
        this.MapMarker = MapMarker;
    }

    public StreetView getStreetView() {
        return StreetView;
    }

    public void setStreetView(StreetView StreetView) {
        this.StreetView = StreetView;
    }


    public List<MapSection> getMapSection() {

        // Once set, the cached list is kept, so later changes to the database collection are not
        // reflected. If neither source is set, copying the null collection throws.
        if (mapSectionsArray == null) {
            mapSectionsArray = new ArrayList<>(mapSection);
        }
        return mapSectionsArray;
    }

    /**
     * The latitude is this table's primary key, so stored street-view points must have distinct
     * latitudes.
     */
    @DatabaseTable(tableName = "streetView")
    public static class StreetView {
        /**
         * Latitude de la Street View
         */
        @SerializedName("latitude")
        @DatabaseField(columnName = "latitude", id = true)
        private double latitude;

        /**
         * Longitude de la Street View
         */
        @SerializedName("longitude")
        @DatabaseField(columnName = "longitude")
        private double longitude;

        /**
         * A foreign column pointing back to the owning map data; Gson ignores it because it has no
         * SerializedName.
         */
        @DatabaseField(foreign = true)
        private AirportMapData mapData;


        public double getLatitude() {
            return latitude;
        }

        public void setLatitude(double latitude) {
            this.latitude = latitude;
        }

        public double getLongitude() {
            return longitude;
        }

        public void setLongitude(double longitude) {
            this.longitude = longitude;
        }
    }
}
