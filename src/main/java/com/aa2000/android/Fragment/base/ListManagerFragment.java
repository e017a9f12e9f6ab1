/*
 * Base for plain list screens. It does the same setup as ListHeaderManagerFragment, but without
 * the app bar or coordinator, and it keeps no layout manager field. onViewCreated binds the views,
 * a pull-to-refresh gesture calls the abstract refreshList, and setEmptyState hides the list
 * behind the empty-state panel.
 */
package com.aa2000.android.Fragment.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aa2000.android.R;

// Fragment that manage a list
public abstract class ListManagerFragment extends BaseFragment {

    protected SwipeRefreshLayout swipeRefresh;
    protected RecyclerView recyclerView;
    protected String categoryID;
    protected LinearLayout emptyContainer;
    protected LinearLayout emptyFlightContainer;
    private RelativeLayout emptyStateContainer;
    protected Button btnsearhFlight;
    private ImageView emptyStateImage;
    private TextView emptyStateText;
    private TextView emptyStateTextDescription;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment machinery attaches the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_list_manager, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = (RecyclerView) getView().findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The adapter's changes are declared never to resize the RecyclerView, which lets it skip
        // relayout of itself.
        recyclerView.setHasFixedSize(true);
        swipeRefresh = (SwipeRefreshLayout) getView().findViewById(R.id.swipeRefresh);
        swipeRefresh.setColorSchemeColors(getResources().getColor(R.color.colorAccent));

        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Nothing here stops the spinner, so refreshList must call
                // swipeRefresh.setRefreshing(false) once the reload ends.
                refreshList();
            }
        });
        emptyContainer = (LinearLayout) getView().findViewById(R.id.emptyStateContainer);
        emptyFlightContainer = (LinearLayout) getView().findViewById(R.id.emptyFlightContainer);
        btnsearhFlight = (Button) getView().findViewById(R.id.buttonEmptyFlight);
        //Empty state
        emptyStateContainer = (RelativeLayout) getView().findViewById(R.id.emptyStateLinear);
        emptyStateImage = (ImageView) getView().findViewById(R.id.emptyStateImage);
        emptyStateText = (TextView) getView().findViewById(R.id.emptyStateTextGeneral);
        emptyStateTextDescription = (TextView) getView().findViewById(R.id.emptyStateTextDescription);
    }
    /**
     * Only stored; subclasses decide what the id is used for.
     */
    public void setCategoryID(String categoryID){
        this.categoryID = categoryID;
    }

    public abstract void refreshList();

    /**
     * This class has no method that shows the list again. Since the panel field is private, a
     * subclass can only set recyclerView back to VISIBLE, and the panel then stays visible too. It
     * needs onViewCreated to have run first.
     */
    public void setEmptyState(Integer icon, Integer text, Integer textDescription) {
        recyclerView.setVisibility(View.GONE);
        emptyStateContainer.setVisibility(View.VISIBLE);
        if (icon != null) {
            emptyStateImage.setImageResource(icon);
        }
        if (text != null) {
            emptyStateText.setText(text);
        }
        // A null description leaves the previous one in place. For example, (a, b, c) then (null,
        // null, null) still shows a, b and c.
        if (textDescription != null) {
            emptyStateTextDescription.setText(textDescription);
        }
    }
}
