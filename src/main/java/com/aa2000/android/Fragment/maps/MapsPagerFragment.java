package com.aa2000.android.Fragment.maps;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.View;
import android.widget.Toast;

import com.aa2000.android.Adapter.ViewPagerAdapter;
import com.aa2000.android.Fragment.base.TabManagerFragment;
import com.aa2000.android.Interface.OnServiceFinish;
import com.aa2000.android.Model.AirportMapData;
import com.aa2000.android.Model.TabItem;
import com.aa2000.android.R;
import com.aa2000.android.Service.MobileAirportsService;

import java.util.ArrayList;
import java.util.List;

/**
 * Map section of the side menu: the current airport's terminal map (MapsAirportFragment). Its
 * sections come from the map data that choosing the airport requested; when that has not arrived
 * yet it is requested here and the page is rebuilt once it comes.
 */
public class MapsPagerFragment extends TabManagerFragment {

    private AirportMapData mapData;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mapData = MobileAirportsService.getInstance(getActivity()).getCurrentAirportMapData();
    }

    @Override
    protected FragmentStatePagerAdapter setTabs() {
        List<TabItem> tabItemList = new ArrayList<>();
        MapsAirportFragment mapsFragment = (MapsAirportFragment) Fragment.instantiate(getActivity(), MapsAirportFragment.class.getName());
        // Without sections the map page stays empty (MapsAirportFragment builds nothing).
        if (mapData != null && !mapData.getMapSection().isEmpty()) {
            mapsFragment.setMapSections(mapData.getMapSection());
        }
        tabItemList.add(new TabItem(mapsFragment, getString(R.string.menu_map)));
        return new ViewPagerAdapter(getChildFragmentManager(), tabItemList);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setToolbarTitle(getString(R.string.menu_map));
        if (mapData == null) {
            loadMapData();
        }
    }

    private void loadMapData() {
        MobileAirportsService service = MobileAirportsService.getInstance(getActivity());
        service.getAirportMap(service.getCurrentAirport().getShortName(), new OnServiceFinish<AirportMapData>() {
            @Override
            public void onFinish(AirportMapData data) {
                if (getView() == null || data == null) {
                    return;
                }
                mapData = data;
                viewPager.setAdapter(setTabs());
            }

            @Override
            public void onError(String message) {
                if (isAdded() && message != null) {
                    Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
