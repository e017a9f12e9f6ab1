package com.aa2000.android.Model.instagram;

import com.google.gson.annotations.SerializedName;

/**
 * Gson model for a timeline's paging info: the cursor of the next page and whether there is one.
 */
public class IGQueryPageInfoDTO {

    @SerializedName("end_cursor")
    private String endCursor;

    @SerializedName("has_next_page")
    private boolean hasNextPage;

    public String getEndCursor() {
        return endCursor;
    }

    public boolean isHasNextPage() {
        return hasNextPage;
    }
}
