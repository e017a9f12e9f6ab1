/*
 * Downloads an Instagram profile feed from a URL kept in resources and flattens its nested GraphQL
 * JSON into a list of Instagram model objects. Each timeline edge becomes one item carrying the
 * owner's username and profile picture, the post thumbnail, the first caption text and the post
 * time. Results and Volley errors go to the caller's OnServiceFinish, and an offline device gets
 * an error right away.
 */
package com.aa2000.android.Dao;

import android.content.Context;

import com.aa2000.android.Interface.OnServiceFinish;
import com.aa2000.android.Model.InstagramNewResponse;
import com.aa2000.android.R;
import com.aa2000.android.Service.HTTPConnectionManager;
import com.aa2000.android.Util.Utils;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.obrinex.socialkit.instagramapi.model.Instagram;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class InstagramDAO {
    protected Context context;
    protected Gson gson;

    public InstagramDAO(Context context){
        this.context = context;
        gson = new Gson();
    }

    public void getInstagramPosts(final OnServiceFinish onServiceFinish){
        StringBuilder stringBuilder = new StringBuilder();

        if(Utils.hasInternet(context)){
            String url = context.getString(R.string.instagram_feed_url);

            // The URL alone addresses the feed, so an empty parameter string is sent.
            HTTPConnectionManager.getInstance().getResponse(url, "", new Response.Listener<String>() {
                @Override
                public void onResponse(String s) {

                    InstagramNewResponse instagramFeed =  gson.fromJson(s, InstagramNewResponse.class);
                    List<Instagram> instagramsList = new ArrayList<>();
                     // Only the edges under the user's owner-to-timeline media are read. Username
                     // and profile picture come from the user, not from each post.
                     for(InstagramNewResponse.Edge post : instagramFeed.getGraphQL().getUser().getEdgeOwnerToTimelineMedia().getEdges()){
                         Instagram temp = new Instagram();
                         temp.setUsername(instagramFeed.getGraphQL().getUser().getUsername());
                         temp.setStandardImage(post.getNode().getThumbnailSRC());
                         temp.setProfilePicture(instagramFeed.getGraphQL().getUser().getProfile_pic_url());
                         // Caption edges can be empty. The first caption's text is used only when
                         // one exists; otherwise the tags stay unset.
                         if(!post.getNode().getCaption().getEdges().isEmpty()){
                             temp.setTags(post.getNode().getCaption().getEdges().get(0).getNode().getText());
                         }
                         // The timestamp is multiplied by 1000 because Date expects milliseconds,
                         // and the long literal keeps the product out of int arithmetic. For
                         // example, 1,000 becomes 1,000,000 milliseconds.
                         temp.setPublishDate(new Date(post.getNode().getTakenAtTimestamp() * 1000L));

                         instagramsList.add(temp);
                     }

                     onServiceFinish.onFinish(instagramsList);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                   onServiceFinish.onError(volleyError.getMessage());
                }
            }, context);
        } else{
            onServiceFinish.onError("No hay internet");
        }

    }
}
