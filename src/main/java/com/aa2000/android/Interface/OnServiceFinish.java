/*
 * Generic result callback: onError is required, while the three onFinish overloads default to
 * doing nothing.
 */
package com.aa2000.android.Interface;

import java.util.List;

public abstract class OnServiceFinish <T>{

    public abstract void onError(String message);

    public void onFinish(List<T> data) {

    }

    public void onFinish(T data) {

    }

    public void onFinish() {

    }

}
