/*
 * Timeline media of a user. Gson fills edges with one IGQueryEdgeDTO per item of the "edges"
 * array, and pageInfo from "page_info", which needs the annotation because the names differ.
 */
package com.aa2000.android.Model.instagram;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class IGQueryTimelineDTO {

    @SerializedName("edges")
    private List<IGQueryEdgeDTO> edges;

    @SerializedName("page_info")
    private IGQueryPageInfoDTO pageInfo;

    public IGQueryPageInfoDTO getPageInfo() {
        return pageInfo;
    }

    public void setPageInfo(IGQueryPageInfoDTO pageInfo) {
        this.pageInfo = pageInfo;
    }

    public List<IGQueryEdgeDTO> getEdges() {
        return edges;
    }

    public void setEdges(List<IGQueryEdgeDTO> edges) {
        this.edges = edges;
    }

}
