/*
 * Holds one fetched timeline page and the URL of the next page, which the helpers' loadMore
 * follows; a null next URL means no further page.
 */
package com.obrinex.socialkit.facebookapi.model;

import java.util.ArrayList;
import java.util.List;

public class FacebookResponse {
	
	private String nextUrl;
	private List<Facebook> timeline;
	
	public String getNextUrl() {
		return nextUrl;
	}
	
	public void setNextUrl(String nextUrl) {
		this.nextUrl = nextUrl;
	}
	
	public List<Facebook> getTimeline() {
		return timeline;
	}
	
	public void setTimeline(List<Facebook> timeline) {
		this.timeline = timeline;
	}
	
	/**
	 * Throws if no timeline is set or position is out of range.
	 */
	public ArrayList<FacebookComment> getComments(int position){
		return timeline.get(position).getComments();
	}
}
