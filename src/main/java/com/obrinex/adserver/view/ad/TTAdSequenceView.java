/*
 * Builds an AnimationDrawable from the frame images of a downloaded content inside load, which the
 * TTAdView parent calls with the content. executeAnimation then starts or stops it, so load must
 * have run first. Frames are ordered by file path, rotated to begin at startFrame, and each is
 * shown for an equal share of the duration in a loop.
 */
package com.obrinex.adserver.view.ad;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.obrinex.adserver.model.TTAdContentDTO;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * An image sequence content: the images of its images/ folder by name, from startFrame on, spread
 * over its duration. It rests on the first frame until executeAnimation(true).
 */
public class TTAdSequenceView extends TTAdView {

    private AnimationDrawable animation;

    public TTAdSequenceView(Context context, TTAdContentDTO content) {
        super(context, content);
    }

    public TTAdSequenceView(Context context) {
        super(context);
    }

    public TTAdSequenceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TTAdSequenceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public TTAdSequenceView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void load(TTAdContentDTO content) {
        File[] files = new File(content.getPath().getLocalPath(), "images").listFiles();
        // listFiles gives null when the folder is missing, and that becomes an empty frame list.
        List<File> frames = new ArrayList<>(Arrays.asList(files != null ? files : new File[0]));
        // File compares by path string, so "10.png" sorts before "2.png".
        java.util.Collections.sort(frames);
        // indexOf is -1 when startFrame is not among the files, and max turns that into 0, which
        // keeps the sorted order.
        int start = Math.max(0, frames.indexOf(new File(content.getPath().getLocalPath() + "/images", String.valueOf(content.getProperties().getStartFrame()))));
        // Rotating left by start puts startFrame first and wraps the earlier frames to the end;
        // [a,b,c,d] with start 2 becomes [c,d,a,b].
        java.util.Collections.rotate(frames, -start);
        animation = new AnimationDrawable();
        // Milliseconds per frame; 2.5 s over 10 frames gives 250. Both max calls keep the divisor
        // and the frame time at least 1.
        int frameTime = Math.max(1, (int) (content.getProperties().getDuration() * 1000 / Math.max(1, frames.size())));
        for (File frame : frames) {
            animation.addFrame(new BitmapDrawable(getResources(), BitmapFactory.decodeFile(frame.getPath())), frameTime);
        }
        // The animation loops until executeAnimation stops it.
        animation.setOneShot(false);
        ImageView imageView = new ImageView(getContext());
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setImageDrawable(animation);
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    @Override
    public void executeAnimation(Boolean shouldExecute) {
        if (Boolean.TRUE.equals(shouldExecute)) {
            animation.start();
        } else {
            animation.stop();
        }
    }
}
