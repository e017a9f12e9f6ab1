package com.aa2000.android.Adapter.social;

import android.content.Context;

import com.obrinex.socialkit.facebookapi.model.FacebookComment;

import java.util.List;

/**
 * Comment timeline. No loader is added at construction, even though a loader creator is
 * registered.
 */
public class FacebookCommentAdapter extends SocialNetworkTimeLineAdapter {

    public FacebookCommentAdapter(Context context, List<FacebookComment> facebookList) {
        super(context);
        getItemsCreator().add(new FacebookCommentHolder(context));
        getItemsCreator().add(new LoaderCreateHolder(context));
        // A null list still yields one row, bound with null data.
        if (facebookList != null) {
            for (FacebookComment facebook : facebookList) {
                getItemsBinder().add(new FacebookDelegateCommentAdapter(context, facebook));
            }
        } else {
            getItemsBinder().add(new FacebookDelegateCommentAdapter(context, null));
        }

    }

    /**
     * Precondition: the last binder item is the trailing loader. It is removed unchecked, so the
     * adapter must hold one.
     */
    public void addItems(List<FacebookComment> facebookList, boolean showLoader) {
        //Remove the loader at the end
        getItemsBinder().remove(getItemsBinder().size() - 1);
        notifyItemRemoved(getItemsBinder().size());
        //Add objects
        int startPosition = getItemsBinder().size();
        for(FacebookComment facebook: facebookList) {
            getItemsBinder().add(new FacebookDelegateCommentAdapter(getContext(), facebook));
        }
        //Add loader
        if (showLoader)
            getItemsBinder().add(new LoaderDelegateAdapter());
        notifyItemRangeInserted(startPosition, getItemsBinder().size() - 1 - startPosition);
    }

}
