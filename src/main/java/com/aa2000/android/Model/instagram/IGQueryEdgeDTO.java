/*
 * One timeline edge; Gson maps the JSON "node" key to it by field name.
 */
package com.aa2000.android.Model.instagram;

public class IGQueryEdgeDTO {


    private IGQueryNodeDTO node;

    public IGQueryNodeDTO getNode() {
        return node;
    }

    public void setNode(IGQueryNodeDTO node) {
        this.node = node;
    }
}
