/*
 * Mutable bean for one media post: author name and picture, image URL, caption, publish date and
 * comments. Comments are typed as FacebookComment, which InstagramComment extends, so the same
 * list type holds both kinds. Setters store values as given and getters return them unchanged.
 */
package com.obrinex.socialkit.instagramapi.model;

import com.obrinex.socialkit.facebookapi.model.FacebookComment;

import java.util.ArrayList;
import java.util.Date;

/**
 * One media post of a user timeline. standardImage is the URL of the standard resolution image;
 * tags holds the caption.
 */
public class Instagram {

    private String username;
    private String profilePicture;
    private String standardImage;
    private String tags;
    /**
     * Held as a Date; any conversion from the feed's time format happens wherever this is set.
     */
    private Date publishDate;
    /**
     * setComments stores the given list itself, not a copy.
     */
    private ArrayList<FacebookComment> comments;


    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getProfilePicture() {
        return profilePicture;
    }

    public void setProfilePicture(String profilePicture) {
        this.profilePicture = profilePicture;
    }

    public String getStandardImage() {
        return standardImage;
    }

    public void setStandardImage(String standardImage) {
        this.standardImage = standardImage;
    }

    public String getTags() {
        return tags;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    public Date getPublishDate() {
        return publishDate;
    }

    public void setPublishDate(Date publishDate) {
        this.publishDate = publishDate;
    }

    public ArrayList<FacebookComment> getComments() {
        return comments;
    }

    public void setComments(ArrayList<FacebookComment> comments) {
        this.comments = comments;
    }
}
