/*
 * Mutable bean for one timeline post: text, publish date, author picture URL, media URL with its
 * kind, and its comments. Setters fill it and getters read it back. Nothing is validated or
 * derived.
 */
package com.obrinex.socialkit.facebookapi.model;

import java.util.ArrayList;
import java.util.Date;

/**
 * One post of a page timeline, as FacebookParser reads it. typeMedia is "picture" or "video".
 */
public class Facebook {
	private String message;
	private Date publishDate;
	private String profilePicture;
	private String urlMedia;
	private String typeMedia;
	/**
	 * setComments stores the given list itself, so later changes to that list show through here.
	 */
	private ArrayList<FacebookComment> comments;

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public Date getPublishDate() {
		return publishDate;
	}

	public void setPublishDate(Date publishDate) {
		this.publishDate = publishDate;
	}

	public String getProfilePicture() {
		return profilePicture;
	}

	public void setProfilePicture(String profilePicture) {
		this.profilePicture = profilePicture;
	}

	public String getUrlMedia() {
		return urlMedia;
	}

	public void setUrlMedia(String urlMedia) {
		this.urlMedia = urlMedia;
	}

	public String getTypeMedia() {
		return typeMedia;
	}

	public void setTypeMedia(String typeMedia) {
		this.typeMedia = typeMedia;
	}

	public ArrayList<FacebookComment> getComments() {
		return comments;
	}

	public void setComments(ArrayList<FacebookComment> comments) {
		this.comments = comments;
	}
}
