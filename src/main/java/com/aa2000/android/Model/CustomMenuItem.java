/*
 * Holds the label and image resources a menu shows and forwards clicks and hide requests to the
 * ViewStrategy given at construction. Name and images are optional and stay null or 0 until their
 * setters run. The strategy alone decides what a click does.
 */
package com.aa2000.android.Model;

import android.view.View;

import com.aa2000.android.Interface.ViewStrategy;

/**
 * A menu entry: its name, its image and pressed image, and a ViewStrategy that handles its
 * clicks.
 */
public class CustomMenuItem {

    private ViewStrategy strategy;
    private String name;
    private int image;
    private int pressedImage;

    public CustomMenuItem(ViewStrategy strategy) {
        this.strategy = strategy;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getImage() {
        return image;
    }

    public void setImage(int image) {
        this.image = image;
    }

    public int getPressedImage() {
        return pressedImage;
    }

    public void setPressedImage(int pressedImage) {
        this.pressedImage = pressedImage;
    }

    public void onClick(View view) {
        strategy.onClick(view);
    }

    public void hideView() {
        strategy.hideView();
    }
}
