/*
 * Root of the parsed query response; its "data" field leads on to the user.
 */
package com.aa2000.android.Model.instagram;

public class IGQueryResponseDTO {

    private IGQueryDataDTO data;

    public IGQueryDataDTO getData() {
        return data;
    }

    public void setData(IGQueryDataDTO data) {
        this.data = data;
    }
}
