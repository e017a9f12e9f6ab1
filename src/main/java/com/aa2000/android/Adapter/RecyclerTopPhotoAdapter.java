/*
 * Supplies one kind of row to a delegating RecyclerView adapter through DelegateAdapter: it
 * inflates the parking top-photo layout and shows the single drawable passed to the constructor.
 * Binding ignores its Integer argument, so every row it binds shows the same picture. Refreshing
 * with a flight changes nothing.
 */
package com.aa2000.android.Adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.aa2000.android.Interface.DelegateAdapter;
import com.aa2000.android.Model.Flight;
import com.aa2000.android.R;

public class RecyclerTopPhotoAdapter implements DelegateAdapter {
    Drawable photoID;
    private Context context;


    public RecyclerTopPhotoAdapter(Context ctx, Drawable pic) {
        context = ctx;
        photoID = pic;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.parking_top_photo_image, parent, false);
        return new RecyclerTopPhotoHolder(view);
    }

    @Override
    public void onBindViewHolderDelegate(RecyclerView.ViewHolder holder, Integer integer) {
        // The cast holds only for holders created by this delegate's own onCreateViewHolder.
        RecyclerTopPhotoHolder h = (RecyclerTopPhotoAdapter.RecyclerTopPhotoHolder) holder;
        h.imageView.setImageDrawable(photoID);
    }

    @Override
    public void refresh(Flight flight) {

    }

    private class RecyclerTopPhotoHolder extends RecyclerView.ViewHolder {
        private ImageView imageView;

        public RecyclerTopPhotoHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.parking_top_photo_imageview);
        }
    }
}
