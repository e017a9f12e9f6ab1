/*
 * Stand-in for the Fabric SDK's io.fabric.sdk.android.Kit (not served here): a library that
 * Fabric.with starts.
 */
package io.fabric.sdk.android;

import android.content.Context;

public abstract class Kit {

    private Context context;

    /** Called by Fabric.with once, with the application context. */
    protected void onStart(Context context) {
        this.context = context;
    }
}
