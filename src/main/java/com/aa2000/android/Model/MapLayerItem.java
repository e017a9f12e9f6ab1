/*
 * Describes one map layer entry, built either from two int resource values with a name and an
 * enabled flag, or from a name and a Drawable. Each constructor leaves the other's fields at their
 * defaults, so callers must know which form they hold.
 */
package com.aa2000.android.Model;

import android.graphics.drawable.Drawable;

public class MapLayerItem {
    private int buttonResource;
    private int buttonTextResource;
    private String layerName;
    private boolean isEnable;

    private Drawable layer;

    /**
     * Leaves layer null.
     */
    public MapLayerItem(int button, int buttonText, String layerName, boolean enable){
        buttonResource = button;
        buttonTextResource = buttonText;
        this.layerName = layerName;
        isEnable = enable;
    }
    /**
     * Leaves both int resources at 0 and isEnable false.
     */
    public MapLayerItem(String layerName, Drawable layer){
        this.layerName = layerName;
        this.layer = layer;
    }

    public int getButtonResource() {
        return buttonResource;
    }
    public void setButtonResource(int buttonResource) {
        this.buttonResource = buttonResource;
    }
    public int getButtonTextResource() {
        return buttonTextResource;
    }
    public void setButtonTextResource(int buttonTextResource) {
        this.buttonTextResource = buttonTextResource;
    }
    public String getLayerName() {
        return layerName;
    }
    public void setLayerName(String layerName) {
        this.layerName = layerName;
    }
    public boolean isEnable() {
        return isEnable;
    }
    public void setEnable(boolean enable) {
        isEnable = enable;
    }
    public Drawable getLayer() {
        return layer;
    }
    public void setLayer(Drawable layer) {
        this.layer = layer;
    }


}
