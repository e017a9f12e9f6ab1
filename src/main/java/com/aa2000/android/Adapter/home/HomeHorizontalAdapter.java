/*
 * Fills one horizontal home row from a single GenericListContainer, and every card in the row
 * shares that container's ContentType. getItemViewType derives the type from the container alone,
 * so every position in a row gets the same holder class. onCreateViewHolder inflates the matching
 * card layout, and onBindViewHolder passes it the item at that position. A flights row whose item
 * list is empty still reports one item, and that placeholder card's holder is bound with null plus
 * the container's internet flag.
 */
package com.aa2000.android.Adapter.home;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.aa2000.android.Fragment.home_new_2018.home_new_models.generic_model_list.ContentType;
import com.aa2000.android.Fragment.home_new_2018.home_new_models.generic_model_list.GenericListContainer;
import com.aa2000.android.Fragment.home_new_2018.home_new_models.generic_model_list.GenericListItem;
import com.aa2000.android.R;
import com.aa2000.android.holders.BenefitsHomeHolder;
import com.aa2000.android.holders.DirectAccessHomeHolder;
import com.aa2000.android.holders.MyFlightsHomeHolder;
import com.aa2000.android.holders.PronocticsHomeHolder;

public class HomeHorizontalAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type codes returned by getItemViewType and matched in the create and bind switches.
     */
    private final int HORIZONTAL_PRONOCTICS = 1;
    private final int HORIZONTAL_BENEFIC = 2;
    private final int HORIZONTAL_DIRECT_ACCESS = 3;
    public final int HORIZONTAL_FLIGHT = 4;
    private final int HORIZONTAL_FLIGHT_EMPTY = 5;

    private Context context;
    protected GenericListContainer containers;

    public HomeHorizontalAdapter(Context context, GenericListContainer containers) {
        this.context = context;
        this.containers = containers;
    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;

        switch (viewType) {
            case HORIZONTAL_PRONOCTICS:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_recycler_child_home_prognosis, parent, false);
                return new PronocticsHomeHolder(view);
            case HORIZONTAL_BENEFIC:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_recycler_child_home_benefits, parent, false);
                return new BenefitsHomeHolder(view);
            case HORIZONTAL_DIRECT_ACCESS:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_recycler_child_home_direct_access, parent, false);
                return new DirectAccessHomeHolder(view);
            case HORIZONTAL_FLIGHT:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_recycler_child_home_my_flight, parent, false);
                return new MyFlightsHomeHolder(view);
            // Content types not matched in getItemViewType come back as 0 from the superclass and
            // end up here.
            default:
                return null;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        switch (holder.getItemViewType()) {
            case HORIZONTAL_PRONOCTICS:
                ((PronocticsHomeHolder) holder).onBind((GenericListItem) containers.getItems().get(position));
                break;
            case HORIZONTAL_BENEFIC:
                ((BenefitsHomeHolder) holder).onBind((GenericListItem) containers.getItems().get(position));
                break;
            case HORIZONTAL_DIRECT_ACCESS:
                ((DirectAccessHomeHolder) holder).onBind((GenericListItem) containers.getItems().get(position));
                break;
            case HORIZONTAL_FLIGHT:
                ((MyFlightsHomeHolder) holder).onBind(context, containers.getItems().size() == 0 ? null : (GenericListItem) containers.getItems().get(position), containers.isHasInternt());
                break;
        }
    }

    @Override
    public int getItemCount() {
        // an empty flight list still shows one placeholder card
        if (containers != null && containers.getItems() != null
                && containers.getType().equals(ContentType.HORIZONTAL_FLIGHT) && containers.getItems().size() == 0) {
            // For example, a flights container with 0 items counts 1, while an empty benefits row
            // counts 0.
            return 1;
        }
        // A null container or a null item list gives 0, even for a flights row, since the
        // placeholder case above needs a non-null list.
        return containers != null && containers.getItems() != null ?
                containers.getItems().size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // The position is ignored: the type depends only on the container, so one row never mixes
        // card kinds.
        if (containers.getType().equals(ContentType.HORIZONTAL_PRONOCTICS)) {
            return HORIZONTAL_PRONOCTICS;
        } else if (containers.getType().equals(ContentType.HORIZONTAL_BENEFIC)) {
            return HORIZONTAL_BENEFIC;
        } else if (containers.getType().equals(ContentType.HORIZONTAL_DIRECT_ACCESS)) {
            return HORIZONTAL_DIRECT_ACCESS;
        } else if (containers.getType().equals(ContentType.HORIZONTAL_FLIGHT)) {
            return HORIZONTAL_FLIGHT;
        }

        // Returns 0, which onCreateViewHolder answers with null.
        return super.getItemViewType(position);
    }
}
