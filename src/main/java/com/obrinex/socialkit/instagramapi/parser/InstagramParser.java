package com.obrinex.socialkit.instagramapi.parser;

import com.obrinex.socialkit.facebookapi.model.FacebookComment;
import com.obrinex.socialkit.instagramapi.http.HttpConnectionManager;
import com.obrinex.socialkit.instagramapi.model.Image;
import com.obrinex.socialkit.instagramapi.model.Instagram;
import com.obrinex.socialkit.instagramapi.model.InstagramComment;
import com.obrinex.socialkit.instagramapi.model.InstagramResponse;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Class InstagramParser
 * Downloads an Instagram user timeline and parses its items.
 */
public class InstagramParser
{
    public InstagramParser()
    {

    }

    /**
     * Fetches and parses one page. Any item missing user, images, standard_resolution or
     * created_time throws and fails the whole page. Only the caption and the comments are optional.
     */
    public InstagramResponse getUserTimeLine(String url) throws Exception {
        HttpConnectionManager connection = HttpConnectionManager.getInstance();
        String feed = connection.connectToWebService(url, HttpConnectionManager.TypeConnection.GET);
        InstagramResponse respInsta = new InstagramResponse();


        JSONObject obj = new JSONObject(feed);
        // A reply without an "items" array throws JSONException instead of giving an empty
        // timeline.
        JSONArray jArr = obj.getJSONArray("items");
        List<Instagram> instaList = new ArrayList<Instagram>();


        for (int i = 0; i < jArr.length(); i++) {
            Instagram insta = new Instagram();
            JSONObject jsonObject = jArr.getJSONObject(i);
            JSONObject user = jsonObject.getJSONObject("user");

            //Now set user fields
            insta.setUsername(user.getString("username"));
            insta.setProfilePicture(user.getString("profile_picture"));

            //Now lets read the image
            JSONObject images = jsonObject
                    .getJSONObject("images");
            JSONObject standard = images.getJSONObject("standard_resolution");


            Image img = new Image();
            img.setUrl(standard.getString("url"));
            img.setHeight(standard.getInt("height"));
            img.setWidth(standard.getInt("width"));
            insta.setStandardImage(img.getUrl());

            // a missing caption leaves the tags blank
            try {
                JSONObject caption = jsonObject.getJSONObject("caption");
                // A caption that is JSON null, or one with no text, also lands in the catch.
                insta.setTags(caption.getString("text"));
            } catch (JSONException err) {
                insta.setTags(" ");
            }

            // created_time is in seconds. The 1000L keeps the product in long, since 1400000000 *
            // 1000 would overflow int.
            insta.setPublishDate(new Date(jsonObject.getInt("created_time") * 1000L));

            // comments.data holds the comments the feed carries; a post without "comments" has none
            if (jsonObject.has("comments")) {
                JSONArray commentsJsonArray = jsonObject.getJSONObject("comments").getJSONArray("data");
                ArrayList<FacebookComment> comments = new ArrayList<FacebookComment>();
                for (int j = 0; j < commentsJsonArray.length(); j++) {
                    JSONObject comment = commentsJsonArray.getJSONObject(j);
                    JSONObject from = comment.getJSONObject("from");
                    comments.add(new InstagramComment(from.getString("id"), from.getString("username"), comment.getString("text"),
                            new Date(comment.getInt("created_time") * 1000L), from.getString("profile_picture")));
                }
                insta.setComments(comments);
            }

            instaList.add(insta);
        }
        respInsta.setTimeline(instaList);
        // pagination.next_url links the next page; the last page has none.
        JSONObject pagination = obj.optJSONObject("pagination");
        respInsta.setNexturl(pagination != null && pagination.has("next_url") ? pagination.getString("next_url") : null);

        return respInsta;
    }


}
