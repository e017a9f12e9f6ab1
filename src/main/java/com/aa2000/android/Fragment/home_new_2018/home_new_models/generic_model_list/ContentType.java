/*
 * Lists the eight content kinds, such as flights, maps, banners and headers, that tag a
 * GenericListContainer.
 */
package com.aa2000.android.Fragment.home_new_2018.home_new_models.generic_model_list;

public enum ContentType {
    HORIZONTAL_PRONOCTICS,
    HORIZONTAL_FLIGHT,
    HORIZONTAL_BENEFIC,
    HORIZONTAL_DIRECT_ACCESS,
    MAPS,
    TAB_BAR,
    BANNER,
    HEADER,

}
