/*
 * Creates the holder for media rows by inflating adapter_media_social. It caches the row's
 * subviews in package-private fields, which InstagramDelegateAdapter casts to and writes directly
 * when binding. The context is protected so subclasses can inflate with it too.
 */
package com.aa2000.android.Adapter.social;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.aa2000.android.R;

public class MediaSocialCreateHolder implements SocialNetworkTimeLineAdapter.CreateViewHolderAdapter {

    protected Context context;

    public MediaSocialCreateHolder(Context context){
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateHolder(ViewGroup parent) {
        // Passing the parent gives the row correct layout params. attachToRoot is false because
        // RecyclerView adds item views itself and throws if the view already has a parent.
        return new MediaSocialHolder(LayoutInflater.from(context).inflate(R.layout.adapter_media_social, parent, false));
    }

    /**
     * A non-static inner class, so every holder keeps a reference to the creator that built it.
     */
    public class MediaSocialHolder extends RecyclerView.ViewHolder{
        /**
         * Package-private so binding code in this package can set the views without accessors.
         */
        TextView username;
        TextView publishDate;
        ImageView pictureProfile;
        ImageView mediaPicture;
        ProgressBar progressBar;
        TextView mediaDuration;
        TextView tags;
        ImageButton dotsVertical;

        public MediaSocialHolder(View itemView) {
            super(itemView);
            username = (TextView) itemView.findViewById(R.id.user_name);
            publishDate = (TextView) itemView.findViewById(R.id.publish_date);
            pictureProfile = (ImageView) itemView.findViewById(R.id.user_picture);
            mediaPicture = (ImageView) itemView.findViewById(R.id.media_picture);
            mediaDuration = (TextView) itemView.findViewById(R.id.media_duration);
            progressBar = (ProgressBar) itemView.findViewById(R.id.progress);
            tags = (TextView) itemView.findViewById(R.id.tags);
            dotsVertical = (ImageButton) itemView.findViewById(R.id.dotsVertical);
        }

    }
}
