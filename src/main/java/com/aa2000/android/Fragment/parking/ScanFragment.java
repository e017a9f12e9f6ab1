/*
 * Runs a full-screen continuous barcode scanner with the action bar hidden. When a code is
 * decoded, it pauses the scanner view and replaces itself with a ParkingCategoryFragment carrying
 * the scanned text. The scanner view is resumed in onResume and whenever the fragment is shown
 * again. It is paused in onPause and as soon as a result arrives. The action bar is shown again
 * when the fragment is hidden or its view is destroyed. The host activity is cast to HomeActivity
 * for the action bar and to MenuActivity for navigation, so it must be both, or the casts throw.
 */
package com.aa2000.android.Fragment.parking;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.Toast;

import com.aa2000.android.Activity.HomeActivity;
import com.aa2000.android.Activity.base.MenuActivity;
import com.aa2000.android.R;
import com.google.zxing.ResultPoint;
import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.CompoundBarcodeView;

import java.util.List;

public class ScanFragment extends Fragment{
    public static final int SCANNED_BARCODE = 123;
    protected static final String TAG = "ScanFragment";
    protected String barcodeScanned;
    protected CompoundBarcodeView barcodeView;
    /**
     * The same callback serves continuous decoding from configureScan and single decoding from
     * triggerScan.
     */
    protected BarcodeCallback callback = new BarcodeCallback() {
        @Override
        public void barcodeResult(BarcodeResult result) {
            // Pausing before navigating keeps the decoder from reporting the same code again. If
            // the text is null, the view stays paused until onResume, onHiddenChanged or resume
            // restarts it.
            barcodeView.pause();
            if(result.getText() != null){
                Log.v("Mensaje","escaneado, deberia hacer el activityResult");
                barcodeScanned = result.getText();
                //open the next fragment
                ParkingCategoryFragment parkingCategoryFragment = new ParkingCategoryFragment();
                parkingCategoryFragment.setBarcode(barcodeScanned);
                ((MenuActivity)getActivity()).changeFragment(parkingCategoryFragment,false);
            }
        }

        @Override
        public void possibleResultPoints(List<ResultPoint> resultPoints) {

        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_scan, container, false);

    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((HomeActivity)getActivity()).getSupportActionBar().hide();
        barcodeView = (CompoundBarcodeView) getView().findViewById(R.id.barcode_scanner);
        configureScan();
        ImageButton button = (ImageButton) getView().findViewById(R.id.closeButton);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().onBackPressed();
            }
        });
    }

    /**
     * Continuous mode keeps delivering decoded codes to the callback until the view is paused; the
     * callback pauses it on the first result.
     */
    protected void configureScan(){
        barcodeView.decodeContinuous(callback);
    }

    /**
     * Method that shows the result content in another fragment
     */
    public void showContent(String title, Fragment fragment, boolean backTitleVisible) {
        ((MenuActivity) getActivity()).addFragment(fragment,true,true);
    }

    @Override
    public void onResume() {
        super.onResume();
        // getString needs the fragment to be attached, so the hint toast is only shown while it is
        // added; the scanner resumes either way.
        if(isAdded()) {
            Toast.makeText(getActivity(),getString(R.string.scan_text),Toast.LENGTH_LONG).show();
        }
        barcodeView.resume();
    }

    @Override
    public void onPause() {
        super.onPause();
        barcodeView.pause();
    }
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Hiding gives the action bar back to whatever screen is shown next. Showing again hides
        // the bar and resumes the scanner, which a previous result will have paused.
        if (hidden) {
            ((HomeActivity)getActivity()).getSupportActionBar().show();
        } else {
            ((HomeActivity)getActivity()).getSupportActionBar().hide();
            barcodeView.resume();
        }
    }

    @Override
    public void onDestroyView(){
        super.onDestroyView();
        ((HomeActivity)getActivity()).getSupportActionBar().show();
    }

    public void pause(View view) {
        barcodeView.pause();
    }

    public void resume(View view) {
        barcodeView.resume();
    }

    /**
     * decodeSingle reports one result to the shared callback instead of decoding continuously.
     */
    public void triggerScan(View view) {
        barcodeView.decodeSingle(callback);
    }
}
