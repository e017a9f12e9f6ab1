/*
 * Gson fills it from the keys SectionName, Color and Layers. The Parcel methods carry the same
 * three values so the section can travel inside a parcel. The colour stays the string as sent.
 */
package com.aa2000.android.Model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * One section of an airport map read from the bundled maps JSON (same keys as MapSection): its
 * name, colour and layer names. Parcelled inside AirportMap.
 */
public class SectionMap implements Parcelable {

    @SerializedName("SectionName")
    private String name;

    @SerializedName("Color")
    private String color;

    @SerializedName("Layers")
    private List<String> layerList;

    public SectionMap() {
    }

    private SectionMap(Parcel in) {
        name = in.readString();
        color = in.readString();
        // readStringList fills an existing list, so one is created first. A section parcelled with
        // a null layer list comes back with an empty list instead.
        layerList = new ArrayList<>();
        in.readStringList(layerList);
    }

    public String getName() {
        return name;
    }

    public String getColor() {
        return color;
    }

    public List<String> getLayerList() {
        return layerList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(color);
        // Name, colour, then layers: this order must match the reading constructor.
        dest.writeStringList(layerList);
    }

    public static final Parcelable.Creator<SectionMap> CREATOR = new Parcelable.Creator<SectionMap>() {
        public SectionMap createFromParcel(Parcel in) {
            return new SectionMap(in);
        }

        public SectionMap[] newArray(int size) {
            return new SectionMap[size];
        }
    };
}
