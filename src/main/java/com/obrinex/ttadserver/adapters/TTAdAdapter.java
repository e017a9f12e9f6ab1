/*
 * Wraps a content adapter for a RecyclerView and inserts one ad row after every adEachItems
 * content rows, translating each list position either to an ad slot or to the content row it
 * stands for. Ad rows get their own view type and holder and are bound through the ad server
 * singleton with the given space id. Every other call is forwarded to the wrapped adapter with the
 * shifted position. Positions of ads already shown are remembered with the creativity they got, so
 * rebinding the same position shows that creativity again.
 */
package com.obrinex.ttadserver.adapters;

import android.content.Context;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obrinex.ttadserver.R;
import com.obrinex.ttadserver.TtAdServer;
import com.obrinex.ttadserver.models.Creativity;
import com.obrinex.ttadserver.utils.Utils;
import com.obrinex.ttadserver.views.TTAdBanner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TTAdAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Content rows between ads; the public constructor replaces this default, and it must be
     * positive because calculateOffset divides by it.
     */
    protected Integer adEachItems = 3;
    /**
     * View type reserved for ad rows; it is checked before the wrapped adapter's types, so a
     * wrapped type equal to it would be given an ad holder.
     */
    private static Integer TTAdViewType = 666;
    /**
     * Creativities recorded in first-bind order; positionCreatMap maps an ad position to its index
     * in this list.
     */
    private List<Creativity> creativityGuideList;
    private HashMap<Integer,Integer> positionCreatMap;

    private RecyclerView.Adapter adapter;
    private TtAdServer adServer;
    private Handler handler;
    private String spaceId;
    private Context context;

    public TTAdAdapter(Context context, RecyclerView.Adapter adapter, Integer nextItemAdDisplay, String spaceId) {
        this(context);
        this.adapter = adapter;
        this.adEachItems = nextItemAdDisplay;
        this.spaceId = spaceId;
    }

    private TTAdAdapter(Context context) {
        this.context=context;
        adServer = TtAdServer.getInstance(context);
        handler = new Handler();
        creativityGuideList= new ArrayList<Creativity>();
        positionCreatMap=new HashMap<Integer, Integer>();
    }

    @Override
    public int getItemViewType(int position) {
        if (isAdItem(position)) {
            return TTAdViewType;
        }
        // Content rows keep the wrapped adapter's view type, asked with the shifted content row
        // index.
        return adapter.getItemViewType(getRealRowNumber(position));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;

        if (viewType == TTAdViewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.ttads_recycler_item, parent, false);
            viewHolder = new TTAdViewHolder(view);
        } else {
            viewHolder = adapter.onCreateViewHolder(parent, viewType);
        }
        return viewHolder;
    }

    @Override
    public int getItemCount() {
        // Adds one ad slot per full group of adEachItems content rows: with 3 per ad, 6 content
        // rows give 6 + 2 = 8 positions, the last one (7) an ad, and 7 rows give 9.
        Integer baseItemCount = adapter.getItemCount();
        return baseItemCount + calculateOffset(baseItemCount);
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);

        // Ad holders are matched by exact class and never reach the wrapped adapter, which only
        // knows its own holders.
        if (!holder.getClass().equals(TTAdAdapter.TTAdViewHolder.class))
            adapter.onViewAttachedToWindow(holder);
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);

        if (holder.getClass().equals(TTAdAdapter.TTAdViewHolder.class)) {
            TTAdAdapter.TTAdViewHolder adViewHolder = (TTAdAdapter.TTAdViewHolder) holder;
            // Clears the old ad image so a reused ad holder does not show it before its next bind.
            adViewHolder.ttAdBannerRecycler.getAdImageView().setImageBitmap(null);
        }else{
            adapter.onViewRecycled(holder);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (isAdItem(position)) {
            bindTTAdViewHolder((TTAdViewHolder) holder, position);
        } else {
            adapter.onBindViewHolder(holder, getRealRowNumber(position));
        }

    }



    private void bindTTAdViewHolder(TTAdViewHolder holder, int position) {
        Log.e("Position in AdsRecycler",String.valueOf(position));
        // With no banner loaded the server is left to pick the ad and nothing is recorded, so this
        // position counts as new again on its next bind.
        if (adServer.getBannersArray().isEmpty() || (adServer.getBannersArray().get(0))==null) {
            adServer.showBanner(holder.ttAdBannerRecycler, spaceId);

        } else {
            // remember which creativity was shown at each position so it is reused on rebind
            if(!isAddedToMap(position)){
                // First bind of this position: records the server's current first banner and
                // stores its list index under the position.
                creativityGuideList.add(adServer.getBannersArray().get(0));
                positionCreatMap.put(position,creativityGuideList.size()-1);
                adServer.showBanner(holder.ttAdBannerRecycler, spaceId);

            }else{
                ViewGroup.LayoutParams layoutParams = holder.ttAdBannerRecycler.getAdImageView().getLayoutParams();
                // Sizes the image view from the recorded creativity's aspect ratio before showing
                // it, so the row gets the height for that creativity.
                layoutParams.height = Utils.getHeightWithAspectRatio(creativityGuideList.get(positionCreatMap.get(position)).getAspectRatio(),context);
                holder.ttAdBannerRecycler.getAdImageView().setLayoutParams(layoutParams);

                adServer.showBannerWithCreativity(holder.ttAdBannerRecycler, creativityGuideList.get(positionCreatMap.get(position)));
            }
        }


    }

    private boolean isAddedToMap(int position) {
        if(positionCreatMap.get(position)!=null){
            return true;
        }
        return false;
    }


    private Integer calculateOffset(Integer baseItemCount) {
        int offset = baseItemCount / adEachItems;
        return offset;
    }

    private Integer numberOfAdsShowed(Integer position) {
        return position / (adEachItems + 1);
    }


    /**
     * Subtracts the ads before this position: with 3 per ad, position 5 has 5 / 4 = 1 ad before it
     * and maps to content row 4, and 8 maps to 8 - 2 = 6. Only meaningful for non-ad positions.
     */
    private Integer getRealRowNumber(Integer position) {
        return position - numberOfAdsShowed(position);
    }

    /**
     * With 3 per ad, positions 3, 7 and 11 are ads, since position + 1 is then a multiple of 4.
     */
    private Boolean isAdItem(Integer position) {
        return (position>0) && ((position + 1) % (adEachItems + 1)) == 0;
    }

    public class TTAdViewHolder extends RecyclerView.ViewHolder {
        private final TTAdBanner ttAdBannerRecycler;

        public TTAdViewHolder(View itemView) {
            super(itemView);
            ttAdBannerRecycler = (TTAdBanner) itemView.findViewById(R.id.ttad_banner_view_recycler);
        }
    }

}
