/*
 * Builds an AlertDialog from a caller-supplied layout that carries its own title, icon, divider,
 * wheel picker and two buttons, instead of the platform's title bar. The constructor inflates the
 * layout, installs it with setView and caches each child view in a public field, so callers can
 * attach listeners or read the wheel directly. The title, icon and color setters write straight
 * into those cached views. They therefore work only after construction, and only if the layout
 * contains the expected ids.
 */
package com.aa2000.android.Fragment.vip;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.aa2000.android.R;
import com.aa2000.android.Util.Wheel.WheelView;

public class CustomAlertDialog extends AlertDialog {

    public View mDialogView;
    public TextView mTitle;

    public ImageView mIcon;
    public View mDivider;
    public WheelView mWheelView;
    public Button btnCancelDialog;
    public Button btnConfigDialog;

    public CustomAlertDialog(Context context, int layoutResource, String title) {
        super(context);
        // Removes the window's own title bar so that only the layout's alertTitle view shows a
        // title; this request has to run before any content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialogView = View.inflate(context, layoutResource, null);
        setView(mDialogView);

        mTitle = (TextView) mDialogView.findViewById(R.id.alertTitle);
        mTitle.setTextSize(20);
        mTitle.setText(title);
        mTitle.setTextColor(context.getResources().getColor(R.color.vip_dark_gold_field));

        mIcon = (ImageView) mDialogView.findViewById(R.id.icon);
        mDivider = mDialogView.findViewById(R.id.titleDivider);

        mWheelView = (WheelView) mDialogView.findViewById(R.id.wheelView);
        btnCancelDialog = (Button) mDialogView.findViewById(R.id.btnCancelDialog);
        btnConfigDialog = (Button) mDialogView.findViewById(R.id.btnConfigDialog);
    }

    /**
     * Color.parseColor throws IllegalArgumentException if the string is not a recognised color
     * such as "#RRGGBB".
     */
    public CustomAlertDialog setDividerColor (String hexColor) {
        mDivider.setBackgroundColor(Color.parseColor(hexColor));
        return this;
    }

    @Override
    public void setTitle(CharSequence title) {
        mTitle.setText(title);
    }

    public CustomAlertDialog setTitleColor(String color) {
        mTitle.setTextColor(Color.parseColor(color));
        return this;
    }

    @Override
    public void setIcon(int resourceId) {
        mIcon.setImageResource(resourceId);
    }

    @Override
    public void setIcon(Drawable icon) {
        mIcon.setImageDrawable(icon);
    }

    public CustomAlertDialog setCustomView(int viewId, Context context) {
        View customView = View.inflate(context, viewId, null);
        FrameLayout customViewHolder = (FrameLayout) mDialogView.findViewById(R.id.customPanel);
        customViewHolder.addView(customView);
        return this;
    }
}
