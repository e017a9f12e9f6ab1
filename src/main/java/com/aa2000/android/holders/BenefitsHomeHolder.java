/*
 * Binds a GenericListItem to a home card: sets the title, then picks the image source, using a
 * drawable resource id before an image URL loaded through Universal Image Loader.
 */
package com.aa2000.android.holders;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.aa2000.android.Fragment.home_new_2018.home_new_models.generic_model_list.GenericListItem;
import com.aa2000.android.R;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * One benefit card of the home: its name and picture (a URL, or a drawable when given one).
 */
public class BenefitsHomeHolder extends RecyclerView.ViewHolder {

    private TextView tv_title;
    private ImageView imgv_icon;

    public BenefitsHomeHolder(View view) {
        super(view);
        tv_title = (TextView) view.findViewById(R.id.tv_title);
        imgv_icon = (ImageView) view.findViewById(R.id.imgv_icon);
    }

    public void onBind(GenericListItem item) {
        tv_title.setText(item.getName());
        // Layouts without an icon view get only the title.
        if (imgv_icon == null) {
            return;
        }
        // A nonzero resource id wins. When neither source is given, the view keeps whatever image
        // it already showed, which a recycled holder may carry over from another item.
        if (item.getImageR() != 0) {
            imgv_icon.setImageResource(item.getImageR());
        } else if (item.getImage() != null) {
            ImageLoader.getInstance().displayImage(item.getImage(), imgv_icon);
        }
    }
}
