/*
 * Describes one airport map: a name, a marker position with title and address, a street-view
 * point, and a list of sections that each carry layers. getAirportMapsName flattens sections and
 * layers into one name per layer. The parcel carries only the name, the marker data and the
 * sections, so streetViewMapData is null on a rebuilt object.
 */
package com.aa2000.android.Model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class AirportMap implements Parcelable {

    private String name;

    /**
     * The marker coordinates are boxed Doubles that writeToParcel unboxes, so parceling with a
     * null coordinate throws.
     */
    private Double markerlatitude;
    private Double markerlongitude;
    private String markerTitle;
    private String markerAddress;

    private StreetViewMapData streetViewMapData;

    private List<SectionMap> sectionsList;

    /**
     * Reads fields in the same order writeToParcel writes them; changing one side alone corrupts
     * the result.
     */
    private AirportMap(Parcel in) {
        name = in.readString();
        markerlatitude = in.readDouble();
        markerlongitude = in.readDouble();
        markerTitle = in.readString();
        markerAddress = in.readString();

        // readTypedList fills an existing list
        sectionsList = new ArrayList<>();
        in.readTypedList(sectionsList, SectionMap.CREATOR);
    }

    public StreetViewMapData getStreetViewMapData() {

        return streetViewMapData;
    }

    public void setStreetViewMapData(StreetViewMapData streetViewMapData) {
        this.streetViewMapData = streetViewMapData;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {

        this.name = name;
    }

    public List<SectionMap> getSectionsList() {

        return sectionsList;
    }

    public void setSectionsList(List<SectionMap> sectionsList) {
        this.sectionsList = sectionsList;
    }

    /**
     * Builds name_section_layer for each layer of each section, in list order. For example, map
     * "T1" with section "A" holding layers "x" and "y" gives "T1_A_x" and "T1_A_y". Throws if
     * sectionsList is null.
     */
    public List<String> getAirportMapsName() {

        List<String> airportMapsName = new ArrayList<>();
        for (SectionMap sectionMap : this.sectionsList) {
            for (String layerName : sectionMap.getLayerList()) {
                airportMapsName.add(this.name + "_" + sectionMap.getName() + "_" + layerName);
            }
        }
        return airportMapsName;
    }

    public Double getMarkerlatitude() {
        return markerlatitude;
    }

    public void setMarkerlatitude(Double markerlatitude) {
        this.markerlatitude = markerlatitude;
    }

    public Double getMarkerlongitude() {
        return markerlongitude;
    }

    public void setMarkerlongitude(Double markerlongitude) {
        this.markerlongitude = markerlongitude;
    }

    public String getMarkerTitle() {
        return markerTitle;
    }

    public void setMarkerTitle(String markerTitle) {
        this.markerTitle = markerTitle;
    }

    public String getMarkerAddress() {
        return markerAddress;
    }

    public void setMarkerAddress(String markerAddress) {
        this.markerAddress = markerAddress;
    }

    public AirportMap() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeDouble(markerlatitude);
        dest.writeDouble(markerlongitude);
        dest.writeString(markerTitle);
        dest.writeString(markerAddress);
        // Writes each SectionMap through its own Parcelable code, which the constructor reads back
        // with SectionMap.CREATOR.
        dest.writeTypedList(sectionsList);
    }

    public static final Parcelable.Creator<AirportMap> CREATOR = new Parcelable.Creator<AirportMap>() {
        public AirportMap createFromParcel(Parcel in) {
            return new AirportMap(in);
        }

        public AirportMap[] newArray(int size) {
            return new AirportMap[size];
        }
    };

    /**
     * Declared as a non-static inner class, so each instance can only be created through an
     * enclosing AirportMap.
     */
    public class StreetViewMapData {

        private Double latitude;
        private Double longitude;

        public Double getLongitude() {
            return longitude;
        }

        public void setLongitude(Double longitude) {
            this.longitude = longitude;
        }

        public Double getLatitude() {
            return latitude;
        }

        public void setLatitude(Double latitude) {
            this.latitude = latitude;
        }
    }
}
