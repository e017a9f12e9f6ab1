/*
 * Shows a zoomable map of one sector of the current airport, composed from SVG raw resources: a
 * base image plus overlay layers toggled by buttons. mapSections must be set through
 * setMapSections before onResume, which otherwise does nothing. sectorShow selects the section on
 * screen. The prev and next buttons move it, then reset the layer stack with setDefault, redraw
 * with setUpMap and rebuild the buttons for the new section. drawableList is the ordered stack
 * that setUpMap turns into a LayerDrawable, with the base first and drawn at the bottom.
 */
package com.aa2000.android.Fragment.maps;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aa2000.android.Adapter.MapLayerButtonsAdapter;
import com.aa2000.android.Fragment.base.BaseFragment;
import com.aa2000.android.Interface.OnLayerMapCheckListener;
import com.aa2000.android.Model.MapLayerItem;
import com.aa2000.android.Model.MapSection;
import com.aa2000.android.R;
import com.aa2000.android.Service.MobileAirportsService;
import com.aa2000.android.Util.ListItemDecorator;
import com.aa2000.android.Util.TouchImageView;
import com.larvalabs.svgandroid.SVGBuilder;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class MapsAirportFragment extends BaseFragment implements View.OnTouchListener {

	private TouchImageView imageView;

	private TextView prevText, nextText, foto360;
	private RelativeLayout background;
	private RecyclerView layerButtonRecycler;

	/**
	 * Overlay drawables are loaded lazily by the getters and cleared by setDefault, so switching
	 * sectors loads the new sector's resources.
	 */
	private Drawable baseDrawable, accessDrawable, bathDrawable, vipDrawable,
			shopDrawable, entesDrawable;
	/**
	 * Draw order, bottom first; the base image is always added first by setBaseDrawableFromSVG.
	 */
	private List<Drawable> drawableList;
	private List<MapLayerItem> mapLayerItemList;
	private List<MapSection> mapSections;


	/**
	 * Lowercased name of the current section. It is set when the base loads and reused by
	 * getDrawableFromSVG for overlay names, so the base must load before any overlay.
	 */
	private String sectorName;
	/**
	 * Index into mapSections, from 0 to size-1; it persists across onResume, so the user returns
	 * to the same sector.
	 */
	private int sectorShow = 0;

	public List<MapSection> getMapSections() {
		return mapSections;
	}

	public void setMapSections(List<MapSection> mapSections) {
		this.mapSections = mapSections;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_maps_airport, container, false);
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		drawableList = new ArrayList<>();
		mapLayerItemList = new ArrayList<>();
	}

	@Override
	public void onResume() {


		super.onResume();
		// Without sections there is nothing to draw, and the views stay uninitialized.
		if ( mapSections == null ) {
			return;
		}
		// Order matters: initViews ends in setDefault, which loads the base; setUpMap then draws
		// it, and loadLayerButtons reads the current section's layers.
		initViews();
		initListeners();
		setUpMap();

		loadLayerButtons();
	}

	private void initViews() {

		// Recycler
		RecyclerView previousRecycler = layerButtonRecycler;
		layerButtonRecycler = (RecyclerView) getView().findViewById( R.id.layerButtonRecycler );
		layerButtonRecycler.setLayoutManager( new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
		// The divider is added only when a different RecyclerView is found, so repeated onResume
		// on the same view does not stack dividers.
		if ( layerButtonRecycler != previousRecycler )
			layerButtonRecycler.addItemDecoration( new ListItemDecorator( getResources().getDrawable(R.drawable.item_divider) ) );
		layerButtonRecycler.setHasFixedSize(true);

		// Next-Prev buttons
		prevText = (TextView) getView().findViewById(R.id.prev);
		// With 3 sections, sectorShow 0 hides prev and shows next, and sectorShow 2 shows prev and
		// hides next.
		prevText.setVisibility(sectorShow > 0 ? View.VISIBLE : View.GONE);
		nextText = (TextView) getView().findViewById(R.id.next);
		nextText.setVisibility(sectorShow < mapSections.size() - 1 ? View.VISIBLE : View.GONE);

		foto360 = (TextView) getView().findViewById(R.id.goTo360);

		background = (RelativeLayout) getView().findViewById(R.id.airport_map_background);

		imageView = (TouchImageView) getView().findViewById(R.id.mapaSector);
		if(Build.VERSION.SDK_INT >= 11) {
			// Draws the view in software so the SVG picture drawables render on
			// hardware-accelerated windows; setLayerType exists only from API 11.
			imageView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}
		imageView.setMaxZoom(5.0F);
		imageView.setOnTouchListener(this);

		// Every initialization starts from the base layer only, at zoom 1.
		setDefault();

	}


	private void loadLayerButtons() {

		mapLayerItemList.clear();
		// Each button's last argument is whether the current section lists that layer key.
		List<String> allowedLayers = mapSections.get(sectorShow).getLayers();

		// The key strings must match the getter names exactly, since onChecked builds the method
		// name from them.
		mapLayerItemList.add( new MapLayerItem( R.drawable.selector_access, R.string.maps_access, "accesos", allowedLayers.contains("accesos") ) );
		mapLayerItemList.add( new MapLayerItem( R.drawable.selector_wc, R.string.maps_wc, "banos", allowedLayers.contains("banos") ) );
		mapLayerItemList.add( new MapLayerItem( R.drawable.selector_store, R.string.maps_stores, "comercios", allowedLayers.contains("comercios") ) );
		mapLayerItemList.add( new MapLayerItem( R.drawable.selector_entities, R.string.maps_entities, "entes", allowedLayers.contains("entes") ) );

		layerButtonRecycler.setAdapter( new MapLayerButtonsAdapter( mapLayerItemList, getActivity(), new OnLayerMapCheckListener() {
			@Override
			public void onChecked(String mapLayer, boolean selected) {

				Drawable mapDrawable = null;
				try {
					Method method;
					// For example, "banos" resolves to getbanosDrawable. If no getter matches, the
					// exception is printed and mapDrawable stays null.
					method = MapsAirportFragment.class.getDeclaredMethod("get"+mapLayer+"Drawable");
					// Call the method of this object
					mapDrawable = (Drawable) method.invoke(MapsAirportFragment.this);

				} catch (Exception e) {
					e.printStackTrace();
				}

				// Selecting appends the layer on top. Deselecting removes the same cached
				// instance, which works because the getters return one object until setDefault.
				if ( selected ) {
					drawableList.add( mapDrawable );
				} else {
					drawableList.remove( mapDrawable );
				}

				// Rebuilds the whole layer stack after every toggle.
				setUpMap();
			}
		} ) );
	}

	/**
	 * Cached so the instance added on select is the one found again on deselect.
	 */
	public Drawable getaccesosDrawable() {
		if (accessDrawable == null)
			accessDrawable = getDrawableFromSVG("_accesos");
		return accessDrawable;
	}

	public Drawable getbanosDrawable() {
		if (bathDrawable == null)
			bathDrawable = getDrawableFromSVG("_banos");
		return bathDrawable;
	}

	public Drawable getcomerciosDrawable() {
		if (shopDrawable == null)
			shopDrawable = getDrawableFromSVG("_comercios");
		return shopDrawable;
	}

	public Drawable getentesDrawable() {
		if (entesDrawable == null)
			entesDrawable = getDrawableFromSVG("_entes");
		return entesDrawable;
	}

	private void initListeners() {

		prevText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (sectorShow > 0) {
					sectorShow--;
					// Button visibility is kept in step with sectorShow at the range ends.
					if (sectorShow == 0)
						prevText.setVisibility(View.GONE);
					if (nextText.getVisibility() == View.GONE)
						nextText.setVisibility(View.VISIBLE);

					// sectorShow must change first, because setDefault loads the base of the new
					// section. Then the map is redrawn and the buttons are rebuilt for the new
					// section's layers.
					setDefault();
					setUpMap();
					loadLayerButtons();
				}
			}
		});

		nextText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (sectorShow < mapSections.size() - 1) {
					sectorShow++;
					if (sectorShow == mapSections.size() - 1)
						nextText.setVisibility(View.GONE);
					if (prevText.getVisibility() == View.GONE)
						prevText.setVisibility(View.VISIBLE);

					setDefault();
					setUpMap();
					loadLayerButtons();
				}
			}
		});

		try {
			foto360.setVisibility(View.GONE);
		} catch (Exception e) { }

	}

	public void setUpMap() {
		try {
			// Reloads the base image if it is missing; normally setDefault has already loaded it.
			if (baseDrawable == null) {
				setBaseDrawableFromSVG();
			}
			// The section color string is parsed by Color.parseColor, for example "#FFFFFF".
			background.setBackgroundColor(Color.parseColor(mapSections.get(sectorShow).getColor()));
			// LayerDrawable draws index 0 at the bottom, so the base stays under the overlays in
			// toggle order.
			Drawable[] drawables = new Drawable[drawableList.size()];
			for (int i = 0; i < drawableList.size(); i++) {
				drawables[i] = drawableList.get(i);
			}
			LayerDrawable layerDrawable = new LayerDrawable(drawables);
			// Discards any cached bitmap of the previous image before the new stack is shown.
			imageView.destroyDrawingCache();
			imageView.setImageDrawable(layerDrawable);
		} catch (NullPointerException npl) {
			// A null view or section field, for example before initViews runs, is logged instead
			// of crashing.
			Log.e("MapsAirportFragment", "setUpMap() -> NullPointerException: " + npl.getMessage());
		}
	}

	public void setDefault() {
		// A new list rather than a cleared one, so no earlier overlays carry over.
		drawableList = new ArrayList<>();
		baseDrawable = null;
		accessDrawable = null;
		bathDrawable = null;
		shopDrawable = null;
		entesDrawable = null;
		vipDrawable = null;

		imageView.setZoom(1.0F);

		// Loaded last so the base becomes the first and only entry of the fresh stack.
		setBaseDrawableFromSVG();
	}

	public Drawable getDrawableFromSVG(String type) {
		SVGBuilder svgBuilder = new SVGBuilder();
		// For an airport short name "ABC" and section "t1_base", the type "_accesos" gives the
		// resource "abc_t1_accesos".
		svgBuilder.readFromResource(getResources(), getMapResounce(MobileAirportsService.getInstance(getActivity())
				.getCurrentAirport().getShortName().toLowerCase() + "_" + sectorName.replace("_base", "") + type));
		return svgBuilder.build().getDrawable();
	}

	public void setBaseDrawableFromSVG() {
		// The base resource is named from the airport short name and the full section name, for
		// example "abc_t1_base".
		sectorName = mapSections.get(sectorShow).getSectionName().toLowerCase();
		SVGBuilder svgBuilder = new SVGBuilder();
		svgBuilder.readFromResource(getResources(), getMapResounce(MobileAirportsService.getInstance(getActivity())
				.getCurrentAirport().getShortName().toLowerCase() + "_" + sectorName));
		baseDrawable = svgBuilder.build().getDrawable();
		drawableList.add(baseDrawable);
	}

	public int getMapResounce(String mapCode) {
		// getIdentifier returns 0 when no raw resource has that name.
		return getResources().getIdentifier(mapCode, "raw", getActivity().getPackageName());
	}

	@Override
	public boolean onTouch(View view, MotionEvent motionEvent) {
		// Returning false leaves the event unconsumed, so the TouchImageView still handles its own
		// panning and zooming.
		return false;
	}
}
