/*
 * Map callback with two seePathOnMap forms: origin and destination strings, or none.
 */
package com.aa2000.android.Interface;

public interface OnRequiredMapListener {
    void seePathOnMap(String origin,String dest);
    void seePathOnMap();
}
