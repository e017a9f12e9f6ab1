package com.obrinex.adserver.view.ad.banner;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.os.Handler;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.obrinex.adserver.TTAdServerManager;
import com.obrinex.adserver.model.TTAdContentDTO;
import com.obrinex.adserver.view.ad.TTAdView;
import com.obrinex.ttadserver.R;

/**
 * Contenedor para banners ({@link TTAdBannerStaticView} ó {@link TTAdBannerVideoView})
 * del SDK de TTAdServer.
 *
 * Se usa, por ejemplo, dentro de un {@link android.support.v7.widget.RecyclerView}.
 */
public class TTAdBannerContainerView  extends RelativeLayout implements TTAdView.TTAdViewListener {

    /**
     * Used for theme lookups, ad requests and the main looper; setCtx can replace it after
     * construction.
     */
    private Context ctx;
    private String spaceID;
    private TTAdView adView;
    /**
     * Remembers an animation request made before an ad exists; every load resets it to false.
     */
    private Boolean shouldExecuteAnimation = false;
    private TTAdBannerContainerViewListener listener;
    private ProgressBar progressBar;
    /**
     * Only the one-argument constructor sets this, so the other constructors rely on load()
     * filling it in.
     */
    private TTAdView.TTAdViewListener bannerListener;
    private TTAdBannerContainerView thisView;

    public TTAdBannerContainerView(Context context) {
        super(context);
        this.ctx = context;
        bannerListener = this;
        setupLoader();

        thisView = this;
    }

    public TTAdBannerContainerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.ctx = context;
        thisView = this;

        setupLoader();

        // loadSpaceID on the next line sets spaceID again from the theme-resolved attributes, so
        // that value is the one kept.
        spaceID = attrs.getAttributeValue(R.styleable.TTAdBannerContainerView_spaceID);
        loadSpaceID(attrs);
    }

    public TTAdBannerContainerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        setupLoader();
        thisView = this;
        this.ctx = context;
        spaceID = attrs.getAttributeValue(R.styleable.TTAdBannerContainerView_spaceID);

        loadSpaceID(attrs);
    }

    /**
     * The four-argument super constructor exists only from API 21.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public TTAdBannerContainerView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        thisView = this;
        setupLoader();

        this.ctx = context;
        loadSpaceID(attrs);
    }

    /**
     * Built once and reused: showAd puts this same spinner back before each load.
     */
    private void setupLoader() { progressBar = new ProgressBar(getContext(), null, android.R.attr.progressBarStyleSmall); }

    public interface TTAdBannerContainerViewListener {
        public void adContentLoaded(TTAdView adView);
        public void adFinishedDisplay();

        void adReplacementLoaded(TTAdView newAdView);
    }

    /**
     * Usar para ejecutar animación sobre la publicidad. Si la publicidad aún no está
     * cargada, se recuerda el pedido y se aplica al cargarla.
     *
     * @param shouldExecute Booleano para controlar si se debe ejecutar ó cancelar la animación
     */
    public void executeAnimation(Boolean shouldExecute) {
        // With no ad yet the request is only stored; null or false clears a pending request.
        if (this.adView == null) {
            this.shouldExecuteAnimation = Boolean.TRUE.equals(shouldExecute);
            return;
        }

        adView.executeAnimation(shouldExecute);
    }

    /**
     * Devuelve el contenido cargado al {@link TTAdBannerContainerView}
     *
     * @return Contenido del banner <{@link TTAdContentDTO}>
     */
    public TTAdContentDTO getContent() {
        if (this.adView == null) {
            return null;
        }
        return adView.getContent();
    }

    /**
     * Cambia el {@link Context}
     *
     * @param context Nuevo contexto
     */
    public void setCtx(Context context) {
        this.ctx = context;
    }

    /**
     * Setea el identificador de contenedor
     *
     * @param spaceID Id del contenedor
     */
    public void setSpaceID(String spaceID) {
        this.spaceID = spaceID;
    }

    /**
     * Leaves spaceID null when the attribute is absent. The TypedArray is recycled in finally even
     * if reading fails.
     */
    private void loadSpaceID(AttributeSet attrs) {
        TypedArray a = ctx.getTheme().obtainStyledAttributes(
                attrs,
                R.styleable.TTAdBannerContainerView,
                0, 0 );

        try {
            spaceID = a.getString(R.styleable.TTAdBannerContainerView_spaceID);
        } finally {
            a.recycle();
        }
    }

    /**
     * Carga publicidad desde contenido.
     *
     * @param content Contenido a cargar en la vista
     */
    public void loadFromContent(TTAdContentDTO content) {
        // Drops an animation request meant for the previous ad; an executeAnimation call made
        // after this point still applies to the new one.
        shouldExecuteAnimation = false;

        TTAdServerManager.getInstance().loadAdViewWithContent(content, new TTAdServerManager.TTAdViewLoadedListener() {
            @Override
            public void loaded(final TTAdView view) {
                // Posted to the main looper because the child views are changed here and that has
                // to happen on the UI thread. This path sets no listener on the ad view and does
                // not call adContentLoaded.
                Handler handler = new Handler(ctx.getMainLooper());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        removeAllViews();
                        adView = view;
                        addView(adView);

                        if (shouldExecuteAnimation) {
                            adView.executeAnimation(true);
                        }
                    }
                });
            }
        }, ctx);
        // The spinner replaces the current content until the posted callback swaps in the ad.
        showAd();
    }

    public void setListener(TTAdBannerContainerViewListener listener) { this.listener = listener; }

    /**
     * Carga un nuevo banner ({@link TTAdBannerStaticView} ó {@link TTAdBannerVideoView}) de publicidad y lo reemplaza en la
     * vista actual.
     *
     * @param isSequence Booleano que indica si en el espacio seleccionado se espera contenido en secuencia.
     */
    public void load(Boolean isSequence) {
        shouldExecuteAnimation = false;

        TTAdServerManager.getInstance().loadAd(spaceID, new TTAdServerManager.TTAdViewLoadedListener() {
            @Override
            public void loaded(final TTAdView view) {
                // Also removes the spinner added by showAd.
                removeAllViews();

                adView = view;

                // Falls back to this container so replacement events from the ad view reach
                // adReplacementLoaded.
                if (bannerListener == null) {
                    bannerListener = thisView;
                }
                adView.setListener(bannerListener);

                addView(adView);
                if (listener != null) {
                    listener.adContentLoaded(adView);
                }

                if (shouldExecuteAnimation) {
                    adView.executeAnimation(true);
                }
            }
            // refetch: a content that is not on disk yet is downloaded first
        }, ctx,  true);

        showAd();
    }

    /**
     * Clears the container, shows a centered spinner and calls adFinishedDisplay each time a load
     * starts.
     */
    private void showAd() {

        removeAllViews();
        addView(progressBar);

        // addView has already given the spinner RelativeLayout params, which is why this cast
        // holds.
        RelativeLayout.LayoutParams params = (LayoutParams) progressBar.getLayoutParams();
        params.addRule(RelativeLayout.CENTER_IN_PARENT, android.widget.RelativeLayout.TRUE);
        progressBar.setLayoutParams(params);

        if (listener != null) {
            listener.adFinishedDisplay();
        }
    }

    /**
     * Remueve las vistas contenidas.
     */
    public void unload() {
        // adView is kept, so getContent still returns the last loaded content after this.
        removeAllViews();
    }

    /**
     * Only the stored reference changes; the child views are left as they are.
     */
    @Override
    public void adReplacementLoaded(TTAdView adView) {
        this.adView = adView;
        if (listener != null) {
            listener.adReplacementLoaded(adView);
        }
    }
}
