/*
 * Represents a map point that is filled from JSON through Gson's capitalized keys, stored by
 * ORMLite in the mapMarker table, and passed between Android components as a Parcelable. Only the
 * four string fields cross a Parcel; the foreign mapData link is not written, so it is null on any
 * marker rebuilt from a Parcel.
 */
package com.aa2000.android.Model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "mapMarker")
public class MapMarker implements Parcelable{
    @SerializedName("Latitude")
    @DatabaseField(columnName = "latitude")
    private String Latitude;

    @SerializedName("Longitude")
    @DatabaseField(columnName = "longitude")
    private String Longitude;

    /**
     * The title is the table's primary key, so two markers with the same title map to the same
     * row.
     */
    @SerializedName("Title")
    @DatabaseField(columnName = "title", id = true)
    private String Title;

    @SerializedName("Address")
    @DatabaseField(columnName = "address")
    private String Address;

    /**
     * Foreign link to the owning AirportMapData row; it is not part of the JSON mapping or the
     * Parcel.
     */
    @DatabaseField(columnName = "mapData", foreign = true)
    private AirportMapData mapData;

    /**
     * No-argument constructor required by ORMLite and Gson to build instances reflectively.
     */
    public MapMarker() {
    }

    public MapMarker(String latitude, String longitude, String title, String address){
        setLatitude(latitude);
        setLongitude(longitude);
        setTitle(title);
        setAddress(address);
    }

    public String getLatitude() {
        return Latitude;
    }
    public void setLatitude(String latitude) {
        Latitude = latitude;
    }
    public String getLongitude() {
        return Longitude;
    }
    public void setLongitude(String longitude) {
        Longitude = longitude;
    }
    public String getTitle() {
        return Title;
    }
    public void setTitle(String title) {
        Title = title;
    }
    public String getAddress() {
        return Address;
    }
    public void setAddress(String address) {
        Address = address;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Write order is latitude, longitude, title, address. The Parcel constructor reads in the
        // same order, so any change here must be mirrored there.
        parcel.writeString(Latitude);
        parcel.writeString(Longitude);
        parcel.writeString(Title);
        parcel.writeString(Address);
    }

    /**
     * Required by Android to rebuild markers from a Parcel; newArray only allocates an empty array
     * of the requested size.
     */
    public static final Parcelable.Creator<MapMarker> CREATOR = new Parcelable.Creator<MapMarker>(){
        @Override
        public MapMarker createFromParcel(Parcel parcel) {return new MapMarker(parcel);}
        @Override
        public MapMarker[] newArray(int i) {
            return new MapMarker[i];
        }};

    protected MapMarker(Parcel parcel){
        Latitude = parcel.readString();
        Longitude = parcel.readString();
        Title = parcel.readString();
        Address = parcel.readString();
    }

}
