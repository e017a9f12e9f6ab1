/*
 * Binds one home-screen section holding a horizontally scrolling list. On each bind that shows the
 * section, onBind sets the title. It also gives the inner RecyclerView a new horizontal
 * LinearLayoutManager and a new HomeHorizontalAdapter built from the container. A section that is
 * not shown is hidden and collapsed to zero size.
 */
package com.aa2000.android.holders;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aa2000.android.Adapter.home.HomeHorizontalAdapter;
import com.aa2000.android.Fragment.home_new_2018.home_new_models.generic_model_list.ContentType;
import com.aa2000.android.Fragment.home_new_2018.home_new_models.generic_model_list.GenericListContainer;
import com.aa2000.android.R;

public class HorizontalHomeHolder extends RecyclerView.ViewHolder {

    private Context context;
    private String TAG = HorizontalHomeHolder.class.getName();
    private LinearLayout ctxHorizontal;
    private TextView tv_title;
    private RecyclerView recycler;
    private HomeHorizontalAdapter dataAdapter;

    public HorizontalHomeHolder(View itemView) {
        super(itemView);

        ctxHorizontal = (LinearLayout) itemView.findViewById(R.id.ctxHorizontal);
        tv_title = (TextView) itemView.findViewById(R.id.tv_title);
        recycler = (RecyclerView) itemView.findViewById(R.id.recycler);
    }


    public void onBind(Context context, GenericListContainer sources) {
        this.context = context;
        Log.e(TAG, sources.getType().name() + ", size: " + String.valueOf(sources.getItems().size()));
        // An empty flight list is still shown; other empty lists are hidden
        if (sources.getItems().size() > 0 || (sources.getItems().size() == 0 && sources.getType().name().equals(ContentType.HORIZONTAL_FLIGHT.name()))) {
            Log.e(TAG, sources.getType().name() + "-A");
            tv_title.setText(sources.getTitle());
            // Because a new layout manager and adapter are made on every bind, the inner list does
            // not keep the scroll position of the container this holder showed before.
            LinearLayoutManager horizontalLayoutManagaer = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
            recycler.setLayoutManager(horizontalLayoutManagaer);
            dataAdapter = new HomeHorizontalAdapter(context, sources);
            recycler.setAdapter(dataAdapter);
            ctxHorizontal.setVisibility(View.VISIBLE);
            ctxHorizontal.setLayoutParams(
                    new RecyclerView.LayoutParams(
                            RecyclerView.LayoutParams.MATCH_PARENT,
                            RecyclerView.LayoutParams.WRAP_CONTENT
                    ));
        } else {
            Log.e(TAG, sources.getType().name() + "-B");
            ctxHorizontal.setVisibility(View.GONE);
            // Zero-size params collapse the hidden section. The visible branch resets full-width
            // params because recycled holders keep the last params set.
            ctxHorizontal.setLayoutParams(
                    new RecyclerView.LayoutParams(
                            0, 0
                    ));
        }
    }
}
