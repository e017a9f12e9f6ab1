/*
 * Base for list screens whose view holds a CoordinatorLayout, an AppBarLayout, a RecyclerView with
 * pull-to-refresh, and an empty-state panel. onCreateView inflates the layout, and onViewCreated
 * looks up each view into a field, so subclasses can use those fields only from onViewCreated on.
 * A pull-to-refresh gesture calls the abstract refreshList, where the subclass reloads its data.
 * setEmptyState and hideEmptyState swap the list and the empty-state panel.
 */
package com.aa2000.android.Fragment.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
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

// Fragment that manage a list that contains a header animated
public abstract class ListHeaderManagerFragment extends BaseFragment {

    protected CoordinatorLayout mainContainer;
    protected SwipeRefreshLayout swipeRefresh;
    protected RecyclerView recyclerView;
    /**
     * Kept in a field so subclasses reach the same manager that the RecyclerView uses.
     */
    protected LinearLayoutManager layoutManager;
    /**
     * Set from outside through setCategoryID; nothing in this class reads it, so its meaning is
     * left to subclasses.
     */
    protected String categoryID;
    protected LinearLayout emptyContainer;
    protected LinearLayout emptyFlightContainer;
    private RelativeLayout emptyStateContainer;
    protected AppBarLayout appBarLayout;
    protected Button btnsearhFlight;
    private ImageView emptyStateImage;
    private TextView emptyStateText;
    private TextView emptyStateTextDescription;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment machinery adds the returned view to the
        // container itself; attaching here as well would add it twice.
        return inflater.inflate(R.layout.fragment_header_list_manager, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // At this point getView() is the view inflated in onCreateView. Each lookup assumes its id
        // exists in that layout; a missing id leaves the field null and the later calls on it
        // throw NullPointerException.
        appBarLayout = (AppBarLayout) getView().findViewById(R.id.appbar);
        recyclerView = (RecyclerView) getView().findViewById(R.id.recyclerView);
        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        // Tells the RecyclerView that adapter changes never alter its own size, so it can skip
        // relayout of itself when items change.
        recyclerView.setHasFixedSize(true);
        swipeRefresh = (SwipeRefreshLayout) getView().findViewById(R.id.swipeRefresh);
        swipeRefresh.setColorSchemeColors(getResources().getColor(R.color.colorAccent));
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The spinner keeps turning until something calls
                // swipeRefresh.setRefreshing(false), and nothing in this class does, so
                // refreshList must stop it.
                refreshList();
            }
        });
        mainContainer = (CoordinatorLayout) getView().findViewById(R.id.main_content);
        emptyContainer = (LinearLayout) getView().findViewById(R.id.emptyStateContainer);
        emptyFlightContainer = (LinearLayout) getView().findViewById(R.id.emptyFlightContainer);
        btnsearhFlight = (Button) getView().findViewById(R.id.buttonEmptyFlight);
        //Empty state
        emptyStateContainer = (RelativeLayout) getView().findViewById(R.id.emptyStateLinear);
        emptyStateImage = (ImageView) getView().findViewById(R.id.emptyStateImage);
        emptyStateText = (TextView) getView().findViewById(R.id.emptyStateTextGeneral);
        emptyStateTextDescription = (TextView) getView().findViewById(R.id.emptyStateTextDescription);
    }

    public void setCategoryID(String categoryID) {
        this.categoryID = categoryID;
    }

    public abstract void refreshList();

    /**
     * Shows the list again in place of the empty-state panel, for a reload.
     */
    protected void hideEmptyState() {
        // Must run after onViewCreated, because the fields are null before then.
        recyclerView.setVisibility(View.VISIBLE);
        emptyStateContainer.setVisibility(View.GONE);
    }

    /**
     * Hides the list and shows the empty-state panel; hideEmptyState shows the list again. A
     * null icon or text keeps what was shown before. A null description clears the old one.
     */
    public void setEmptyState(Integer icon, Integer text, Integer textDescription) {
        // Like hideEmptyState, this needs onViewCreated to have run first.
        recyclerView.setVisibility(View.GONE);
        emptyStateContainer.setVisibility(View.VISIBLE);
        if (icon != null) {
            emptyStateImage.setImageResource(icon);
        }
        if (text != null) {
            emptyStateText.setText(text);
        }
        // Example: a first call setEmptyState(a, b, c) followed by setEmptyState(null, null, null)
        // keeps icon a and title b but blanks description c.
        if (textDescription != null) {
            emptyStateTextDescription.setText(textDescription);
        } else {
            emptyStateTextDescription.setText("");
        }
    }
}
