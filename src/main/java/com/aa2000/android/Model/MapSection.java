/*
 * Models a map section that arrives from JSON with a name, a color and a list of layer names, and
 * is stored by ORMLite in the mapSection table. Layer names move from the JSON-only layersArray
 * into the eager foreign collection of Layer rows the first time getLayers runs on a section
 * loaded through ORMLite. After that, the names are read back from the database, because
 * layersArray has no database column.
 */
package com.aa2000.android.Model;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.dao.ForeignCollection;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.ArrayList;
import java.util.List;

@DatabaseTable(tableName = "mapSection")
public class MapSection {
    /**
     * The section name is the primary key, which Layer rows reference through their foreign
     * column.
     */
    @SerializedName("SectionName")
    @DatabaseField(columnName = "sectionName", id = true)
    private String SectionName;

    @SerializedName("Color")
    @DatabaseField(columnName = "color")
    private String Color;

    @SerializedName("Layers")
    private List<String> layersArray;

    @DatabaseField(foreign = true)
    private AirportMapData mapData;

    /**
     * Eager, so it is loaded with the section; it stays null on objects created by Gson or by the
     * constructor.
     */
    @ForeignCollectionField(eager = true)
    private ForeignCollection<Layer> layerForeign;

    public MapSection() {}

    public String getSectionName() {
        return SectionName;
    }

    public void setSectionName(String sectionName) {
        SectionName = sectionName;
    }

    public String getColor() {
        return Color;
    }

    public void setColor(String color) {
        Color = color;
    }

    public List<String> getLayersArray() {
        return layersArray;
    }

    public void setLayersArray(List<String> layersArray) {
        this.layersArray = layersArray;
    }

    /**
     * Returns layer names from whichever source exists. With no foreign collection, it returns
     * layersArray itself, which may be null. Otherwise it returns a new list built from the Layer
     * rows. For example, layersArray ["A","B"] with an empty collection adds two Layer rows and
     * returns ["A","B"], while an empty collection with a null layersArray returns an empty list.
     */
    public List<String> getLayers(){
        if(layerForeign == null){
            return layersArray;
        }

        // Persist the JSON layer names into the foreign collection on first access
        if(layerForeign.isEmpty() && layersArray != null){
            for (String layerName :layersArray) {
                Layer layer = new Layer();
                layer.setLayerName(layerName);
                layerForeign.add(layer);
            }
        }

        // Builds a fresh list on each call, so edits to the result do not change the stored
        // layers.
        List<String> layers = new ArrayList<>();

        for (Layer layer: layerForeign) {
            layers.add(layer.getLayerName());
        }

        return layers;
    }
}
