/*
 * Bundles a type number defaulting to 0, a title and a ModelBenefits list, with no methods.
 */
package com.aa2000.android.Fragment.home_new_2018.home_new_models;

import java.util.List;

public class ModelFhatherHome {

    /***********************************************
     * Variables
     *********************************************/
    int type = 0;
    String title;
    private List<ModelBenefits> list;
}
