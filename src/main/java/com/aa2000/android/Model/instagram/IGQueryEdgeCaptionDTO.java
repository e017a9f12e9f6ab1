/*
 * Wraps one caption edge; Gson fills node from the JSON "node" key as an IGQueryNodeCaptionDTO.
 */
package com.aa2000.android.Model.instagram;

import com.google.gson.annotations.SerializedName;

public class IGQueryEdgeCaptionDTO {

    @SerializedName("node")
    private IGQueryNodeCaptionDTO node;

    public void setNode(IGQueryNodeCaptionDTO node) {
        this.node = node;
    }

    public IGQueryNodeCaptionDTO getNode() {
        return node;
    }

}
