package com.obrinex.socialkit.instagramapi.model;

import java.util.List;

/**
 * One page of timeline items; nexturl links the next page and is null on the last one.
 */
public class InstagramResponse {

    private String nexturl;
    private List<Instagram> timeline;


    public String getNexturl() {
        return nexturl;
    }

    public void setNexturl(String nexturl) {
        this.nexturl = nexturl;
    }

    public List<Instagram> getTimeline() {
        return timeline;
    }

    public void setTimeline(List<Instagram> timeline) {
        this.timeline = timeline;
    }
}
