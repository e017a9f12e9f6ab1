/*
 * Loads a payment page in an embedded WebView and watches each page the WebView starts loading, to
 * send the user to a success or error screen. The page address is the card's payment URL with the
 * operation number, integer amount, decimal amount and category appended as query parameters. When
 * a started URL contains the card's success URL, a ValidInfinitFragment is handed to the hosting
 * MenuActivity. When it contains the failure URL, a ParkingPaymentErrorFragment is handed over
 * instead. setCard and setOperationData must both be called before the view is created, because
 * onViewCreated calls loadURL, which reads both fields.
 */
package com.aa2000.android.Fragment.parking;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.aa2000.android.Activity.base.MenuActivity;
import com.aa2000.android.Fragment.base.BaseFragment;
import com.aa2000.android.Fragment.vip.ParkingPaymentErrorFragment;
import com.aa2000.android.Fragment.vip.ValidInfinitFragment;
import com.aa2000.android.Model.CreditCard;
import com.aa2000.android.Model.ParkingPaymentOperation;
import com.aa2000.android.R;

public class ParkingWebPaymentFragment extends BaseFragment {
    protected WebView webview;
    private CreditCard card;
    private ParkingPaymentOperation operationData;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,     @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_parking_paymentweb, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        webview  = (WebView) view.findViewById(R.id.parking_webview);
        setToolbarTitle(getString(R.string.pay_button));

        webview.setWebChromeClient(new WebChromeClient());
        webview.getSettings().setDomStorageEnabled(true);
        webview.getSettings().setJavaScriptEnabled(true);
        webview.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        // The load starts here, before the custom WebViewClient below is attached, so page-start
        // checks only apply to callbacks that arrive after that client is set.
        loadURL();


        // Matching is by substring, so any URL that merely contains the success or failure URL
        // counts. Success is tested first, so a URL containing both goes to the success screen.
        webview.setWebViewClient(new WebViewClient() {

            public void onPageStarted(WebView view, String url,
                                      android.graphics.Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Any exception thrown by the checks is caught, and that page start is then
                // ignored; for example, String.contains throws on a null success or failure URL.
                try {
                    if (card == null)
                        return;
                    if (url.contains(card.getUrlExito())) {
                        mostrarPaginaExito();
                    } else if(url.contains(card.getUrlFallo())) {
                        mostrarPaginaError();
                    }
                } catch (Exception _e) {
                }
            }
        });


    }

    private void mostrarPaginaExito(){

        // The third addFragment argument is false here and true on the error path; what the flags
        // do is decided by MenuActivity.
        ValidInfinitFragment paymentErrorFragment = (ValidInfinitFragment)
                Fragment.instantiate(getContext(), ValidInfinitFragment.class.getName(), null);
        ((MenuActivity) getActivity()).addFragment(paymentErrorFragment,true,false);

    }

    private void mostrarPaginaError(){
        ParkingPaymentErrorFragment paymentErrorFragment = (ParkingPaymentErrorFragment)
                Fragment.instantiate(getContext(), ParkingPaymentErrorFragment.class.getName(), null);
        ((MenuActivity) getActivity()).addFragment(paymentErrorFragment,true,true);

    }
    public void loadURL() {
        // Every parameter is joined with "&", so getUrlPago must already carry a query string. For
        // example, a base ending in "?id=7", operation 55, amounts 120 and 50, and category 2 give
        // "...?id=7&NROOPERACION=55&MONTOE=120&MONTOD=50&CATEG=2".
        String url = card.getUrlPago() + "&NROOPERACION=" + operationData.getCodigoOperacion() +
                "&MONTOE=" + operationData.getMontoEnteroAPagar() +
                "&MONTOD=" + operationData.getMontoDecimalAPagar() +
                "&CATEG=" + operationData.getCategory();
        webview.loadUrl(url);
    }

    public void setCard(CreditCard card) {
        this.card = card;
    }

    public void setOperationData(ParkingPaymentOperation operationData) {
        this.operationData = operationData;
    }

}
