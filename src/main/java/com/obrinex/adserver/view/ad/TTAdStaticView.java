/*
 * Shows a still-image ad content. Only the TTAdView constructor that takes a content runs load,
 * which decodes the image file from the content's local folder and fills this frame with it. The
 * other constructors, used for inflation from layout, add no child.
 */
package com.obrinex.adserver.view.ad;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.obrinex.adserver.model.TTAdContentDTO;

/**
 * A still image content: images/imageName of its folder.
 */
public class TTAdStaticView extends TTAdView {

    public TTAdStaticView(Context context, TTAdContentDTO content) {
        super(context, content);
    }

    public TTAdStaticView(Context context) {
        super(context);
    }

    public TTAdStaticView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TTAdStaticView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public TTAdStaticView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void load(TTAdContentDTO content) {
        ImageView imageView = new ImageView(getContext());
        // FIT_CENTER keeps the image's aspect ratio and centres it, so a mismatched image leaves
        // bands that show the background colour set by TTAdView.
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // The path is the local folder, then /images/, then the image name from the properties.
        // BitmapFactory.decodeFile returns null for a missing or undecodable file, which leaves
        // the ImageView empty.
        imageView.setImageBitmap(BitmapFactory.decodeFile(content.getPath().getLocalPath() + "/images/" + content.getProperties().getImageName()));
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }
}
