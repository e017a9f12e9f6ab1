/*
 * Lists GlubitsResponse entries as rows with an optional logo loaded by Picasso, a name and an
 * optional HTML-formatted location. The constructor copies the given list, and each tapped row
 * view goes to the shared OnClickListener. Binding catches NullPointerException from the fill, so
 * a row whose data throws one keeps whatever the holder showed before the throw.
 */
package com.aa2000.android.Adapter.InformacionUtil;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.aa2000.android.Interface.OnClickListener;
import com.aa2000.android.Model.GlubitsResponse;
import com.aa2000.android.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class CategoryListAdapter extends RecyclerView.Adapter<CategoryListAdapter.DetailCategoryViewHolder> {

    private OnCallClick onCallClick;
    private OnClickListener onClickListener;

    protected Context context;
    private List<GlubitsResponse> categories;

    public CategoryListAdapter(Context context, List<GlubitsResponse> categories, OnClickListener onClickListener) {
        this.context = context;
        this.categories = new ArrayList<>();
        this.categories.addAll(categories);

        this.onClickListener = onClickListener;
    }

    public OnCallClick getOnCallClick() {
        return onCallClick;
    }

    public void setOnCallClick(OnCallClick onCallClick){
        this.onCallClick = onCallClick;
    }

    @Override
    public DetailCategoryViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.adapter_detailedcategoryitem, viewGroup, false);
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Read at tap time, so the OnClickListener given to the constructor must be
                // non-null.
                CategoryListAdapter.this.onClickListener.onClick(view);
            }
        });
        return new DetailCategoryViewHolder(v);
    }

    @Override
    public void onBindViewHolder(DetailCategoryViewHolder detailCategoryViewHolder, int position) {
        try {
            // Because the exception is swallowed, a null entry in the list, for example, leaves a
            // recycled holder showing the previous entry's content.
            onCategoryItem(detailCategoryViewHolder, position);
        } catch (NullPointerException e){

        }
    }

    @Override
    public int getItemCount() {
        return categories.size();
    }

    private void onCategoryItem(DetailCategoryViewHolder categoryViewHolder, int position) throws NullPointerException {
        GlubitsResponse category = categories.get(position);

        // Only a non-empty logo URL that differs from one fixed URL is loaded; for that string,
        // null or empty, the image view is hidden and Picasso isn't called.
        if(category.getImageLogo() != null && category.getImageLogo().length() > 0 && !category.getImageLogo().equals("http://dev.backend.example/api-backend/media/img/no_imagen.png")){
            Picasso.with(context)
                    .load(category.getImageLogo())
                    .placeholder(category.getDefaultImage())
                    .error(category.getDefaultImage())
                    .into(categoryViewHolder.imageView);
            categoryViewHolder.imageView.setVisibility(View.VISIBLE);
        }else{
            categoryViewHolder.imageView.setVisibility(View.GONE);
        }

        categoryViewHolder.textViewName.setText(category.getName());

        if(category.getLocation() != null && !category.getLocation().isEmpty()){
            // Location is parsed as HTML, so tags in it render as formatting instead of showing as
            // text.
            categoryViewHolder.textViewLocation.setText(Html.fromHtml(category.getLocation()));
            categoryViewHolder.textViewLocation.setVisibility(View.VISIBLE);
        }else{
            // Both branches set visibility on every bind, so a recycled row never keeps the
            // previous entry's location.
            categoryViewHolder.textViewLocation.setVisibility(View.GONE);
        }
    }

    @Override
    public long getItemId(int v){
        return v;
    }

    /**
     * Looks up the logo, name and location views once per inflated row.
     */
    protected class DetailCategoryViewHolder extends RecyclerView.ViewHolder {

        ImageView imageView;
        TextView textViewName;
        TextView textViewDescription;
        TextView textViewLocation;

        public DetailCategoryViewHolder(View categoryItemView) {
            super(categoryItemView);

            imageView = (ImageView) categoryItemView.findViewById(R.id.detailed_category_image);
            textViewName = (TextView) categoryItemView.findViewById(R.id.detailed_category_name);
            textViewLocation = (TextView) categoryItemView.findViewById(R.id.detailed_category_location_info);
        }
    }
    public interface OnCallClick{
        void onCallClick(int position);
    }
}
