/*
 * Builds its layout in code: the animation image, a message chosen by flight.isTracking(), and a
 * disclaimer whose visibility follows disclaimerMode. A frame animation from AnimationsContainer
 * runs while the fragment is started. When the animation's stop listener fires, the dialog closes
 * itself unless it is in disclaimer mode. A tap on the layout closes it in either mode.
 * disclaimerMode is kept across recreation through the saved state.
 */
package com.aa2000.android.Util;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aa2000.android.Model.Flight;
import com.aa2000.android.R;

/**
 * Confirms that the flight in the "flight" argument is now tracked, or no longer tracked, with
 * its animation, then closes itself. In disclaimer mode (set even after show) it also explains
 * the limits of tracking a departure to an airport outside the group and waits for the user to
 * close it.
 */
public class TrackUntrackFlightDialog extends DialogFragment {

    private boolean disclaimerMode;
    private TextView disclaimerText;
    private AnimationsContainer.FramesSequenceAnimation animation;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The "flight" argument is required: without arguments or without the flight, isTracking
        // below throws NullPointerException.
        Flight flight = getArguments().getParcelable("flight");
        // 16dp in pixels, e.g. 32 at density 2.
        int padding = (int) (16 * getResources().getDisplayMetrics().density);

        LinearLayout layout = new LinearLayout(getActivity());
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER_HORIZONTAL);
        layout.setPadding(padding, padding, padding, padding);

        ImageView image = new ImageView(getActivity());
        layout.addView(image);

        TextView message = new TextView(getActivity());
        message.setGravity(Gravity.CENTER);
        message.setText(flight.isTracking() ? R.string.track_dialog_tracking : R.string.track_dialog_untracking);
        layout.addView(message);

        disclaimerText = new TextView(getActivity());
        disclaimerText.setGravity(Gravity.CENTER);
        disclaimerText.setPadding(0, padding, 0, 0);
        disclaimerText.setText(R.string.track_dialog_disclaimer);
        layout.addView(disclaimerText);
        if (savedInstanceState != null) {
            // After recreation the instance is new, so the saved value is needed; the default
            // keeps a value set before the view existed.
            disclaimerMode = savedInstanceState.getBoolean("disclaimerMode", disclaimerMode);
        }
        // Applied here because a setDisclaimerMode call made before the view existed could only
        // store the flag.
        setDisclaimerMode(disclaimerMode);

        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Allowing state loss avoids an exception when the tap comes after the activity
                // saved its state.
                dismissAllowingStateLoss();
            }
        });

        AnimationsContainer animations = AnimationsContainer.getInstance();
        animation = flight.isTracking() ? animations.createTrackDialogAnim(image) : animations.createUntrackDialogAnim(image);
        animation.setmOnAnimationStoppedListener(new AnimationsContainer.OnAnimationStoppedListener() {
            @Override
            public void onAnimationStopped() {
                animation.stop();
                // The listener can fire after the fragment is detached; dismissing is skipped
                // then.
                if (!disclaimerMode && isAdded()) {
                    dismissAllowingStateLoss();
                }
            }
        });
        return layout;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The animation field is set in onCreateView, which runs before onStart.
        animation.start();
    }

    @Override
    public void onStop() {
        animation.stop();
        super.onStop();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved so that a recreated dialog still shows the disclaimer and does not close itself.
        outState.putBoolean("disclaimerMode", disclaimerMode);
    }

    /**
     * Shows or hides the disclaimer; the dialog may already be on screen.
     */
    public void setDisclaimerMode(boolean disclaimerMode) {
        this.disclaimerMode = disclaimerMode;
        // Before onCreateView the text does not exist; the flag is then only stored.
        if (disclaimerText != null) {
            disclaimerText.setVisibility(disclaimerMode ? View.VISIBLE : View.GONE);
        }
    }
}
