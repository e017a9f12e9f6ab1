/*
 * Pairs a ViewStrategy with a showLine flag, false at first, that tells whether a line is shown.
 * The strategy goes to CustomMenuItem and is also kept here; hideView calls the kept one, which
 * setStrategy replaces without touching the superclass.
 */
package com.aa2000.android.Model;

import com.aa2000.android.Interface.ViewStrategy;

/**
 * Clase que engloba una ViewStrategy e indica si se muestra una linea.
 */

public class HorizontalItem extends CustomMenuItem {

    private boolean showLine;
    private ViewStrategy strategy;


    public HorizontalItem(ViewStrategy strategy) {
        super(strategy);
        this.strategy = strategy;
        this.showLine = false;
    }

    @Override
    public void hideView() {
        this.strategy.hideView();
    }


    public boolean getShowLine() {
        return showLine;
    }

    public boolean isShowLine() {
        return showLine;
    }

    public void setShowLine(boolean showLine) {
        this.showLine = showLine;
    }

    public ViewStrategy getStrategy() {
        return strategy;
    }

    public void setStrategy(ViewStrategy strategy) {
        this.strategy = strategy;
    }
}
