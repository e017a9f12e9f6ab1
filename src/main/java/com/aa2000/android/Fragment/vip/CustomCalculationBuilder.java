/*
 * Extends AlertDialog.Builder so that a dialog is assembled from a custom layout with its own
 * title, message, icon, divider and OK button. The constructor inflates the layout once and caches
 * its children. Each setter then writes into those views and returns this for chaining, bypassing
 * the builder's standard title and message handling. show() hides the layout's top panel when the
 * title is empty and then defers to the builder. The OK button is exposed through getButtonOk so
 * that callers attach their own click handling.
 */
package com.aa2000.android.Fragment.vip;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.aa2000.android.R;

public class CustomCalculationBuilder extends AlertDialog.Builder {

    private View mDialogView;
    private TextView mTitle;
    private TextView mMessage;
    private ImageView mIcon;
    private View mDivider;
    private Button mButtonOk;

    public CustomCalculationBuilder(Context context, int layoutResource) {
        super(context);
        mDialogView = View.inflate(context, layoutResource, null);
        setView(mDialogView);

        mTitle = (TextView) mDialogView.findViewById(R.id.alertTitle);
        mMessage = (TextView) mDialogView.findViewById((R.id.message));
        mIcon = (ImageView) mDialogView.findViewById(R.id.icon);
        mDivider = mDialogView.findViewById(R.id.titleDivider);
        mButtonOk = (Button) mDialogView.findViewById(R.id.btnOk);
    }

    public CustomCalculationBuilder setDividerColor (String hexColor) {
        mDivider.setBackgroundColor(Color.parseColor(hexColor));
        return this;
    }

    @Override
    public CustomCalculationBuilder setTitle(CharSequence title) {
        mTitle.setText(title);
        return this;
    }

    public CustomCalculationBuilder setTitleColor(String color) {
        mTitle.setTextColor(Color.parseColor(color));
        return this;
    }

    @Override
    public CustomCalculationBuilder setMessage(int messageResourceId) {
        mMessage.setText(messageResourceId);
        return this;
    }

    @Override
    public CustomCalculationBuilder setMessage(CharSequence message) {
        mMessage.setText(message);
        return this;
    }

    @Override
    public CustomCalculationBuilder setIcon(int resourceId) {
        mIcon.setImageResource(resourceId);
        return this;
    }

    @Override
    public CustomCalculationBuilder setIcon(Drawable icon) {
        mIcon.setImageDrawable(icon);
        return this;
    }

    /**
     * Each call inflates another view and adds it to the customPanel FrameLayout, so repeated
     * calls stack views on top of each other.
     */
    public CustomCalculationBuilder setCustomView(int viewId, Context context) {
        View customView = View.inflate(context, viewId, null);
        FrameLayout customViewHolder = (FrameLayout) mDialogView.findViewById(R.id.customPanel);
        customViewHolder.addView(customView);
        return this;
    }

    @Override
    public AlertDialog show() {

        // When the title text equals the empty string, the whole topPanel is set to GONE so the
        // dialog shows no blank header.
        if (mTitle.getText().equals("")) {
            mDialogView.findViewById(R.id.topPanel).setVisibility(View.GONE);
        }

        return super.show();
    }

    public void setMessageSize (float size) {
        mMessage.setTextSize(size);
    }

    public Button getButtonOk () {
        return mButtonOk;
    }

}
