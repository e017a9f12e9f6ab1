package com.aa2000.android.Fragment.vip.listener;

/**
 * Listener whose payloads are untyped Objects, so receivers must cast info and data themselves.
 */
public interface FrameworkListener {

    // Methods specifying data to broadcaster with
    void updateInfo(Object info, Object data);

    // Methods specifying data to broadcaster with
    void errorInfo(int action, String title, Object data);


}
