package com.obrinex.socialkit.instagramapi.instagram;

import android.net.Uri;

import com.obrinex.socialkit.instagramapi.model.Instagram;
import com.obrinex.socialkit.instagramapi.model.InstagramResponse;
import com.obrinex.socialkit.instagramapi.parser.InstagramParser;

import java.util.List;

/**
 * Instagram user helper : it handles the time line.
 * 
 */

public class InstagramUserHelper
{
    private String url;

    private InstagramResponse response;

    public InstagramUserHelper(String instagramClientKey, String userName)
    {
        // The timeline URL is built once here, from the user name.
        this.url = createTimelineUrl(userName, instagramClientKey);

    }

    /**
     * Create instagram timeline URL
     */
    private String createTimelineUrl(String username, String instagramClientKey)
    {
        Uri.Builder builder = Uri.parse(InstagramApi.baseUrl).buildUpon();
        // The path is the user name as a single encoded segment, and the query is __a=1.
        builder.appendPath(username).appendQueryParameter("__a", "1");
        String urlString = builder.build().toString();
        return urlString;
    }

    /**
     * Handles the timeline for Instagram
     * 
     * @return the timeline, or null on failure
     */
    public List<Instagram> getUserTimeline()
    {
        InstagramParser parser = new InstagramParser();
        try
        {
            // response is replaced only on success. On failure the previous page is kept and null
            // is returned.
            response = parser.getUserTimeLine(url);
            return response.getTimeline();
        } catch (Exception e)
        {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Use this method to get the next page of contents,call {@link #getUserTimeline()} first before doing that.
     * 
     * @return : Array list of {@link Instagram} objects
     */
    public List<Instagram> loadMore()
    {

        if (response == null)
        {
            throw new IllegalStateException("call getUserTimeline() method first.");
        }
        InstagramParser parser = new InstagramParser();
        try
        {
            // Follows the next URL of the last successful page. Check hasMore() first, since the
            // last page has no next URL.
            response = parser.getUserTimeLine(response.getNexturl());
            return response.getTimeline();
        } catch (Exception e)
        {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * This method will tell you weather the current timeline call is a first call or not. this method can be helpful in your PullToRefresh callback.
     * 
     * @return : a booleanType : true if the call is first time.
     */

    public boolean isFirstCall()
    {
        // Stays true until a page loads successfully, and becomes true again after reset().
        return response == null;
    }

    /**
     * This method will tell you weather the timeline has more contents or not. this method can be helpful in your ScrollView callback.
     * 
     * @return : a booleanType : true if there are more.
     */

    public boolean hasMore()
    {
        return response != null && response.getNexturl() != null;
    }

    /**
     * Calling this method will reset the timeline.
     */
    public void reset()
    {
        // After this, loadMore() throws until getUserTimeline() succeeds again.
        response = null;
    }

}
