/*
 * Holds one comment's author, text, date and like count as public fields, and builds the author's
 * Graph API picture URL.
 */
package com.obrinex.socialkit.facebookapi.model;

import com.obrinex.socialkit.facebookapi.facebook.FacebookApi;

import java.util.Date;

public class FacebookComment {
	public String authorName;
	public String authorId;
	public String message;
	public Date publishDate;
	public Integer likeCount;

	public FacebookComment(String authorId, String authorName, String message, Date publishDate, Integer likeCount){
		this.authorId = authorId;
		this.authorName = authorName;
		this.message = message;
		this.publishDate = publishDate;
		this.likeCount = likeCount;
	}
	
	/**
	 * baseUrl is read at call time, so author id 42 gives baseUrl + "/42/picture".
	 */
	public String getUserProfilePicture(){
		return FacebookApi.baseUrl + "/" + authorId + "/picture";
	}

}
