/*
 * Builds the comment list shown in a post's comments dialog, with a comment holder creator first
 * and a loader creator second. A null list still yields one comment binder holding null data, so
 * the list starts non-empty. addItems appends further pages, each followed by an optional loader.
 */
package com.aa2000.android.Adapter.social;

import android.content.Context;

import com.obrinex.socialkit.facebookapi.model.FacebookComment;

import java.util.List;

public class FacebookCommentAdapter extends SocialNetworkTimeLineAdapter {

    public FacebookCommentAdapter(Context context, List<FacebookComment> facebookList) {
        super(context);
        getItemsCreator().add(new FacebookCommentHolder(context));
        getItemsCreator().add(new LoaderCreateHolder(context));
        if (facebookList != null) {
            for (FacebookComment facebook : facebookList) {
                getItemsBinder().add(new FacebookDelegateCommentAdapter(context, facebook));
            }
        } else {
            getItemsBinder().add(new FacebookDelegateCommentAdapter(context, null));
        }

    }

    /**
     * If the last binder item is the trailing loader, it is removed before the new items are added.
     */
    public void addItems(List<FacebookComment> facebookList, boolean showLoader) {
        //Remove the loader at the end
        int lastIndex = getItemsBinder().size() - 1;
        // The instanceof check means a list without a trailing loader keeps its last comment; only
        // a loader is ever removed here.
        if (lastIndex >= 0 && getItemsBinder().get(lastIndex) instanceof LoaderDelegateAdapter) {
            getItemsBinder().remove(lastIndex);
            notifyItemRemoved(lastIndex);
        }
        //Add objects
        int startPosition = getItemsBinder().size();
        // Unlike in the constructor, this list must not be null. Example: three comments and a
        // loader (size 4) drop to size 3. Two new comments plus a new loader then give size 6 and
        // an insert of 3 items from position 3.
        for(FacebookComment facebook: facebookList) {
            getItemsBinder().add(new FacebookDelegateCommentAdapter(getContext(), facebook));
        }
        //Add loader
        if (showLoader)
            getItemsBinder().add(new LoaderDelegateAdapter());
        notifyItemRangeInserted(startPosition, getItemsBinder().size() - startPosition);
    }

}
