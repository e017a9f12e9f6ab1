/*
 * RecyclerView adapter listing parking categories by name and reporting the category of a tapped
 * row to a ParkingCategoryListener. Rows reuse the news row layout, whose newsTitle view holds the
 * category name.
 */
package com.aa2000.android.Adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.aa2000.android.Model.ParkingCategory;
import com.aa2000.android.R;

import java.util.List;

public class CategoriesAdapter extends RecyclerView.Adapter<CategoriesAdapter.ParkingCategoryHolder> {

    private List<ParkingCategory> categories;
    private Context context;

    private ParkingCategoryListener listener;

    public CategoriesAdapter(List<ParkingCategory> categories, Context context, ParkingCategoryListener listener) {
        this.categories = categories;
        this.context = context;
        this.listener = listener;
    }

    public interface ParkingCategoryListener {
        void onCategorySelected(ParkingCategory category);
    }

    public class ParkingCategoryHolder extends RecyclerView.ViewHolder {
        private TextView titleText;

        public ParkingCategoryHolder(View itemView) {
            super(itemView);
            titleText = (TextView) itemView.findViewById(R.id.newsTitle);
        }

        /**
         * Sets a new click listener on every bind, so a recycled row reports the category it
         * currently shows rather than an earlier one.
         */
        public void onBind(final ParkingCategory category, final ParkingCategoryListener listener) {
            titleText.setText(category.getNameField());
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onCategorySelected(category);
                }
            });
        }
    }

    @Override
    public ParkingCategoryHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View newView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_news, parent, false);
        return new ParkingCategoryHolder(newView);
    }

    /**
     * Replaces the list and redraws every row. The new list must not be null, since getItemCount
     * reads its size.
     */
    public void setCategories(List<ParkingCategory> categories) {
        this.categories = categories;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(ParkingCategoryHolder holder, int position) {
        holder.onBind(categories.get(position), listener);
    }

    @Override
    public int getItemCount() {
        return categories.size();
    }
}
