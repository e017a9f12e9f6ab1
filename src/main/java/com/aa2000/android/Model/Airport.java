/*
 * Models one airport loaded from JSON and stored in the "airports" table, keeping its coordinates
 * as strings that are turned into Android and Maps types on demand. It can be passed between
 * components as a Parcelable. It also carries app-side state: isLocal, which is persisted, and
 * locationToUser, an in-memory distance that drives the readable distance label. Because
 * coordinates stay strings, getLocation and getPlacesBounds parse them again on every call.
 */
package com.aa2000.android.Model;

import android.location.Location;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "airports")
public class Airport implements Parcelable {
    private String TAG = Airport.class.getName();

    @SerializedName("id")
    @DatabaseField(id = true)
    private String shortName;

    @SerializedName("aeropuerto")
    @DatabaseField(columnName = "aeropuerto")
    private String fullName;

    @SerializedName("oaci")
    @DatabaseField(columnName = "oaci")
    private String oaci;

    @SerializedName("latitud")
    @DatabaseField(columnName = "latitud")
    private String latitude;

    @SerializedName("longitud")
    @DatabaseField(columnName = "longitud")
    private String longitude;

    @SerializedName("descripcion")
    @DatabaseField(columnName = "descripcion")
    private String description;

    @SerializedName("nombre")
    @DatabaseField(columnName = "nombre")
    private String name;

    @SerializedName("imagen")
    @DatabaseField(columnName = "imagen")
    private String image;

    @SerializedName("swLat")
    @DatabaseField(columnName = "swLat")
    public String swLat;

    @SerializedName("swLong")
    @DatabaseField(columnName = "swLong")
    public String swLong;

    @SerializedName("neLat")
    @DatabaseField(columnName = "neLat")
    public String neLat;

    /**
     * As in the JSON mapping elsewhere, the key "nwLong" feeds the neLong field and column.
     */
    @SerializedName("nwLong")
    @DatabaseField(columnName = "neLong")
    public String neLong;

    /**
     * isLocal is persisted but, like locationToUser, is not written to the parcel, so a parceled
     * copy reads false.
     */
    @DatabaseField(columnName = "isLocal")
    private boolean isLocal;
    /**
     * Neither a column nor parceled, so locationToUser reads 0 after a database load or a Parcel
     * round trip until setLocationToUser is called.
     */
    private float locationToUser;


    public Airport() {
    }

    public Airport(String name) {
        this.name = name;
    }

    public String getShortName() {
        return shortName;
    }

    public void setShortName(String shortName) {
        this.shortName = shortName;
    }

    public String getFullName() {
        return fullName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public String getOaci() {
        return oaci;
    }

    public void setOaci(String oaci) {
        this.oaci = oaci;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getName() {
        return name;
    }

    public String getSwLat() {
        return swLat;
    }

    public void setSwLat(String swLat) {
        this.swLat = swLat;
    }

    public String getSwLong() {
        return swLong;
    }

    public void setSwLong(String swLong) {
        this.swLong = swLong;
    }

    public String getNeLat() {
        return neLat;
    }

    public void setNeLat(String neLat) {
        this.neLat = neLat;
    }

    public String getNeLong() {
        return neLong;
    }

    public void setNeLong(String neLong) {
        this.neLong = neLong;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImage() {
        return "assets://bg_" + shortName.toLowerCase() + ".jpg";
    }

    public void setImage(String image) {
        this.image = image;
    }


    /**
     * Reads the twelve strings in exactly the order writeToParcel writes them; reordering either
     * side shifts every field into the wrong slot.
     */
    protected Airport(Parcel in) {
        shortName = in.readString();
        fullName = in.readString();
        oaci = in.readString();
        latitude = in.readString();
        longitude = in.readString();
        description = in.readString();
        name = in.readString();
        image = in.readString();
        swLat = in.readString();
        swLong = in.readString();
        neLat = in.readString();
        neLong = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(shortName);
        dest.writeString(fullName);
        dest.writeString(oaci);
        dest.writeString(latitude);
        dest.writeString(longitude);
        dest.writeString(description);
        dest.writeString(name);
        dest.writeString(image);
        dest.writeString(swLat);
        dest.writeString(swLong);
        dest.writeString(neLat);
        dest.writeString(neLong);
    }

    /**
     * Lets the Parcelable machinery rebuild instances through the Parcel constructor and allocate
     * typed arrays.
     */
    public static final Creator<Airport> CREATOR = new Creator<Airport>() {
        @Override
        public Airport createFromParcel(Parcel in) {
            return new Airport(in);
        }

        @Override
        public Airport[] newArray(int size) {
            return new Airport[size];
        }
    };

    public boolean isLocal() {
        return isLocal;
    }

    public void setLocal(boolean local) {
        isLocal = local;
    }

    public Boolean hasPlacesData() {
        try {
            // True only when both latitude corners are non-empty. A null corner throws inside the
            // try and yields false. The longitude corners are not examined here.
            return swLat.length() != 0 && neLat.length() != 0;
        } catch (Exception e) {
            return false;
        }

    }

    public LatLngBounds getPlacesBounds() {

        // Parses all four corner strings with Double.valueOf, so a null or non-numeric corner
        // throws and nothing here catches it.
        LatLng southwest = new LatLng(Double.valueOf(swLat), Double.valueOf(swLong));
        LatLng northeast = new LatLng(Double.valueOf(neLat), Double.valueOf(neLong));
        return new LatLngBounds(southwest, northeast);
    }

    public float getLocationToUser() {
        return locationToUser;
    }

    /**
     * @return String "a N Kms" with the distance in whole kilometres; an empty string
     *         if the distance is negative or cannot be computed
     */
    public String getDistanceToUserClear() {
        int distanceKm = 0;
        try {
            // A NaN distance passes this check, because NaN < 0 is false, and Math.round(NaN) is
            // 0, so it shows as "a 0 Kms".
            if (locationToUser < 0.0) {
                Log.e(TAG, "(locationToUser < 0): " + locationToUser);
                return "";
            } else {
                // Treats the value as metres, rounds it to an int and then divides by 1000 with
                // integer division. For example, 2499.6 rounds to 2500 and becomes 2. Anything
                // below 999.5 shows as "a 0 Kms".
                distanceKm = (Math.round(locationToUser) / 1000);
                Log.e(TAG, "(locationToUser >= 0): " + locationToUser);
                return "a " + distanceKm + " Kms";
            }
        } catch (Exception e) {
            Log.e(TAG, "(locationToUser error): " + locationToUser);
            return "";
        }
    }

    public void setLocationToUser(float locationToUser) {
        this.locationToUser = locationToUser;
    }

    /**
     * Genero el objeto location local con los datos de la latitud longitud
     */
    public Location getLocation() {
        try {
            // Builds a Location from the parsed latitude and longitude with fixed accuracy and
            // bearing. A null or non-numeric coordinate makes Double.valueOf throw, and the catch
            // returns null.
            Location airportLocation = new Location("reverseGeocoded");
            airportLocation.setLatitude(Double.valueOf(latitude));
            airportLocation.setLongitude(Double.valueOf(longitude));
            airportLocation.setAccuracy(3333.0f);
            airportLocation.setBearing(333.0f);
            return airportLocation;
        } catch (Exception e) {
            return null;
        }
    }
}
