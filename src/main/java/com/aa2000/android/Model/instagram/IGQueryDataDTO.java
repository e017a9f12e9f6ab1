/*
 * Gson-shaped holder for the response's "data" object, which wraps the "user" object.
 */
package com.aa2000.android.Model.instagram;

public class IGQueryDataDTO {

    private IGQueryUserDTO user;

    public IGQueryUserDTO getUser() {
        return user;
    }

    public void setUser(IGQueryUserDTO user) {
        this.user = user;
    }
}
