/*
 * User part of the response; Gson fills timeline from the JSON key "edge_owner_to_timeline_media",
 * which differs from the field name.
 */
package com.aa2000.android.Model.instagram;

import com.google.gson.annotations.SerializedName;

public class IGQueryUserDTO {

    @SerializedName("edge_owner_to_timeline_media")
    private IGQueryTimelineDTO timeline;

    public IGQueryTimelineDTO getTimeline() {
        return timeline;
    }

    public void setTimeline(IGQueryTimelineDTO timeline) {
        this.timeline = timeline;
    }
}
