/*
 * Shows a result screen after a VIP validation: a status icon, a title, a subtitle and a confirm
 * button. These sit inside a container that is swapped for a no-connection panel when the device
 * is offline. onViewCreated drives a fixed sequence of overridable hooks, so subclasses change the
 * outcome by overriding setPagoCompletado rather than the lifecycle. removeScreen unwinds the
 * validation flow in three steps: it finishes a host activity, removes the fragment tagged with
 * ValidationFragment's class name, and triggers back navigation.
 */
package com.aa2000.android.Fragment.vip;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aa2000.android.Activity.base.MenuActivity;
import com.aa2000.android.R;
import com.aa2000.android.Util.Utils;

/**
 * Clase base para pantallas de validacion del VIP.
 */
public class ValidInfinitFragment extends Fragment {
    protected LinearLayout noConnectionLayout;
    protected RelativeLayout container;
    protected ImageView statusIcon;
    protected TextView statusTicket, statusText, btnConfirm;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_vip_validation_infinit, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Order matters: initViews fills the fields the other hooks use, and setPagoCompletado
        // runs last, so its click listener replaces the one set in setListeners.
        initViews();
        init();
        setListeners();
        setPagoCompletado();
    }

    /**
     * Instanciar elementos graficos de la vista
     */
    public void initViews () {
        noConnectionLayout = (LinearLayout)getView().findViewById(R.id.noConnectionLayout);
        container = (RelativeLayout)getView().findViewById(R.id.container);
        statusIcon = (ImageView)getView().findViewById(R.id.statusIcon);
        statusTicket = (TextView)getView().findViewById(R.id.statusTicket);
        statusText = (TextView)getView().findViewById(R.id.statusText);
        btnConfirm = (TextView)getView().findViewById(R.id.btnConfirm);

        statusTicket.setTextColor(getResources().getColor(R.color.vip_dark_gold_field));
        statusTicket.setTypeface(Typeface.DEFAULT_BOLD);
    }

    /**
     * Verificacion de conexion a Internet
     * estandar para pantallas que requieran de la conexion a Internet
     */
    public void init () {
        // Connectivity is checked once, when the view is created; the panels do not change if the
        // connection comes or goes later.
        if (Utils.hasInternet(getActivity())) {
            noConnectionLayout.setVisibility(View.GONE);
            container.setVisibility(View.VISIBLE);
        } else {
            noConnectionLayout.setVisibility(View.VISIBLE);
            container.setVisibility(View.GONE);
        }
    }

    /**
     * Establecer listeners de la pantalla
     */
    public void setListeners () {
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((MenuActivity) getActivity()).showHome();
            }
        });
    }

    public void removeScreen () {
        FragmentManager fm = getActivity().getSupportFragmentManager();
        // Requires at least two fragments in the manager's list, because get(1) throws if the list
        // is shorter; the activity of the second fragment is the one finished.
        Activity host = fm.getFragments().get(1).getActivity();
        host.finish();
        Fragment fragment = fm.findFragmentByTag(ValidationFragment.class.getName());
        if (fragment != null)
            fm.beginTransaction().remove(fragment).commitAllowingStateLoss();
        getActivity().onBackPressed();
    }

    public void setPagoCompletado () {
        statusIcon.setImageResource(R.drawable.vip_tilde);
        statusTicket.setText(getResources().getString(R.string.parking_pago_correcto));
        statusText.setText(getResources().getString(R.string.parking_pago_correcto_subtitle));
        btnConfirm.setVisibility(View.VISIBLE);
        btnConfirm.setText(getResources().getString(R.string.confirm_button));
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((MenuActivity)getActivity()).showHome();
            }
        });
    }
}
