/*
 * Reuses its parent's validation result screen to show a failed parking payment: a warning icon,
 * an error title and subtitle, and a retry button.
 */
package com.aa2000.android.Fragment.vip;

import android.view.View;

import com.aa2000.android.Activity.base.MenuActivity;
import com.aa2000.android.R;

public class ParkingPaymentErrorFragment extends ValidInfinitFragment {

    @Override
    public void setPagoCompletado() {
        statusIcon.setImageResource(R.drawable.warning);
        statusTicket.setText(getResources().getString(R.string.parking_pago_incorrecto));
        statusText.setText(getResources().getString(R.string.parking_pago_incorrecto_subtitle));
        btnConfirm.setVisibility(View.VISIBLE);
        btnConfirm.setText(getResources().getString(R.string.reintentar));
        // Replaces the parent's listener, so the retry button calls
        // MenuActivity.showParkingDirectly instead of showHome.
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((MenuActivity)getActivity()).showParkingDirectly();
            }
        });
    }
}
