package com.aa2000.android.Util;

/**
 * Configuration Variables: Use this class to setup System Variables
 */
public class Config {

    /**
     * Controls the type of View used by the selector
     *
     * POSSIBLE VALUES:
     * LIST_TYPE: LIST (Default)
     * GRID_TYPE: GRID
     *
     * If GRID_TYPE is used, the number of GRID Columns defined in <GRID_COLUMNS> Var is considered.
     */
    public static final String LIST_TYPE  = "LIST";
    public static final String GRID_TYPE  = "GRID";
    /**
     * Not final, so it can change at runtime. It should hold LIST_TYPE or GRID_TYPE, and must be
     * compared with equals().
     */
    public static String SELECTOR_TYPE = LIST_TYPE;

    /**
     * If SELECTOR_TYPE is set to GRID_TYPE, set the Grid Columns Number here
     */
    public static final int GRID_COLUMNS = 2;
}
