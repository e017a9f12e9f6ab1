/*
 * Loads a list of airports from the service and shows only those with a non-empty phone number in
 * a RecyclerView with dividers. Tapping a row's call button dials that airport through the host
 * activity. The filtered list is the one handed to the adapter, so it is also the list
 * callListener indexes.
 */
package com.aa2000.android.Fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.aa2000.android.Activity.HomeActivity;
import com.aa2000.android.Adapter.Airports33Adapter;
import com.aa2000.android.Fragment.base.BaseFragment;
import com.aa2000.android.Interface.CallButtonListener;
import com.aa2000.android.Interface.OnServiceFinish;
import com.aa2000.android.Model.Airports33;
import com.aa2000.android.R;
import com.aa2000.android.Service.MobileAirportsService;
import com.aa2000.android.Util.ListItemDecorator;

import java.util.ArrayList;
import java.util.List;

public class Institutional33AiportsFragment extends BaseFragment implements CallButtonListener
{
	private RecyclerView recyclerView;
	private List<Airports33> airports33List;
	private List<Airports33> filterList;

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
	{
		return inflater.inflate(R.layout.fragment_33airports, container, false);
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);

		// The layout manager is set here, before the request is made; the adapter is attached only
		// once the result arrives.
		recyclerView = (RecyclerView) getView().findViewById(R.id.recycler33Airports);
		recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

		getAiports();
	}

	public void getAiports()
	{
		MobileAirportsService.getInstance(getActivity()).partyDetail(new OnServiceFinish<Airports33>(){

			@Override
			public void onFinish(List<Airports33> list)
			{
				super.onFinish(list);
				airports33List = list;

				// Rebuilt on each result; entries whose phone equals "" are dropped, so the
				// adapter and callListener share the same positions.
				filterList = new ArrayList<>();
				for (Airports33 airport : airports33List)
				{
					if (!airport.getTelefono().equals(""))
					{
						filterList.add(airport);
					}
				}

				Airports33Adapter adapter;

				try
				{
					adapter = new Airports33Adapter(getActivity(), Institutional33AiportsFragment.this);
					adapter.setAirports33List(filterList);
					recyclerView.addItemDecoration(new ListItemDecorator(getResources().getDrawable(R.drawable.item_divider)));
					recyclerView.setAdapter(adapter);
				}
				catch (Exception e)
				{
					// no show data
				}
			}

			// Errors are ignored, leaving the list empty.
			@Override
			public void onError(String error)
			{

			}
		}, "");
	}

	@Override
	public void callListener(int pos)
	{
		// positions refer to the filtered list shown by the adapter
		String phone = "tel:+" + filterList.get(pos).getTelefono().trim();
		((HomeActivity)getActivity()).checkAndCallPhone(phone);
	}
}
