package com.aa2000.android.holders;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.aa2000.android.Fragment.home_new_2018.home_new_models.generic_model_list.GenericListItem;
import com.aa2000.android.R;

/**
 * One quick-access tile of the home (scan boarding pass, scan parking ticket, checklist). The
 * layout's root sends the click to MenuActivity.showDireccAccess, which tells the tiles apart by
 * the name kept as tv_name's tag.
 */
public class DirectAccessHomeHolder extends RecyclerView.ViewHolder {

    private TextView tv_name;
    private ImageView imgv_icon;

    public DirectAccessHomeHolder(View view) {
        super(view);
        tv_name = (TextView) view.findViewById(R.id.tv_name);
        imgv_icon = (ImageView) view.findViewById(R.id.imgv_icon);
    }

    public void onBind(GenericListItem item) {
        tv_name.setText(item.getName());
        tv_name.setTag(item.getName());
        if (imgv_icon == null) {
            return;
        }
        if (item.getImageR() != 0) {
            imgv_icon.setImageResource(item.getImageR());
        }
    }
}
