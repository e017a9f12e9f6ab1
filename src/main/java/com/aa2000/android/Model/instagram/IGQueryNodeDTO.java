package com.aa2000.android.Model.instagram;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson model for one media node of the timeline: its image, date (seconds) and caption edges,
 * read from "edge_media_to_caption".
 */
public class IGQueryNodeDTO {

    @SerializedName("id")
    private String id;

    @SerializedName("thumbnail_src")
    private String thumbnailSrc;

    @SerializedName("taken_at_timestamp")
    private long takenAtTimestamp;

    @SerializedName("edge_media_to_caption")
    private Captions captions;

    public String getId() {
        return id;
    }

    public String getThumbnailSrc() {
        return thumbnailSrc;
    }

    public long getTakenAtTimestamp() {
        return takenAtTimestamp;
    }

    public List<IGQueryEdgeCaptionDTO> getCaptionEdges() {
        return captions == null ? null : captions.edges;
    }

    private static class Captions {
        @SerializedName("edges")
        private List<IGQueryEdgeCaptionDTO> edges;
    }
}
