/*
 * Builds an Instagram timeline with a media holder creator and a loader creator. It adds one
 * binder per post and an optional trailing loader binder. addItems appends a later page after
 * removing that loader.
 */
package com.aa2000.android.Adapter.social;

import android.content.Context;

import com.obrinex.socialkit.instagramapi.model.Instagram;

import java.util.List;

public class InstagramAdapter extends SocialNetworkTimeLineAdapter {

    public InstagramAdapter(Context context, List<Instagram> instagramList, boolean showLoader) {
        super(context);
        getItemsCreator().add(getMediaSocialCreateHolder(context));
        getItemsCreator().add(new LoaderCreateHolder(context));
        for(Instagram instagram: instagramList) {
            getItemsBinder().add(new InstagramDelegateAdapter(context, instagram));
        }
        if (showLoader)
            getItemsBinder().add(new LoaderDelegateAdapter());
    }

    /**
     * A hook that subclasses can override to supply a different media holder creator. It is called
     * from the constructor, so an override runs before the subclass's own fields are initialized.
     */
    protected MediaSocialCreateHolder getMediaSocialCreateHolder(Context context) {
        return new MediaSocialCreateHolder(context);
    }

    /**
     * Like FacebookAdapter.addItems, this removes the last binder without checking. So the list
     * must not be empty, and its last item is taken to be the loader.
     */
    public void addItems(List<Instagram> instagramList, boolean showLoader) {
        //Remove the loader at the end
        getItemsBinder().remove(getItemsBinder().size() - 1);
        notifyItemRemoved(getItemsBinder().size());
        //Add objects
        int startPosition = getItemsBinder().size();
        for(Instagram instagram: instagramList) {
            getItemsBinder().add(new InstagramDelegateAdapter(getContext(), instagram));
        }
        //Add loader
        if (showLoader)
            getItemsBinder().add(new LoaderDelegateAdapter());
        notifyItemRangeInserted(startPosition, getItemsBinder().size() - startPosition);
    }
}
