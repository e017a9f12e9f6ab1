/*
 * Creates the row holders for Facebook comments. onCreateHolder inflates adapter_facebook_comment
 * with the context given at construction and wraps it in a holder. That holder looks up the
 * profile picture, user name, date and message views once. FacebookCommentAdapter registers this
 * class as its first creator.
 */
package com.aa2000.android.Adapter.social;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.aa2000.android.R;

public class FacebookCommentHolder implements SocialNetworkTimeLineAdapter.CreateViewHolderAdapter {

    private Context context;

    public FacebookCommentHolder(Context context) {
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateHolder(ViewGroup viewGroup) {
        // The parent is passed so that layout params come from it, while false leaves attaching
        // the view to the RecyclerView.
        View v = LayoutInflater.from(context).inflate(R.layout.adapter_facebook_comment, viewGroup, false);
        return new SimpleSocialHolder(v);
    }

    public class SimpleSocialHolder extends RecyclerView.ViewHolder {

        ImageView profilePicture;
        TextView userName;
        TextView publishDate;
        TextView userMessage;

        /**
         * The lookups assume the layout defines these ids; a missing one leaves its field null.
         */
        public SimpleSocialHolder(View view) {
            super(view);
            this.profilePicture = (ImageView) view.findViewById(R.id.profilePicture);
            this.userName = (TextView) view.findViewById(R.id.userName);
            this.publishDate = (TextView) view.findViewById(R.id.publishDate);
            this.userMessage = (TextView) view.findViewById(R.id.userMessage);
        }
    }

}
