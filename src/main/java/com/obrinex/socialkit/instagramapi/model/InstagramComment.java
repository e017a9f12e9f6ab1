package com.obrinex.socialkit.instagramapi.model;

import com.obrinex.socialkit.facebookapi.model.FacebookComment;

import java.util.Date;

/**
 * One comment of a media post, shown as a Facebook comment is. Its author's picture comes with the
 * feed.
 */
public class InstagramComment extends FacebookComment {
	public String profilePicture;

	public InstagramComment(String authorId, String authorName, String message, Date publishDate, String profilePicture){
		super(authorId, authorName, message, publishDate, 0);
		this.profilePicture = profilePicture;
	}

	@Override
	public String getUserProfilePicture(){
		return profilePicture;
	}

}
