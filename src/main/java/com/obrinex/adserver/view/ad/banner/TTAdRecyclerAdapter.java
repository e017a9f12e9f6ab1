/*
 * Wraps an existing RecyclerView adapter and adds one ad row after every adEachItems of its rows.
 * Positions that are not ads are mapped back to wrapped rows by subtracting the ads before them.
 * Ad rows get content from a TTAdContentDataSource, keyed by holder class and position. A row that
 * has no content is left empty and is rebound when the data source runs its callback. setAdapter
 * must be called before the RecyclerView asks for counts, types or holders.
 */
package com.obrinex.adserver.view.ad.banner;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obrinex.adserver.model.TTAdContentDTO;
import com.obrinex.adserver.view.ad.TTAdContentDataSource;
import com.obrinex.ttadserver.R;
import com.obrinex.ttadserver.TtAdServer;
import com.obrinex.ttadserver.utils.Utils;

/**
 * Adapter base para utilizar en un RecyclerView con publicidad del SDK de TTAdServer.
 * Este wrapper recibe un {@link RecyclerView.Adapter} con el que sincroniza e inserta publicidad
 * cada cierta cantidad de elementos del {@link RecyclerView} existente.
 */
public class TTAdRecyclerAdapter extends RecyclerView.Adapter {

    private RecyclerView.Adapter adapter;
    private TTAdContentDataSource dataSource;
    private Context context;
    private String spaceId;
    private TtAdServer adServer;
    /**
     * View type reserved for ad rows. The wrapped adapter must never return this value, or its
     * rows would receive ad holders.
     */
    private static Integer TTAdViewType = 666;
    /**
     * Must be positive, since zero makes calculateOffset divide by zero.
     */
    protected Integer adEachItems;

    public TTAdRecyclerAdapter(Context context, String spaceId, Integer adEachItems){
        this.context = context;
        this.spaceId = spaceId;
        this.adEachItems = adEachItems;
        this.adServer = TtAdServer.getInstance(context);

        this.dataSource = new TTAdContentDataSource(spaceId, context, new Runnable() {
            @Override
            public void run() {
                // Rebinds the ad rows still without content, now that one may be ready.
                for (int position = adEachItems; position < getItemCount(); position += adEachItems + 1) {
                    // This key matches the one onBindViewHolder builds, because every ad row holds
                    // a TTAdBannerViewHolder.
                    if (!dataSource.hasContent(TTAdBannerViewHolder.class.toString() + position)) notifyItemChanged(position);
                }
            }
        });
    }

    public TTAdRecyclerAdapter(Context context, String spaceId){
        this(context,spaceId,3);
    }

    public void setAdapter(RecyclerView.Adapter adapter){
        this.adapter = adapter;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TTAdViewType) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.banner_recycler_viewholder, parent, false);
            return new TTAdBannerViewHolder(v);
        } else {
            return adapter.onCreateViewHolder(parent,viewType);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        if (isAdItem(position)) {
            TTAdBannerViewHolder banner = (TTAdBannerViewHolder) holder;

            TTAdContentDTO content = dataSource.getNextContent(holder.getClass().toString() + position);
            // There is no content for this row yet, so the container is emptied and a recycled
            // holder never shows an earlier ad.
            if (content == null) {
                banner.unloadAd();
                return;
            }
            banner.containerView.getLayoutParams().height = Utils.getHeightWithAspectRatio(content.getAspectRatio(), context);
            banner.loadAdInContainer(content);
        } else {
            adapter.onBindViewHolder(holder,getRealRowNumber(position));
        }
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);

        if (holder.getClass().equals(TTAdBannerViewHolder.class)) {
            ((TTAdBannerViewHolder)holder).unloadAd();
        } else {
            adapter.onViewRecycled(holder);
        }
    }

    @Override
    public int getItemCount() {
        Integer originalItemCount = adapter.getItemCount();
        // Adds one ad per full group of adEachItems rows. For example, 7 rows with adEachItems 3
        // give 7 + 7/3 = 9 positions, with ads at 3 and 7.
        return originalItemCount + calculateOffset(originalItemCount);
    }

    @Override
    public int getItemViewType(int position) {
        if (isAdItem(position)) {
            return TTAdViewType;
        } else {
            return adapter.getItemViewType(getRealRowNumber(position));
        }
    }

    private Integer calculateOffset(Integer originalItemCount) {
        return originalItemCount / adEachItems;
    }

    private Integer numberOfAdsShowed(Integer position) {
        return position / (adEachItems + 1);
    }

    /**
     * Example with adEachItems 3: position 5 has 5/4 = 1 ad before it, so it maps to wrapped row
     * 4.
     */
    private Integer getRealRowNumber(Integer position) {
        return position - numberOfAdsShowed(position);
    }

    /**
     * Ads fill every (adEachItems + 1)th position, counting from one. With adEachItems 3, these
     * are positions 3, 7 and 11.
     */
    private Boolean isAdItem(Integer position) {
        return position > 0 && (position + 1) % (adEachItems + 1) == 0;
    }

    public class TTAdBannerViewHolder extends RecyclerView.ViewHolder
    {
        private final TTAdBannerContainerView containerView;

        public TTAdBannerViewHolder(View itemView)
        {
            super(itemView);

            containerView = (TTAdBannerContainerView)itemView.findViewById(R.id.ad_banner_view_recycler);
            containerView.setCtx(context);
            containerView.setSpaceID(spaceId);
        }

        public void loadAdInContainer(TTAdContentDTO content) {
            containerView.loadFromContent(content);
        }

        public void unloadAd() {
            containerView.unload();
        }
    }
}
