package com.aa2000.android.Interface;

/**
 * Reports a map layer's id along with its new visibility flag.
 */
public interface OnLayerMapCheckListener {
    // Called when a layer map is clicked
    void onChecked(String layerId,boolean isVisible);
}
