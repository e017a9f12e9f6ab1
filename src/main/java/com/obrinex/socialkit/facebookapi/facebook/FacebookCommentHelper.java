/*
 * Fetches a user's Graph API posts feed one page at a time. The constructor builds the first-page
 * URL once. getUserTimeline fetches that URL and stores the response, and loadMore follows the
 * stored response's next URL, so getUserTimeline must run first. reset drops the stored response,
 * so paging starts again from the first page.
 */
package com.obrinex.socialkit.facebookapi.facebook;

import android.net.Uri;

import com.obrinex.socialkit.facebookapi.model.Facebook;
import com.obrinex.socialkit.facebookapi.model.FacebookResponse;
import com.obrinex.socialkit.facebookapi.parser.FacebookParser;

import java.util.List;

public class FacebookCommentHelper {
    
    private String url;
    private FacebookResponse response;
    
    public FacebookCommentHelper(String clientId, String appSecret, String userId){
    	this.url = createTimelineUrl(userId, appSecret, clientId);
    }
    
    /**
     * Gives baseUrl/{userId}/posts with an app access token. For example, client id 12 and secret
     * ab become access_token=12|ab, and the builder percent-encodes the pipe. baseUrl is read only
     * here, at construction.
     */
    private String createTimelineUrl(String userId, String appSecret, String clientId) {
    	Uri.Builder builder = Uri.parse(FacebookApi.baseUrl).buildUpon();
    	builder
    	.appendPath(userId).appendPath("posts")
    	.appendQueryParameter("access_token", clientId + "|" + appSecret);
    	String url= builder.build().toString();
    	return url;
    }

	public List<Facebook> getUserTimeline() {    	
    	FacebookParser facebookParser = new FacebookParser();
    	try {
			this.response = facebookParser.getUserTimeLine(url);
			return this.response.getTimeline();
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure, including a null parser result, is printed and returned as a null list.
			return null;
		}
	}
	
	public List<Facebook> loadMore(){
		if(this.response == null)
			throw new IllegalStateException("call getUserTimeline() method first.");
		FacebookParser facebookParser = new FacebookParser();
		try {
			this.response = facebookParser.getUserTimeLine(this.response.getNextUrl());
			return this.response.getTimeline();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
	
	public boolean isFirstCall(){
		return this.response == null;
	}
	
	public boolean hasMore(){
		return this.response != null && response.getNextUrl() != null ;
	}
	
	/**
	 * Afterwards isFirstCall is true and hasMore is false.
	 */
	public void reset(){
		this.response = null;
	}
}
