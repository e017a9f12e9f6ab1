package com.obrinex.ttadserver.models;

import com.google.gson.annotations.SerializedName;

/**
 * How many creativities the publisher lets download at once on each kind of connection.
 */
public class PublisherInfo extends Response {

    private int wifi;
    private int lte;
    @SerializedName("3g")
    private int _3g;
    private int others;

    public int getWifi() { return wifi; }

    public int getLte() { return lte; }

    public int get_3g() { return _3g; }

    public int getOthers() { return others; }
}
