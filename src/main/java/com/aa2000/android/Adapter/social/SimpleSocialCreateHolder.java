/*
 * Creates the holder for text rows by inflating adapter_twitter_facebook and caching the message,
 * avatar, date, layout and overflow-button views. The holder fields are package-private, so
 * binding code in this package reads them directly after casting. The context set in the
 * constructor is the only state.
 */
package com.aa2000.android.Adapter.social;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aa2000.android.R;

public class SimpleSocialCreateHolder implements SocialNetworkTimeLineAdapter.CreateViewHolderAdapter {

    private Context context;

    public SimpleSocialCreateHolder(Context context){
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateHolder(ViewGroup parent) {
        // attachToRoot is false because RecyclerView attaches the row itself, while the parent
        // still supplies its layout params.
        return new SimpleSocialHolder(LayoutInflater.from(context).inflate(R.layout.adapter_twitter_facebook, parent, false));
    }

    public class SimpleSocialHolder extends RecyclerView.ViewHolder{

        /**
         * Package-private, so delegates in this package can bind these views directly.
         */
        TextView message;
        ImageView profilePicture;
        TextView publishDate;
        RelativeLayout horizLayout;
        ImageButton dotsHorizontal;

        public SimpleSocialHolder(View itemView){
            super(itemView);
            message = (TextView) itemView.findViewById(R.id.user_message);
            profilePicture = (ImageView) itemView.findViewById(R.id.user_picture);
            publishDate = (TextView) itemView.findViewById(R.id.publish_date);
            horizLayout = (RelativeLayout) itemView.findViewById(R.id.horizLayout);
            dotsHorizontal = (ImageButton) itemView.findViewById(R.id.dotsHorizontal);
        }

    }
}
