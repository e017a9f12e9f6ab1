/*
 * Scans a barcode for the VIP flow and forwards it to a ValidationFragment, together with the
 * values received from the previous screen. onViewCreated copies the arguments into fields. The
 * continuous-decode callback then packs them back into a new bundle along with the scanned text.
 * Amex requests carry only the common values; other requests also pass nroId, patente and
 * descuentoId.
 */
package com.aa2000.android.Fragment.vip;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;

import com.aa2000.android.Fragment.parking.ScanFragment;
import com.google.zxing.ResultPoint;
import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.BarcodeResult;

import java.util.List;

public class VipScanFragment extends ScanFragment {

    private Boolean isAmex;
    private String assistanceNro;
    private int cantMinutos;
    private Boolean isParking;

    private String nroId;
    private String patente;
    private int descuentoId;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Bundle.getBoolean and getInt return false and 0 when a key is missing, so absent keys do
        // not throw; getArguments itself must not return null.
        isParking = getArguments().getBoolean("isParking");
        isAmex = getArguments().getBoolean("isAmex");
        assistanceNro = getArguments().getString("assistanceNro");
        cantMinutos = getArguments().getInt("cantMinutos");
        // The non-Amex fields are read only here, so for Amex requests they stay null or 0.
        if (!isAmex) {
            nroId = getArguments().getString("nroId");
            patente = getArguments().getString("patente");
            descuentoId = getArguments().getInt("descuentoId");
        }
    }

    @Override
    protected void configureScan() {
        // Continuous decoding keeps calling callback until the view is paused.
        barcodeView.decodeContinuous(callback);
    }

    protected BarcodeCallback callback = new BarcodeCallback() {
        @Override
        public void barcodeResult(BarcodeResult result) {
            // Pausing first stops further decodes, so one scan opens only one ValidationFragment.
            barcodeView.pause();
            if(result.getText() != null) {
                Log.v("Mensaje", "escaneado, deberia hacer el activityResult");
                barcodeScanned = result.getText();

                Bundle bundle = new Bundle();
                bundle.putBoolean("isAmex", isAmex);
                bundle.putString("barcode", barcodeScanned);
                bundle.putString("assistanceNro", assistanceNro);
                bundle.putInt("cantMinutos", cantMinutos);
                bundle.putBoolean("isParking", isParking);
                if (isAmex) {
                    ValidationFragment validationFragment = new ValidationFragment();
                    validationFragment.setArguments(bundle);
                    // The class name passed here matches the tag that
                    // ValidInfinitFragment.removeScreen searches for.
                    showContent(ValidationFragment.class.getName(), validationFragment, true);
                } else {
                    bundle.putString("nroId", nroId);
                    bundle.putString("patente", patente);
                    bundle.putInt("descuentoId", descuentoId);
                    ValidationFragment validationFragment = new ValidationFragment();
                    validationFragment.setArguments(bundle);
                    showContent(ValidationFragment.class.getName(), validationFragment, true);
                }
            }
        }

        @Override
        public void possibleResultPoints(List<ResultPoint> list) {

        }
    };
}
