/*
 * Shows one airport as a tappable card with its image, short name and full name, all taken from
 * the Airport parcelable in the arguments. The "showWelcome" argument decides whether the welcome
 * text appears. Tapping the card stores the airport as the last chosen one and makes it the
 * current airport in MobileAirportsService. It then opens HomeActivity and finishes the host
 * activity.
 */
package com.aa2000.android.Fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aa2000.android.Activity.HomeActivity;
import com.aa2000.android.Model.Airport;
import com.aa2000.android.R;
import com.aa2000.android.Service.MobileAirportsService;
import com.aa2000.android.Util.Utils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

public class AirportFragment extends Fragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_airport, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        final ImageView airportImage = (ImageView) getView().findViewById(R.id.airportImage);
        final TextView airportShort = (TextView) getView().findViewById(R.id.airportShort);
        final TextView airportLong = (TextView) getView().findViewById(R.id.airportLong);
        final TextView welcome = (TextView) getView().findViewById(R.id.welcome);
        final RelativeLayout mainRelative = (RelativeLayout) getView().findViewById(R.id.airportMainRelative);

        // Arguments must be set, since calling getBoolean on a null Bundle throws. A missing
        // "showWelcome" key reads as false, which hides the welcome text.
        boolean isWelcomeFragment = getArguments().getBoolean("showWelcome");

        if(!isWelcomeFragment){
            welcome.setVisibility(View.GONE);
            // Gives the short name a top padding in place of the hidden welcome text. getDimension
            // returns float pixels, and the int cast drops the fraction.
            airportShort.setPadding(0, (int) getResources().getDimension(R.dimen.xlarge_margin), 0,0);
        }

        final Airport airport = getArguments().getParcelable("airport");

        mainRelative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The airport is saved and made current before HomeActivity starts, so the new
                // screen finds it. finish() then removes this screen, so going back does not
                // return to it.
                Utils.saveLastAirport(getActivity(), airport.getShortName());

                MobileAirportsService.getInstance(getActivity()).setCurrentAirport(airport);
                Intent intent = new Intent(getActivity(), HomeActivity.class);
                startActivity(intent);
                getActivity().finish();

            }
        });

        // Only the complete callback acts: it switches the view to CENTER_CROP and sets the
        // bitmap. On failure or cancel the ImageView keeps what it had.
        ImageLoader.getInstance().displayImage(airport.getImage(), airportImage, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {

            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                ImageView cur = (ImageView) view;
                cur.setScaleType(ImageView.ScaleType.CENTER_CROP);
                cur.setImageBitmap(loadedImage);
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {

            }
        });

        // airport comes from the "airport" argument. If that key is missing, getParcelable gives
        // null and these calls throw.
        airportLong.setText(airport.getName());
        airportShort.setText(airport.getShortName());
    }
}
