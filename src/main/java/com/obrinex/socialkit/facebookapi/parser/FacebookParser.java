/*
 * Turns one page of a Facebook feed JSON response into a FacebookResponse. getUserTimeLine fetches
 * the text for a URL through the facebook HttpConnectionManager singleton and keeps the paging
 * "next" link for the following page. It then maps each "data" entry into a Facebook object with
 * its message, date, media and comments. Set facebookID before the call if items should get a
 * profile picture URL.
 */
package com.obrinex.socialkit.facebookapi.parser;

import android.net.Uri;

import com.obrinex.socialkit.facebookapi.facebook.FacebookApi;
import com.obrinex.socialkit.facebookapi.http.HttpConnectionManager;
import com.obrinex.socialkit.facebookapi.model.Facebook;
import com.obrinex.socialkit.facebookapi.model.FacebookComment;
import com.obrinex.socialkit.facebookapi.model.FacebookResponse;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class FacebookParser
{
    public String getFacebookID()
    {
        return facebookID;
    }

    public void setFacebookID(String facebookID)
    {
        this.facebookID = facebookID;
    }

    /**
     * Shared by every item built in a call; when null, no item gets a profile picture URL.
     */
    private String facebookID;

    public FacebookResponse getUserTimeLine(String URL) throws Exception
    {
        String json = HttpConnectionManager.getInstance().connectToWebService(URL,
                HttpConnectionManager.TypeConnection.GET);
        FacebookResponse fbresponse = new FacebookResponse();

        JSONObject jsonObj = new JSONObject(json);

        // Both "paging" and "data" are required: getJSONObject and getJSONArray throw
        // JSONException if either key is missing, and that propagates out of this method. A
        // missing "next" gives a null next URL, which marks the last page.
        JSONObject pagingJsonObject = jsonObj.getJSONObject("paging");
        fbresponse.setNextUrl(pagingJsonObject.has("next") ? pagingJsonObject.getString("next") : null);

        JSONArray data = jsonObj.getJSONArray("data");
        List<Facebook> facebooks = new ArrayList<Facebook>();
        for (int i = 0; i < data.length(); i++)
        {
            // The pattern expects a numeric offset, as in 2015-03-01T10:20:30+0000.
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");
            JSONObject jsonObject = data.getJSONObject((i));
            Facebook fb = new Facebook();
            if (jsonObject
                    .has("message"))
                fb.setMessage(jsonObject
                        .getString("message"));
            // On a date that does not match, the stack trace is printed and the item is still
            // added, with no publish date.
            try
            {
                fb.setPublishDate(formatter.parse(jsonObject
                        .getString("created_time")));
            }
            catch (ParseException e)
            {
                e.printStackTrace();
            }
            // For an ID of 123 this gives FacebookApi.baseUrl followed by /123/picture, the same
            // URL for every item.
            Uri.Builder builder = Uri.parse(FacebookApi.baseUrl).buildUpon();
            if (facebookID != null)
            {
                builder.
                        appendPath(facebookID).appendPath(
                        "picture");
                fb.setProfilePicture(builder.build().toString());
            }

            if (jsonObject
                    .has("picture"))
            {
                fb.setUrlMedia(jsonObject
                        .getString("picture"));
                fb.setTypeMedia("picture");
            }
            // This is checked after "picture", so an entry with both keys ends up as a video with
            // the source URL.
            if (jsonObject
                    .has("source"))
            {
                fb.setUrlMedia(jsonObject
                        .getString("source"));
                fb.setTypeMedia("video");
            }
            if (jsonObject.has("comments"))
            {
                JSONArray commentsJsonArray = jsonObject.getJSONObject("comments").getJSONArray("data");
                ArrayList<FacebookComment> comments = new ArrayList<FacebookComment>();
                Date pubDate = null;
                // Each comment needs from.id, from.name, message and like_count; if any one is
                // missing, a JSONException fails the whole call.
                for (int j = 0; j < commentsJsonArray.length(); j++)
                {
                    JSONObject commentJsonObject = commentsJsonArray.getJSONObject(j);
                    JSONObject fromJsonObject = commentJsonObject.getJSONObject("from");
                    String fromId = fromJsonObject.getString("id");
                    String fromName = fromJsonObject.getString("name");
                    String msg = commentJsonObject.getString("message");
                    try
                    {
                        pubDate = formatter.parse(commentJsonObject.getString("created_time"));
                    }
                    catch (ParseException e)
                    {
                        // pubDate is declared outside the loop, so it is reset here; otherwise a
                        // comment with a bad date would take the date of the one before.
                        pubDate = null;
                        e.printStackTrace();
                    }
                    Integer likeCount = commentJsonObject.getInt("like_count");
                    FacebookComment comment = new FacebookComment(fromId, fromName, msg, pubDate, likeCount);
                    comments.add(comment);
                }
                fb.setComments(comments);
            }
            facebooks.add(fb);
        }
        fbresponse.setTimeline(facebooks);
        return fbresponse;
    }

}
