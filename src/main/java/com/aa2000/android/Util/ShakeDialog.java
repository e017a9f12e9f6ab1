/*
 * Builds an alert dialog whose view is an ImageView driven by a frame animation from
 * AnimationsContainer, plus a message and an OK button that only closes it. The animation runs
 * only while the fragment is started.
 */
package com.aa2000.android.Util;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.widget.ImageView;

import com.aa2000.android.R;

/**
 * Tells the user, on the first run, that shaking the phone changes the airport, with the shake
 * animation.
 */
public class ShakeDialog extends DialogFragment {

    private AnimationsContainer.FramesSequenceAnimation animation;

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        ImageView image = new ImageView(getActivity());
        image.setAdjustViewBounds(true);
        // The field is set here because the framework calls onCreateDialog before onStart, which
        // uses it.
        animation = AnimationsContainer.getInstance().createShakeDialogAnim(image);
        return new AlertDialog.Builder(getActivity())
                .setView(image)
                .setMessage(R.string.shake_dialog_message)
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }

    @Override
    public void onStart() {
        super.onStart();
        animation.start();
    }

    @Override
    public void onStop() {
        // Pairs with the start in onStart, so a dialog that comes back on screen runs the
        // animation again.
        animation.stop();
        super.onStop();
    }
}
