package com.aa2000.android.Adapter.social;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

import com.aa2000.android.R;
import com.aa2000.android.Util.Utils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.obrinex.socialkit.facebookapi.model.FacebookComment;

/**
 * Binds one Facebook comment into a FacebookCommentHolder row: author picture and name, how long
 * ago it was posted, and the text. A null comment fills the row with a "no comments" message.
 */
public class FacebookDelegateCommentAdapter implements SocialNetworkTimeLineAdapter.DelegateAdapter {

    private Context context;
    private FacebookComment comment;

    public FacebookDelegateCommentAdapter(Context context, FacebookComment comment) {
        this.context = context;
        this.comment = comment;
    }

    @Override
    public void onBindHolder(RecyclerView.ViewHolder viewHolder, int position) {
        FacebookCommentHolder.SimpleSocialHolder holder = (FacebookCommentHolder.SimpleSocialHolder) viewHolder;
        if (comment == null) {
            holder.userName.setText("");
            holder.publishDate.setText("");
            holder.userMessage.setText(context.getString(R.string.no_data));
            return;
        }
        ImageLoader.getInstance().displayImage(comment.getUserProfilePicture(), holder.profilePicture);
        holder.userName.setText(comment.authorName);
        if (comment.publishDate != null) {
            holder.publishDate.setText(String.format(context.getString(R.string.posted_ago),
                    Utils.getDateDifference(comment.publishDate, context)));
        } else {
            holder.publishDate.setText("");
        }
        holder.userMessage.setText(comment.message);
    }

    /** The comment row is FacebookCommentAdapter's first creator. */
    @Override
    public int getItemViewType() {
        return 0;
    }
}
