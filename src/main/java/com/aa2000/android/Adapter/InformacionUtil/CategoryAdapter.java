/*
 * Lists categories as RecyclerView rows, each with a name and an image resource. The constructor
 * copies the given list into its own ArrayList, so later changes to the caller's list aren't seen,
 * and an empty list gives zero rows. Every inflated row gets one click handler that passes only
 * the tapped view to the shared OnClickListener.
 */
package com.aa2000.android.Adapter.InformacionUtil;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.aa2000.android.Interface.OnClickListener;
import com.aa2000.android.Model.Category;
import com.aa2000.android.R;

import java.util.ArrayList;
import java.util.List;

public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.CategoryViewHolder> {
    private OnClickListener onClickListener;

    protected Context context;
    private List<Category> categories;

    public CategoryAdapter(Context context, List<Category> categories, OnClickListener onClickListener) {
        this.context = context;
        this.categories = new ArrayList<>();
        // addAll throws NullPointerException on a null list, so callers must pass a list, even if
        // empty.
        this.categories.addAll(categories);

        this.onClickListener = onClickListener;
    }

    @Override
    public CategoryViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.adapter_categoryitem, viewGroup, false);
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Read at tap time, so the OnClickListener given to the constructor must be
                // non-null.
                CategoryAdapter.this.onClickListener.onClick(view);
            }
        });
        return new CategoryViewHolder(v);
    }

    @Override
    public void onBindViewHolder(CategoryViewHolder categoryViewHolder, int position) {
        onCategoryItem(categoryViewHolder, position);
        setImageView(categoryViewHolder, categories.get(position));
    }

    @Override
    public int getItemCount() {
        return categories.size();
    }

    private void onCategoryItem(CategoryViewHolder categoryViewHolder, int position) {
        Category category = categories.get(position);

        categoryViewHolder.textViewName.setText(category.getName());

        setImageView(categoryViewHolder, category);

    }

    protected void setImageView(CategoryViewHolder categoryViewHolder, Category category){
        // Clearing first drops the image a recycled holder showed before the new resource goes in.
        categoryViewHolder.imageView.setImageDrawable(null);
        int i  = category.getImage();
        Log.e("image", "image: " + i);
        // getImage is taken as a drawable resource id; setImageResource decodes it on the UI
        // thread while binding.
        categoryViewHolder.imageView.setImageResource(i);
    }

    @Override
    public long getItemId(int v){
        // The position is the id, so with stable ids turned on, ids follow positions rather than
        // categories.
        return v;
    }

    protected class CategoryViewHolder extends RecyclerView.ViewHolder {

        ImageView imageView;
        TextView textViewName;


        public CategoryViewHolder(View categoryItemView) {
            super(categoryItemView);

            imageView = (ImageView) categoryItemView.findViewById(R.id.category_image_view);
            textViewName = (TextView) categoryItemView.findViewById(R.id.category_name_text_view);

        }
    }
}
