package com.aa2000.android.Model.Strategy;

import android.view.View;

import com.aa2000.android.Interface.OnViewClickedListener;
import com.aa2000.android.Interface.ViewStrategy;

/**
 * This class is the basic ViewStrategy
 * which implements the {@link ViewStrategy} generic
 * behavior and defines a common constructor
 * signature for internal sub-classes
 */
public abstract class BaseStrategy implements ViewStrategy {

    protected OnViewClickedListener listener;
    protected View mainView;

    /**
     * Class constructor
     *
     * @param view {@link View} which controls the layout for this ViewStrategy
     * @param listener {@link OnViewClickedListener} to receive the view events
     */
    public BaseStrategy(View view, OnViewClickedListener listener){
        this.mainView = view;
        this.listener = listener;
        // Runs before the subclass constructor body and its field initializers, so setViews cannot
        // rely on them, and initializers overwrite any value it set.
        setViews();
    }

    /**
     * Method that declares which subview is to be displayed
     * on top of its parent view
     * */
    public void showView(){
        mainView.setVisibility(View.VISIBLE);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void hideView(){
        mainView.setVisibility(View.GONE);
    }

    /**
     * Method that sets the internal view variables
     * in order to set behavior for them
     * */
    protected abstract void setViews();

    /**
     * Method that defines a common touch behavior
     * for many subclasses
     */
    protected abstract void performClick();

    /**
     * {@inheritDoc}
     */
    @Override
    public void onClick(View v){
        // The view is shown first, so performClick works on a visible layout.
        showView();
        performClick();
    }

}
