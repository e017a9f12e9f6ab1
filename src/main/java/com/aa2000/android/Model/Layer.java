/*
 * Stores one layer name per ORMLite row in the layers table. Each row points to its owning
 * MapSection through a foreign column, which holds that section's id.
 */
package com.aa2000.android.Model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "layers")
public class Layer {
    /**
     * Filled by the database when a row is created, so it stays null until the layer has been
     * persisted.
     */
    @DatabaseField(generatedId = true)
    private Integer id;

    @DatabaseField(columnName = "layerName")
    private String layerName;

    @DatabaseField(foreign = true)
    private MapSection mapSection;

    /**
     * No-argument constructor so ORMLite can create instances when reading rows.
     */
    public Layer(){}

    public String getLayerName() {
        return layerName;
    }

    public void setLayerName(String layerName) {
        this.layerName = layerName;
    }

    public MapSection getMapSection() {
        return mapSection;
    }

    public void setMapSection(MapSection mapSection) {
        this.mapSection = mapSection;
    }
}
