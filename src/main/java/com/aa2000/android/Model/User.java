/*
 * A plain holder with a setter for every field, so the app can change an account and save it
 * again. Gson fills it from the account answer, reading State and Country as nested objects with
 * their own id and name keys. Serialising it back writes the same keys.
 */
package com.aa2000.android.Model;

import com.google.gson.annotations.SerializedName;

/**
 * Account of the signed-in user, as the Accounts endpoint returns it. AuthUtil also stores it
 * back as JSON, with its State and Country.
 */
public class User {

    /**
     * The session token from the account answer. It is an ordinary field, so writing the user back
     * to JSON includes it.
     */
    @SerializedName("token")
    private String token;

    @SerializedName("firstName")
    private String firstName;

    @SerializedName("lastName")
    private String lastName;

    @SerializedName("email")
    private String email;

    /**
     * The JSON keys are upper case, and these field names match them.
     */
    @SerializedName("DNI")
    private String DNI;

    @SerializedName("CP")
    private String CP;

    @SerializedName("state")
    private State state;

    @SerializedName("country")
    private Country country;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getDNI() {
        return DNI;
    }

    public void setDNI(String DNI) {
        this.DNI = DNI;
    }

    public String getCP() {
        return CP;
    }

    public void setCP(String CP) {
        this.CP = CP;
    }

    public State getState() {
        return state;
    }

    public void setState(State state) {
        this.state = state;
    }

    public Country getCountry() {
        return country;
    }

    public void setCountry(Country country) {
        this.country = country;
    }
}
