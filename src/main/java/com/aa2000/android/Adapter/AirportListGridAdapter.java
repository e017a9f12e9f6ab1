/*
 * RecyclerView adapter that shows each airport as a tile with an image, short and long names and,
 * when location services are on, its distance to the user. A tile's image comes from the ad server
 * entry whose IATA code equals the airport's short name, otherwise from the airport's own image.
 * animateTo brings the displayed list in line with a new one through removeItem, addItem and
 * moveItem, each of which edits the list and sends the matching RecyclerView notification. The
 * constructor stores the list it is given without copying it, so these edits also change the
 * caller's list.
 */
package com.aa2000.android.Adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aa2000.android.Interface.OnClickListener;
import com.aa2000.android.Model.AdServer;
import com.aa2000.android.Model.Airport;
import com.aa2000.android.R;
import com.aa2000.android.Util.Config;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import io.nlopez.smartlocation.SmartLocation;

import java.util.List;

public class AirportListGridAdapter extends RecyclerView.Adapter<AirportListGridAdapter.ViewHolder> {
    private String TAG = AirportListGridAdapter.class.getName();
    private List<AdServer> adServerList;
    private List<Airport> airportList;
    private Context context;
    /**
     * Receives the tapped row view, not a position, so the receiver must work out which airport
     * was tapped.
     */
    private OnClickListener onClickListener;

    public AirportListGridAdapter(Context context, List<AdServer> adServerList, List<Airport> airportList, OnClickListener onClickListener) {
        this.context = context;
        this.airportList = airportList;
        this.adServerList = adServerList;
        this.onClickListener = onClickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_airport_selector, parent, false);
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickListener.onClick(v);
            }
        });
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // Config.SELECTOR_TYPE picks the tile shape. LIST gives full-width rows a third of the
        // screen height tall. Any other value gives tiles half the screen width tall, with a
        // shadow overlay of the same size. Example: on a 1080 x 1920 screen, LIST rows are
        // (int)(1920 * 0.33) = 633 px and grid tiles 540 px.
        if(Config.SELECTOR_TYPE.equals("LIST")) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int)(context.getResources().getDisplayMetrics().heightPixels * 0.33));
            holder.background.setLayoutParams(params);
        }
        else{
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, context.getResources().getDisplayMetrics().widthPixels / 2);
            holder.background.setLayoutParams(params);
            holder.shadowImage.setLayoutParams(params);
            holder.shadowImage.setImageResource(R.drawable.shadow_double);
        }

        String urlServer = null;
        // Every entry is checked, so when several ad server entries share the IATA code, the last
        // one wins.
        if(adServerList != null && adServerList.size() > 0)
            for (AdServer adServer : adServerList) {
                if(adServer.getIata().equals(airportList.get(position).getShortName())){
                    urlServer = adServer.getImagen();
                }
            }

        // A missing or empty ad image URL falls back to the airport's own image.
        final String url = TextUtils.isEmpty(urlServer) ? airportList.get(position).getImage() : urlServer;

        ImageLoader.getInstance().displayImage(url,
                holder.airportImage, new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {

                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        Log.i("AA2000", failReason.toString());
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        // Center crop is applied only once a load completes; a null bitmap shows
                        // the bundled placeholder drawable.
                        ImageView img = (ImageView) view;
                        img.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        if (loadedImage != null) {
                            img.setImageBitmap(loadedImage);
                        } else {
                            img.setImageResource(R.drawable.test);
                        }
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {

                    }
                });

        holder.shortName.setText(airportList.get(position).getShortName());
        holder.largeName.setText(airportList.get(position).getName());
        // INVISIBLE rather than GONE keeps the distance's space in the layout, so tiles line up
        // whether or not the distance is shown.
        if(SmartLocation.with(context).location().state().locationServicesEnabled()) {
            Log.e(TAG, "SmartLocation.with(context).location().state().locationServicesEnabled(true)");
            Log.e(TAG, "airportDistance: " + airportList.get(position).getDistanceToUserClear());
            holder.airportDistance.setVisibility(View.VISIBLE);
            holder.airportDistance.setText(airportList.get(position).getDistanceToUserClear());
        }
        else {
            Log.e(TAG, "SmartLocation.with(context).location().state().locationServicesEnabled(false)");
            holder.airportDistance.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return airportList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public RelativeLayout background;
        public ImageView airportImage;
        public ImageView shadowImage;
        public TextView shortName;
        public TextView airportDistance;
        public TextView largeName;

        public ViewHolder(View v) {
            super(v);
            background = (RelativeLayout) v.findViewById(R.id.background);
            airportImage = (ImageView) v.findViewById(R.id.airportImage);
            shadowImage = (ImageView) v.findViewById(R.id.shadowImage);
            shortName = (TextView) v.findViewById(R.id.airportShort);
            airportDistance = (TextView) v.findViewById(R.id.airportDistance);
            largeName = (TextView) v.findViewById(R.id.airportLong);
        }
    }

    /**
     * The parameter is the target list. The passes run in order: removals first, then additions at
     * their target indexes, then moves. After all three, airportList follows the target order.
     * Membership is decided by Airport.equals through contains and indexOf.
     */
    public void animateTo(List<Airport> originalAirports) {
        applyAndAnimateRemovals(originalAirports);
        applyAndAnimateAdditions(originalAirports);
        applyAndAnimateMovedItems(originalAirports);
    }

    private void applyAndAnimateRemovals(List<Airport> originalAirports) {
        // Walks backwards so that removing index i does not shift the indexes still to be visited.
        for (int i = airportList.size() - 1; i >= 0; i--) {
            final Airport model = airportList.get(i);
            if (!originalAirports.contains(model)) {
                removeItem(i);
            }
        }
    }

    private void applyAndAnimateAdditions(List<Airport> originalAirports) {
        for (int i = 0, count = originalAirports.size(); i < count; i++) {
            final Airport model = originalAirports.get(i);
            if (!airportList.contains(model)) {
                addItem(i, model);
            }
        }
    }

    private void applyAndAnimateMovedItems(List<Airport> originalAirports) {
        // Example: current [A, B, C], target [C, A, B]. At toPosition 2, B moves from 1 to 2,
        // giving [A, C, B]. At toPosition 1, A moves from 0 to 1, giving [C, A, B]. At toPosition
        // 0, C is already in place.
        for (int toPosition = originalAirports.size() - 1; toPosition >= 0; toPosition--) {
            final Airport model = originalAirports.get(toPosition);
            final int fromPosition = airportList.indexOf(model);
            if (fromPosition >= 0 && fromPosition != toPosition) {
                moveItem(fromPosition, toPosition);
            }
        }
    }

    /**
     * Returns the removed airport so the caller can keep it.
     */
    public Airport removeItem(int position) {
        final Airport model = airportList.remove(position);
        notifyItemRemoved(position);
        return model;
    }

    public void addItem(int position, Airport model) {
        airportList.add(position, model);
        notifyItemInserted(position);
    }

    /**
     * Removing and then inserting at toPosition in the shortened list puts the item exactly at
     * toPosition, which is the index notifyItemMoved reports.
     */
    public void moveItem(int fromPosition, int toPosition) {
        final Airport model = airportList.remove(fromPosition);
        airportList.add(toPosition, model);
        notifyItemMoved(fromPosition, toPosition);
    }
}
