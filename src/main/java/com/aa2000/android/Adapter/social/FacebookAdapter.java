/*
 * Builds a Facebook post timeline on the shared timeline adapter. It registers two holder
 * creators, posts first and a loader second, and adds one binder per post. A loader binder may
 * follow, marking that more items can be fetched. addItems appends a later page.
 */
package com.aa2000.android.Adapter.social;

import android.content.Context;

import com.obrinex.socialkit.facebookapi.model.Facebook;

import java.util.List;

public class FacebookAdapter extends SocialNetworkTimeLineAdapter {

    public FacebookAdapter(Context context, List<Facebook> facebookList, boolean showLoader) {
        super(context);
        getItemsCreator().add(new SimpleSocialCreateHolder(context));
        getItemsCreator().add(new LoaderCreateHolder(context));
        for(Facebook facebook: facebookList) {
            getItemsBinder().add(new FacebookDelegateAdapter(context, facebook));
        }
        if (showLoader)
            getItemsBinder().add(new LoaderDelegateAdapter());
    }

    /**
     * Assumes the last binder is the trailing loader and removes it without checking, so the list
     * must not be empty. Example: four posts plus the loader (size 5) means removal at index 4 and
     * a start of 4. Three new posts and a loader then give size 8 and notifyItemRangeInserted(4,
     * 4).
     */
    public void addItems(List<Facebook> facebookList, boolean showLoader) {
        //Remove the loader at the end
        getItemsBinder().remove(getItemsBinder().size() - 1);
        notifyItemRemoved(getItemsBinder().size());
        //Add objects
        int startPosition = getItemsBinder().size();
        for(Facebook facebook: facebookList) {
            getItemsBinder().add(new FacebookDelegateAdapter(getContext(), facebook));
        }
        //Add loader
        if (showLoader)
            getItemsBinder().add(new LoaderDelegateAdapter());
        notifyItemRangeInserted(startPosition, getItemsBinder().size() - startPosition);
    }

}
