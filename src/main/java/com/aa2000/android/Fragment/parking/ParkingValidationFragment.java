package com.aa2000.android.Fragment.parking;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.aa2000.android.Activity.base.MenuActivity;
import com.aa2000.android.Model.ParkingRate;
import com.aa2000.android.R;

import java.util.Calendar;

/**
 * Shows the rate for a scanned ticket, or the error state when the service reported one. From here
 * the user can pay, or return home.
 */
public class ParkingValidationFragment extends Fragment {
    private ParkingRate rate;
    private TextView parkingErrorText;
    private RelativeLayout emptyState;
    private ScrollView container;
    private TextView parkingDescription;
    private TextView money;
    private Button okButton;
    private Button cancelButton;
    private Button payButton;
    private TextView reScanButton;
    private String barcodeScanned;
    private ImageView plateImageView;
    private TextView plateImageTitle;
    private RelativeLayout btnCalcParking;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.parking_validation_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        emptyState = (RelativeLayout) getView().findViewById(R.id.emptyStateLinear);
        container = (ScrollView) getView().findViewById(R.id.container);
        parkingDescription = (TextView) getView().findViewById(R.id.parkingDescription);
        money = (TextView) getView().findViewById(R.id.money);
        okButton = (Button)getView().findViewById(R.id.ok_button);
        parkingErrorText = (TextView) getView().findViewById(R.id.parking_error_text);
        payButton = (Button) getView().findViewById(R.id.pay_button);
        cancelButton = (Button) getView().findViewById(R.id.cancel_button);
        plateImageView = (ImageView)getView().findViewById(R.id.plate_imageview);
        plateImageTitle = (TextView) getView().findViewById(R.id.plate_imageview_title);

        // setRate must be called before the view is created. Without a rate, no content is filled
        // in and the buttons get no listeners.
        if(rate != null){
            init();
        }
    }

    public void setRate(ParkingRate rate) {
        this.rate = rate;
    }

    private void init() {
        // A null error code means the rate is valid and the amount screen is shown.
        if(rate.getCodError() == null){
            emptyState.setVisibility(View.GONE);
            container.setVisibility(View.VISIBLE);
        }else{
            emptyState.setVisibility(View.VISIBLE);
            container.setVisibility(View.GONE);
            // The error text is replaced only when the message is non-empty. Otherwise the
            // layout's default text remains.
            if(rate.getError() != null && rate.getError().length() > 0){
                parkingErrorText.setText(rate.getError());
            }
        }

        Calendar calendar = Calendar.getInstance();
        // Only the minute is zero-padded: 14:07 stays "14:07", and 9:05 shows as "9:05", not
        // "09:05".
        String min = calendar.get(Calendar.MINUTE) < 10 ? "0" + String.valueOf(calendar.get(Calendar.MINUTE)) : String.valueOf(calendar.get(Calendar.MINUTE));
        parkingDescription.setText(getResources().getString(R.string.parking_description)+" "+calendar.get(Calendar.HOUR_OF_DAY)+":"+min + "\n" + getResources().getString(R.string.another_tariff));
        // The remaining amount is shown with a "$" prefix, for example "$150".
        money.setText("$" + rate.getRemaining());
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MenuActivity)getActivity()).showHome();
            }
        });

        payButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // ParkingCardChooser reads these keys back. The scanned barcode goes in as the
                // operation code.
                bundle.putString(ParkingCardChooser.MontoAPagarEnteroKey, rate.getMontoEnteroAPagar());
                bundle.putString(ParkingCardChooser.MontoAPagarDecimalKey, rate.getMontoDecimalAPagar());
                bundle.putString(ParkingCardChooser.CodigoOperacionKey, barcodeScanned);
                bundle.putString(ParkingCardChooser.ParkingCategoryKey, rate.getCategory());
                ParkingCardChooser cardChooser = (ParkingCardChooser) Fragment.instantiate(getContext(), ParkingCardChooser.class.getName(), null);
                cardChooser.setArguments(bundle);
                ((MenuActivity) getActivity()).addFragment(cardChooser, true, true);
            }
        });

        setPlateImageView();

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MenuActivity)getActivity()).showHome();
            }
        });
    }

    private void setPlateImageView() {
        if(rate.getPlateImage() == null){
            plateImageTitle.setVisibility(View.GONE);
            plateImageView.setVisibility(View.GONE);
        }else{
            plateImageView.setVisibility(View.VISIBLE);
            plateImageTitle.setVisibility(View.VISIBLE);
            // Forced to 200x200 pixels whatever the source aspect ratio. The false argument
            // disables filtering when scaling.
            Bitmap scaledBitmap = Bitmap.createScaledBitmap(rate.getPlateImage(), 200, 200, false);
            plateImageView.setImageBitmap(scaledBitmap);
        }
    }

    private void validation(String code) {
        if (code.compareTo("0000000031") != 0) {
            container.setVisibility(View.GONE);
            emptyState.setVisibility(View.VISIBLE);
        } else {
            money.setText("23.23");
        }
    }

    /**
     * Must be set before the pay button is tapped, since it becomes the operation code for
     * payment.
     */
    public void setBarcodeScanned(String barcodeScanned) {
        this.barcodeScanned = barcodeScanned;
    }
}
