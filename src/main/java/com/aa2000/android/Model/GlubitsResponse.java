/*
 * Abstract base for Gson-built responses whose subclasses supply identity, contact and image data
 * through abstract getters; the JSON key isValid fills the private isOkay flag.
 */
package com.aa2000.android.Model;

import com.google.gson.annotations.SerializedName;

public abstract class GlubitsResponse {
	
    
    @SerializedName("isValid")
    private Boolean isOkay;



    public abstract String getName();


    public abstract String getImageLogo();
    
    
    public abstract String getId();
    
    
    public abstract String getLocation();
    
    public abstract String getPhone();
    
    
    public abstract String getMail();

    
    public abstract String getWebPage();

    public abstract int getImage();
    
    
    public abstract int getDefaultImage();

}
