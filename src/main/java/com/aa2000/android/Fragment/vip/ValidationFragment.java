/*
 * Validates a scanned VIP or Amex parking ticket and walks the user through its result screens.
 * Arguments are read into fields, and the pending ticket is saved to preferences. Then either a
 * stay request (getEstadia) or, for parking, an amount request (getMonto) is sent. The two
 * FrameworkListener callbacks pick a screen by toggling views in one inflated layout. Buttons on
 * those screens send further amount requests, and how each response is handled is chosen by static
 * flags set just before the request. An expiry reminder can be scheduled through AlarmManager, and
 * onStop re-saves the ticket unless removeScreen has cleared it.
 */
package com.aa2000.android.Fragment.vip;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.aa2000.android.Activity.base.MenuActivity;
import com.aa2000.android.Dao.Old.AssistanceAmexDAO;
import com.aa2000.android.Dao.Old.AssistanceVipDAO;
import com.aa2000.android.Fragment.parking.ParkingValidationFragment;
import com.aa2000.android.Fragment.vip.listener.FrameworkListener;
import com.aa2000.android.R;
import com.aa2000.android.Util.TimeAlarm;
import com.aa2000.android.Util.Utils;
import com.aa2000.android.Util.Wheel.TimeArrayAdapter;
import com.aa2000.android.Util.Wheel.WheelView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONObject;

/**
 * Reads its inputs from the fragment arguments in getBundle and casts its host to MenuActivity
 * when it navigates, so it must be created with arguments and hosted by a MenuActivity.
 */
public class ValidationFragment extends Fragment {

    /**
     * Identifies the ticket in both the stay and the amount requests, and is stored with the
     * ticket in preferences.
     */
    private String barcode;
    private String assistanceNro;
    private String category;
    /**
     * Starts as the text of cantMinutos and is replaced by the "minutes" value of each parsed
     * response. It is the number of minutes added to the creation time to get the expiry.
     */
    private String minutes;
    private int cantMinutos;
    private String creation;
    private String nroId;
    private String patente;
    private int descuentoId;
    /**
     * error and codError are filled from the "Error" and "CodError" response fields. In the stay
     * listener, error holding the text "null" marks a response without error.
     */
    private String error;
    private String codError;

    private TextView statusTicket;
    private TextView statusText;
    private TextView estadiaDisponible;
    private TextView estadiaDisponibleFecha;
    private TextView statusDifference;
    private TextView cajas;
    private TextView btnOk;
    private TextView btnCalculate;
    private TextView btnConfirm;
    private TextView btnCancel;
    private TextView btnReScan;
    private TextView btnValidarPago;
    private TextView tiempoAnticipacion;

    private TextView tv_ticket_invalid_text;

    private ImageView statusIcon;
    private ImageView parkingImage;

    private LinearLayout noConnectionLayout;
    private RelativeLayout emptyState;
    private RelativeLayout container;
    private RelativeLayout alarmLayout;

    private WheelView wheelView;
    private FrameworkListener frameworkListener;
    private FrameworkListener frameworkListenerMonto;
    private ProgressBar progressBar;
    /**
     * Holds the reminder last scheduled by this instance, so it can be cancelled. It is null when
     * none has been scheduled or after cancelScheduledNotification.
     */
    private PendingIntent reminderIntent;

    /**
     * Both calendars are assigned the same Calendar object, so once the minutes are added, both
     * hold the expiry time.
     */
    private Calendar creationCalendar;
    private Calendar expirationCalendar;

    /**
     * These are boxed from Bundle.getBoolean in getBundle, which gives false for an absent key, so
     * they are non-null once getBundle has run.
     */
    private Boolean isParking;
    private Boolean isAmex;
    private Boolean isProcessOngoing;

    private double total;
    /**
     * The amount still owed, from the latest amount response. A value above zero selects the
     * screen with difference, and zero or below selects the screen without difference.
     */
    private double remaining;
    private double payed;

    /**
     * The three flags are static, so every instance shares them and they outlive the fragment.
     * Each click that calls updateMonto sets the flags the amount listener reads. When
     * VALIDAR_ESTADIA is true, SHOW_CALC and UPDATE_SCREEN are not consulted. Nothing in this
     * class sets UPDATE_SCREEN back to false.
     */
    private static boolean VALIDAR_ESTADIA = false;
    private static boolean SHOW_CALC = false;
    private static boolean UPDATE_SCREEN = false;
    /**
     * SAVE_TICKET goes from true to false in removeScreen, so onStop keeps the blanked ticket; each
     * new screen sets it back to true.
     */
    private static boolean SAVE_TICKET = true;
    private String discount;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Returns the layout unattached. The views are looked up afterwards through getView() in
        // onViewCreated.
        return inflater.inflate(R.layout.fragment_vip_validation, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // The order matters. getBundle fills the fields every later step reads, the views must be
        // found before init hides them, and both listeners must exist before the first request
        // hands one of them to a DAO.
        super.onViewCreated(view, savedInstanceState);
        getBundle();
        initViews();
        init();
        initializeFrameworkMonto();
        setListeners();
        setFrameworkListener();
        // Parking asks only for the amount, with category "1". Its response moves straight to
        // ParkingValidationFragment.
        if (isParking) updateMonto(String.valueOf(1));
        else if (!isProcessOngoing) {
            // A new ticket is looked up on the server. The Amex call takes no nroId, patente or
            // descuentoId, and its answer arrives in frameworkListener.
            if (isAmex)
                AssistanceAmexDAO.getInstance(). getEstadia(getActivity(), assistanceNro, barcode, cantMinutos, frameworkListener);
            else
                AssistanceVipDAO.getInstance().   getEstadia(getActivity(), nroId, assistanceNro, barcode, patente, descuentoId, cantMinutos, frameworkListener);
        } else {
            // A resumed ticket is drawn from the saved creation time and minutes, without any
            // request. Example: a creation time of 10:00 with minutes "90" gives an expiry of
            // 11:30. If the current time is later than that, the expired screen with difference is
            // shown.
            progressBar.setVisibility(View.GONE);
            creationCalendar = getCalendarFromString(creation);
            expirationCalendar = creationCalendar;
            expirationCalendar.add(Calendar.MINUTE, Integer.parseInt(minutes));
            if(isAmex){
                if (expirationCalendar.before(Calendar.getInstance())) {
                    setTicketConAbono();
                } else {
                    setEstadiaValida();
                }
            } else {
                // descuentoId 1 is the unlimited bonus: this screen shows it, and confirming clears
                // the ticket.
                if (descuentoId == 1) {
                    setUnlimitedBonus();
                } else if (expirationCalendar.before(Calendar.getInstance())) {
                    setTicketConAbono();
                } else {
                    setEstadiaValida();
                }
            }
        }
    }


    private void getBundle() {
        SAVE_TICKET = true;
        isParking = getArguments().getBoolean("isParking");
        isProcessOngoing = getArguments().getBoolean("isProcessOngoing");
        isAmex = getArguments().getBoolean("isAmex");
        barcode = getArguments().getString("barcode");
        assistanceNro = getArguments().getString("assistanceNro");
        cantMinutos = getArguments().getInt("cantMinutos");
        // Until a response replaces it, minutes is just cantMinutos as text, e.g. 120 becomes
        // "120".
        minutes = Integer.toString(cantMinutos);
        creation = getArguments().getString("creation");
        // A resumed ticket keeps the category its amounts are asked in.
        if (isProcessOngoing) category = getActivity().getSharedPreferences(isAmex ? "amex_ticket" : "vip_ticket", getActivity().MODE_PRIVATE).getString("CATEGORY", null);
        if(!isAmex){
            nroId = getArguments().getString("nroId");
            patente = getArguments().getString("patente");
            descuentoId = getArguments().getInt("descuentoId");
        }
        // Parking tickets are never stored. Other tickets are stored here only when a creation
        // time came with the arguments. A ticket without one is first saved in onStop, after a
        // stay response has supplied creation.
        if(!isParking) {
            if (creation != null && creation.length() > 0) {
                // isAmex.toString() stores "true" or "false" as the first saved value.
                if(isAmex) Utils.setAmexTicket(isAmex.toString(), barcode, minutes, creation, getActivity());
                else Utils.setVipTicket(isAmex.toString(), String.valueOf(descuentoId), barcode, minutes, creation, getActivity());
            }
        }
    }

    private void initViews() {
        // Each lookup needs getView() to be non-null, so initViews may only run after onCreateView
        // has returned the layout.
        noConnectionLayout = (LinearLayout) getView().findViewById(R.id.noConnectionLayout);
        emptyState = (RelativeLayout) getView().findViewById(R.id.emptyStateLinear);
        progressBar = (ProgressBar) getView().findViewById(R.id.progressBar);
        // Stays visible while the first request runs. Every response path of both listeners hides
        // it again.
        progressBar.setVisibility(View.VISIBLE);
        statusIcon = (ImageView) getView().findViewById(R.id.statusIcon);
        statusText = (TextView) getView().findViewById(R.id.statusText);
        estadiaDisponible = (TextView) getView().findViewById(R.id.estadiaDisponible);
        estadiaDisponibleFecha = (TextView) getView().findViewById(R.id.estadiaDisponibleFecha);
        estadiaDisponibleFecha.setTypeface(Typeface.DEFAULT_BOLD);
        estadiaDisponibleFecha.setVisibility(View.VISIBLE);
        alarmLayout = (RelativeLayout) getView().findViewById(R.id.alarmLayout);
        btnConfirm = (TextView) getView().findViewById(R.id.btnConfirm);
        btnValidarPago = (TextView) getView().findViewById(R.id.btnValidarPago);
        statusTicket = (TextView) getView().findViewById(R.id.statusTicket);
        statusTicket.setTextColor(getResources().getColor(R.color.vip_dark_gold_field));
        statusTicket.setTypeface(Typeface.DEFAULT_BOLD);
        statusDifference = (TextView) getView().findViewById(R.id.statusDifference);
        parkingImage = (ImageView) getView().findViewById(R.id.parkingImage);
        cajas = (TextView) getView().findViewById(R.id.cajas);
        btnOk = (TextView) getView().findViewById(R.id.btnOk);
        btnCalculate = (TextView) getView().findViewById(R.id.btnCalculate);
        btnCancel = (TextView) getView().findViewById(R.id.btnCancel);
        btnReScan = (TextView) getView().findViewById(R.id.btnReScan);
        container = (RelativeLayout) getView().findViewById(R.id.container);
        tiempoAnticipacion = (TextView) getView().findViewById(R.id.tiempoAnticipacion);

        // Looked up through the activity rather than through this fragment's own view. The stay
        // listener fills it with the error message before the invalid-ticket screen is shown.
        tv_ticket_invalid_text = (TextView) getActivity().findViewById(R.id.tv_ticket_invalid_text);
    }

    private void init() {
        // With a connection, every section starts hidden and a result screen later shows only its
        // own views. Without one, only the no-connection layout is made visible, and the other
        // views keep their layout defaults.
        if (Utils.hasInternet(getActivity())) {
            noConnectionLayout.setVisibility(View.GONE);
            emptyState.setVisibility(View.GONE);
            container.setVisibility(View.GONE);
            statusIcon.setVisibility(View.GONE);
            statusText.setVisibility(View.GONE);
            estadiaDisponible.setVisibility(View.GONE);
            alarmLayout.setVisibility(View.GONE);
            btnConfirm.setVisibility(View.GONE);
            btnValidarPago.setVisibility(View.GONE);
            statusDifference.setVisibility(View.GONE);
            parkingImage.setVisibility(View.GONE);
            cajas.setVisibility(View.GONE);
            btnOk.setVisibility(View.GONE);
            btnCalculate.setVisibility(View.GONE);
            btnCancel.setVisibility(View.GONE);
            btnReScan.setVisibility(View.GONE);
        } else {
            noConnectionLayout.setVisibility(View.VISIBLE);
        }
    }

    private void setListeners() {

        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The connection is checked at click time. When offline, only the no-connection
                // layout is shown and the current screen stays as it is.
                if (Utils.hasInternet(getActivity())){
                    noConnectionLayout.setVisibility(View.GONE);
                    hideEstadiaValida();
                    progressBar.setVisibility(View.GONE);
                    // Amex clears VALIDAR_ESTADIA and sets UPDATE_SCREEN, so the monto response
                    // redraws the screen as "with" or "without" difference. Non-Amex sets
                    // VALIDAR_ESTADIA, so a positive remaining amount redraws the screen with a
                    // difference and opens the amount dialog.
                    if (isAmex) {
                        VALIDAR_ESTADIA = false;
                        SHOW_CALC = false;
                        UPDATE_SCREEN = true;
                        updateMonto(category);
                    }
                    else {
                        if(descuentoId == 1) removeScreen();
                        else {
                            VALIDAR_ESTADIA = true;
                            SHOW_CALC = false;
                            UPDATE_SCREEN = true;
                            updateMonto(category);
                        }
                    }
                } else {
                    noConnectionLayout.setVisibility(View.VISIBLE);
                }
            }
        });

        btnValidarPago.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button stays disabled until a monto response with remaining > 0 enables it
                // again, or until the request fails or cannot be sent. A response with nothing
                // left to pay hides it.
                btnValidarPago.setEnabled(false);
                VALIDAR_ESTADIA = true;
                updateMonto(category);
            }
        });

        alarmLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The reminder offsets are computed from expirationCalendar, which the last stay
                // response or the resumed ticket has set.
                showAlarmDialog(expirationCalendar);
            }
        });
    }

    private void setFrameworkListener() {
        frameworkListener = new FrameworkListener() {
            @Override
            public void updateInfo(Object descriptor, Object result) {
                // Stay results and server errors both arrive here. A body containing "Message",
                // text that is not JSON, or any missing field (getDouble and getString throw) ends
                // on the invalid-ticket screen.
                try {
                    JSONObject jParams = new JSONObject(String.valueOf(result));
                    if (!jParams.has("Message")) {
                        total = jParams.getDouble("total");
                        remaining = jParams.getDouble("remaining");
                        payed = jParams.getDouble("payed");
                        category = jParams.getString("category");
                        discount = jParams.getString("discount");
                        minutes = jParams.getString("minutes");
                        codError = jParams.getString("CodError");
                        error = jParams.getString("Error");

                        // Controlar por error
                        if(!error.equals("null")){
                            String mensaje = "";
                            if(codError.equals("")){
                                mensaje = "Unable to connect to the remote server";
                            } else if(codError.equals("259")) {
                                mensaje = getActivity().getResources().getString(R.string.error_259);
                            } else if(codError.equals("801")) {
                                mensaje = getActivity().getResources().getString(R.string.error_801);
                            } else if(codError.equals("802") ) {
                                mensaje = getActivity().getResources(). getString(R.string.error_802);
                            } else if(codError.equals("803")) {
                                mensaje = getActivity().getResources().getString(R.string.error_803);
                            } else if(codError.equals("804")) {
                                mensaje = getActivity().getResources().getString(R.string.error_804);
                            } else if(codError.equals("805")) {
                                mensaje = getActivity().getResources().getString(R.string.error_805);
                            } else if(codError.equals("806")) {
                                mensaje = getActivity().getResources().getString(R.string.error_806);
                            } else if(codError.equals("807")) {
                                mensaje = getActivity().getResources().getString(R.string.error_807);
                            } else if(codError.equals("808") || codError.equals("815") || codError.equals("816")) {
                                mensaje = getActivity().getResources().getString(R.string.error_808);
                            }
                            tv_ticket_invalid_text.setText(mensaje);
                            setTicketInvalido();
                        } else {
                            // Only error-free responses update creation, which onStop later saves.
                            // The expiry here is creation plus the minutes of this same response.
                            creation = jParams.getString("creation");
                            creationCalendar = getCalendarFromString(creation);
                            expirationCalendar = creationCalendar;
                            expirationCalendar.add(Calendar.MINUTE, Integer.parseInt(minutes));

                            // Same branching as the resumed path in onViewCreated. Amex has no
                            // unlimited case. For other tickets, descuentoId 1 is checked before
                            // the expiry comparison.
                            if (isAmex) {
                                if (expirationCalendar.before(Calendar.getInstance())) {
                                    setTicketConAbono();
                                } else {
                                    setEstadiaValida();
                                }
                            } else {
                                if (descuentoId == 1) {
                                    setUnlimitedBonus();
                                } else if (expirationCalendar.before(Calendar.getInstance())) {
                                    setTicketConAbono();
                                } else {
                                    setEstadiaValida();
                                }
                            }
                        }
                    } else {
                        setTicketInvalido();
                    }
                } catch (Exception e) {
                    setTicketInvalido();
                }
                // Runs after every path, the invalid-ticket screens included. It is outside the
                // try, so it runs even when parsing failed.
                progressBar.setVisibility(View.GONE);
            }
            @Override
            public void errorInfo(int codError, String MSG, Object descriptor) {
                // A transport failure, whatever its code, shows the invalid-ticket screen.
                progressBar.setVisibility(View.GONE);
                setTicketInvalido();
            }
        };
    }

    public void showCalculationDialog(String total){
        // The dialog is not cancelable, so only its OK button closes it. That button re-enables
        // btnCalculate, which the calculate click disabled.
        final CustomCalculationBuilder builder = new CustomCalculationBuilder(getActivity(), R.layout.custom_dialog_layout);
        builder.setTitle(getResources().getString(R.string.amount_to_be_paid));
        builder.setTitleColor("#B09757");
        // The amount is shown exactly as the caller formatted it. Callers pass String.valueOf of a
        // double, so a remaining amount of 150 appears as "$150.0".
        builder.setMessage("$" + total);
        builder.setCancelable(false);
        builder.setDividerColor("#B09757");
        builder.setMessageSize(48);
        builder.getButtonOk().setBackgroundResource(R.drawable.numberpicker_background_drawable);
        final AlertDialog alert = builder.create();

        builder.getButtonOk().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                btnCalculate.setEnabled(true);
                alert.dismiss();
            }
        });

        alert.show();
    }

    /**
     * Shown for descuentoId 1. There is no expiry date and no reminder, only the unlimited-parking
     * text and the confirm button.
     */
    public void setUnlimitedBonus() {
        emptyState.setVisibility(View.GONE);
        container.setVisibility(View.VISIBLE);
        statusIcon.setVisibility(View.VISIBLE);
        statusIcon.setImageResource(R.drawable.vip_tilde);
        statusTicket.setVisibility(View.VISIBLE);
        statusTicket.setText(getResources().getString(R.string.estadia_okey));
        RelativeLayout.LayoutParams rl = (RelativeLayout.LayoutParams) statusTicket.getLayoutParams();
        // The centering rule is added to the view's own layout params, so it stays on statusTicket
        // for every later screen drawn in this instance.
        rl.addRule(RelativeLayout.CENTER_IN_PARENT);
        statusTicket.setLayoutParams(rl);
        estadiaDisponible.setVisibility(View.VISIBLE);
        estadiaDisponibleFecha.setVisibility(View.GONE);
        btnConfirm.setVisibility(View.VISIBLE);
        tiempoAnticipacion.setVisibility(View.VISIBLE);
        estadiaDisponible.setText(getResources().getString(R.string.estacionamiento_bonificado_ilimitado));
        alarmLayout.setVisibility(View.GONE);
    }

    /**
     * Shows a stay that has not expired yet, with its expiry date from updateTime. The reminder
     * label is reset to the deactivated text every time, while reminderIntent is left untouched.
     */
    public void setEstadiaValida() {
        emptyState.setVisibility(View.GONE);
        container.setVisibility(View.VISIBLE);
        statusIcon.setVisibility(View.VISIBLE);
        statusIcon.setImageResource(R.drawable.vip_tilde);
        statusTicket.setVisibility(View.VISIBLE);
        statusTicket.setText(getResources().getString(R.string.estadia_okey));
        estadiaDisponible.setVisibility(View.VISIBLE);
        estadiaDisponible.setText(getResources().getString(R.string.stay_available_until));
        estadiaDisponibleFecha.setVisibility(View.VISIBLE);
        updateTime();
        alarmLayout.setVisibility(View.VISIBLE);
        tiempoAnticipacion.setVisibility(View.VISIBLE);
        tiempoAnticipacion.setText(getResources().getString(R.string.deactivated));
        btnConfirm.setVisibility(View.VISIBLE);
    }

    /**
     * Clears the valid-stay views while an amount request is pending. The container stays visible,
     * and nothing else is drawn until the response picks a screen.
     */
    public void hideEstadiaValida() {
        emptyState.setVisibility(View.GONE);
        container.setVisibility(View.VISIBLE);
        statusIcon.setVisibility(View.GONE);
        statusTicket.setVisibility(View.GONE);
        estadiaDisponible.setVisibility(View.GONE);
        estadiaDisponibleFecha.setVisibility(View.GONE);
        alarmLayout.setVisibility(View.GONE);
        tiempoAnticipacion.setVisibility(View.GONE);
        btnConfirm.setVisibility(View.GONE);
    }

    /**
     * Screen for nothing left to pay. It builds on setTicketAbono and offers only OK, which clears
     * the saved ticket through removeScreen.
     */
    public void setTicketSinAbono() {
        setTicketAbono();
        statusIcon.setImageResource(R.drawable.vip_tilde);
        statusTicket.setText(getResources().getString(R.string.ticket_okey));
        statusText.setText(getResources().getString(R.string.estacionamiento_bonificado_limitado));
        statusDifference.setText(getResources().getString(R.string.ticket_without_difference));
        estadiaDisponible.setVisibility(View.GONE);
        estadiaDisponibleFecha.setVisibility(View.GONE);
        alarmLayout.setVisibility(View.GONE);
        parkingImage.setVisibility(View.VISIBLE);
        cajas.setText(getResources().getString(R.string.cajas_rapidas));
        btnConfirm.setVisibility(View.GONE);
        btnValidarPago.setVisibility(View.GONE);
        btnCalculate.setVisibility(View.GONE);
        btnOk.setVisibility(View.VISIBLE);

        // setOnClickListener replaces any earlier listener, so repeated calls leave one handler
        // attached.
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeScreen();
            }
        });
    }

    /**
     * Screen for an expired stay or an amount owed. Calculate only asks for the amount and shows
     * it. Validate payment asks again with VALIDAR_ESTADIA set and redraws from the result.
     */
    public void setTicketConAbono() {
        setTicketAbono();
        statusIcon.setImageResource(R.drawable.warning);
        statusTicket.setText(getResources().getString(R.string.estadia_vencida));
        statusText.setText(getResources().getString(R.string.tiempo_agotado));
        statusDifference.setText(getResources().getString(R.string.ticket_with_difference));
        estadiaDisponible.setVisibility(View.GONE);
        estadiaDisponibleFecha.setVisibility(View.GONE);
        alarmLayout.setVisibility(View.GONE);
        parkingImage.setVisibility(View.VISIBLE);
        cajas.setText(getResources().getString(R.string.cajas_parking));
        btnConfirm.setVisibility(View.GONE);
        btnCalculate.setVisibility(View.VISIBLE);
        btnValidarPago.setVisibility(View.VISIBLE);
        // The listener is replaced on each call, so only the latest one runs.
        btnCalculate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This is re-enabled by the dialog's OK button, by the monto response, or when the
                // request fails or cannot be sent.
                btnCalculate.setEnabled(false);
                VALIDAR_ESTADIA = false;
                SHOW_CALC = true;
                updateMonto(category);
            }
        });
    }

    /**
     * Base visibility shared by the two difference screens. Callers then set the icon, the texts
     * and the buttons.
     */
    public void setTicketAbono() {
        emptyState.setVisibility(View.GONE);
        container.setVisibility(View.VISIBLE);
        statusIcon.setVisibility(View.VISIBLE);
        statusTicket.setVisibility(View.VISIBLE);
        statusText.setVisibility(View.VISIBLE);
        estadiaDisponible.setVisibility(View.GONE);
        estadiaDisponibleFecha.setVisibility(View.GONE);
        alarmLayout.setVisibility(View.GONE);
        statusDifference.setVisibility(View.VISIBLE);
        statusDifference.setTypeface(Typeface.DEFAULT_BOLD);
        parkingImage.setVisibility(View.VISIBLE);
        cajas.setVisibility(View.VISIBLE);
        btnConfirm.setVisibility(View.GONE);
    }

    /**
     * Swaps the result container for the empty state. Cancel simply goes back.
     */
    public void setTicketInvalido() {
        emptyState.setVisibility(View.VISIBLE);
        container.setVisibility(View.GONE);
        btnCancel.setVisibility(View.VISIBLE);
        btnReScan.setVisibility(View.VISIBLE);

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });
        btnReScan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The scan fragment is requested first, and back is then pressed on the activity.
                Bundle bundle = getBundleFilled();
                Fragment fragment = Fragment.instantiate(getActivity(), VipScanFragment.class.getName(), null);
                fragment.setArguments(bundle);
                ((MenuActivity) getActivity()).changeFragmentWithBackStack(fragment, false, false);
                getActivity().onBackPressed();
            }
        });
    }

    @NonNull
    private Bundle getBundleFilled() {
        // Carries the assistance and ticket data, but not barcode, isParking or isProcessOngoing.
        // The non-Amex fields are added only for non-Amex tickets, as in getBundle.
        Bundle bundle = new Bundle();
        bundle.putBoolean("isAmex", isAmex);
        bundle.putString("assistanceNro", assistanceNro);
        bundle.putInt("cantMinutos", cantMinutos);
        bundle.putString("creation", creation);
        if(!isAmex){
            bundle.putString("nroId", nroId);
            bundle.putString("patente", patente);
            bundle.putInt("descuentoId", descuentoId);
        }
        return bundle;
    }

    private void createScheduledNotification(Calendar calendar, String time) {
        AlarmManager alarmManager = (AlarmManager) getActivity().getSystemService(getActivity().ALARM_SERVICE);
        // The request code comes from the clock, truncated to int. Alarms created at different
        // moments therefore get different PendingIntents, so the earlier reminder is cancelled
        // through the PendingIntent kept from it.
        cancelScheduledNotification();
        int pendingIntentId = (int) System.currentTimeMillis();
        // TimeAlarm receives the chosen reminder label as the "time" extra.
        Intent alarmIntent = new Intent(getActivity(), TimeAlarm.class);
        alarmIntent.putExtra("time", time);
        // FLAG_UPDATE_CURRENT keeps this intent's extras if a matching PendingIntent already
        // exists. RTC_WAKEUP takes wall-clock milliseconds and wakes the device when the alarm
        // fires.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(getActivity(), pendingIntentId, alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
        reminderIntent = pendingIntent;
    }

    private void cancelScheduledNotification() {
        // Nothing is done when no reminder is pending. The field is cleared afterwards, so a
        // second call is a no-op.
        if (reminderIntent == null) return;
        AlarmManager alarmManager = (AlarmManager) getActivity().getSystemService(getActivity().ALARM_SERVICE);
        alarmManager.cancel(reminderIntent);
        reminderIntent = null;
    }

    public void updateTime() {
        // HOUR_OF_DAY runs from 0 to 23. Hour and minute are zero-padded, so hour 9 and minute 5
        // become "09:05". The day, month name and year are joined with " de " before " a las ".
        int hora = expirationCalendar.get(Calendar.HOUR_OF_DAY);
        int minuto = expirationCalendar.get(Calendar.MINUTE);
        String h;
        String m;
        if (hora < 10) h = "0" + String.valueOf(hora);
        else           h =       String.valueOf(hora);
        if (minuto< 10) m = "0" + String.valueOf(minuto);
        else            m =       String.valueOf(minuto);
        estadiaDisponibleFecha.setText(expirationCalendar.get(Calendar.DAY_OF_MONTH) + " de " + getMonth(expirationCalendar.get(Calendar.MONTH)) + " de " + expirationCalendar.get(Calendar.YEAR) + " a las "+ h + ":" + m + " hs.");
    }

    public String getDayOfWeek(Calendar calendar) {
        // Maps Calendar.SUNDAY (1) through Calendar.SATURDAY (7) to their names. Any other value
        // gives an empty string.
        int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
        switch (dayOfWeek) {
            case 1: return getResources().getString(R.string.sunday);
            case 2: return getResources().getString(R.string.monday);
            case 3: return getResources().getString(R.string.tuesday);
            case 4: return getResources().getString(R.string.wednesday);
            case 5: return getResources().getString(R.string.thursday);
            case 6: return getResources().getString(R.string.friday);
            case 7: return getResources().getString(R.string.saturday);
        }
        return "";
    }

    public String getMonth(int month) {
        // Calendar months are zero-based, 0 for January through 11 for December. Any other value
        // gives an empty string.
        switch (month) {
            case 0: return getResources().getString(R.string.january);
            case 1: return getResources().getString(R.string.february);
            case 2: return getResources().getString(R.string.march);
            case 3: return getResources().getString(R.string.april);
            case 4: return getResources().getString(R.string.may);
            case 5: return getResources().getString(R.string.june);
            case 6: return getResources().getString(R.string.july);
            case 7: return getResources().getString(R.string.august);
            case 8: return getResources().getString(R.string.september);
            case 9: return getResources().getString(R.string.october);
            case 10: return getResources().getString(R.string.november);
            case 11: return getResources().getString(R.string.december);
            default: return "";
        }
    }

    public void showAlarmDialog(final Calendar expirationTime){

        // The dialog header shows today's date, not the expiry date.
        final Calendar calendar = Calendar.getInstance();
        String dayofWeek = String.valueOf(getDayOfWeek(calendar));
        String day       = String.valueOf(calendar.get(Calendar.DAY_OF_MONTH));
        String month     = String.valueOf(getMonth(calendar.get(Calendar.MONTH)));
        String year      = String.valueOf(calendar.get(Calendar.YEAR));
        String date      = dayofWeek + ", " + day + " de " + month + ", " + year;

        final CustomAlertDialog customAlertDialog = new CustomAlertDialog(getActivity(),R.layout.custom_picker_layout,date);

        // The order of this array must match the cases of the switch below, because the wheel
        // index selects both the action and the label.
        final String[] time = new String[] {
                getResources().getString(R.string.deactivated),
                getResources().getString(R.string.ten_minutes_before),
                getResources().getString(R.string.one_hour_before),
                getResources().getString(R.string.three_hours_before)
        };

        customAlertDialog.mWheelView.setViewAdapter(new TimeArrayAdapter(getActivity(), time, 15));
        customAlertDialog.btnCancelDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancelling leaves both the pending reminder and the label unchanged.
                customAlertDialog.dismiss();
            }
        });
        customAlertDialog.btnConfigDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The wheel index follows the order of the time array. Index 0 ("deactivated")
                // cancels the earlier reminder and updates the label. Each shift is applied to a
                // copy of expirationTime, so the expiry itself does not move.
                int action = customAlertDialog.mWheelView.getCurrentItem();
                Calendar alarmTime = (Calendar) expirationTime.clone();
                switch (action){
                    case 0:
                        cancelScheduledNotification();
                        break;
                    case 1:
                        // With an expiry of 18:00, this reminder is set for 17:50. The one-hour
                        // case gives 17:00 and the three-hour case 15:00.
                        alarmTime.add(Calendar.MINUTE, -10);
                        String tenBefore = getResources().getString(R.string.ten_minutes_before);
                        createScheduledNotification(alarmTime, tenBefore);
                        break;
                    case 2:
                        alarmTime.add(Calendar.HOUR, -1);
                        String oneBefore = getResources().getString(R.string.one_hour_before);
                        createScheduledNotification(alarmTime, oneBefore);
                        break;
                    case 3:
                        alarmTime.add(Calendar.HOUR, -3);
                        String threeBefore = getResources().getString(R.string.three_hours_before);
                        createScheduledNotification(alarmTime, threeBefore);
                        break;
                }
                // The label is taken from the same index that chose the action, so it always names
                // what was scheduled.
                tiempoAnticipacion.setText(time[action]);
                customAlertDialog.dismiss();
            }
        });
        customAlertDialog.show();

    }

    public void removeScreen() {
        SAVE_TICKET = false;
        // Empty strings overwrite the saved ticket of the current kind: four values for Amex, five
        // for VIP, matching the setter calls in getBundle.
        if(isAmex) Utils.setAmexTicket("", "", "", "", getActivity());
        else       Utils.setVipTicket("", "", "", "", "", getActivity());
        FragmentManager manager = getActivity().getSupportFragmentManager();
        // The fragment is found by its class-name tag. If found, it is removed with
        // commitAllowingStateLoss, which does not throw after state has been saved. Back is
        // pressed either way.
        Fragment frag = manager.findFragmentByTag(ValidationFragment.class.getName());
        if (frag != null) manager.beginTransaction().remove(frag).commitAllowingStateLoss();
        getActivity().onBackPressed();
    }

    public void updateMonto(String sCategory) {
        // Amount requests always go through AssistanceVipDAO, for Amex tickets too. When offline,
        // both buttons are re-enabled so the user can retry.
        if(Utils.hasInternet(getActivity())) {
            progressBar.setVisibility(View.VISIBLE);
            AssistanceVipDAO.getInstance().getMonto(getActivity(), barcode, sCategory, frameworkListenerMonto);
        } else {
            progressBar.setVisibility(View.GONE);
            noConnectionLayout.setVisibility(View.VISIBLE);
            btnCalculate.setEnabled(true);
            btnValidarPago.setEnabled(true);
        }
    }

    public void initializeFrameworkMonto() {
        frameworkListenerMonto = new FrameworkListener() {
            @Override
            public void updateInfo(Object descriptor, Object result) {
                try {
                    // Every field must be present, or the catch shows a toast and re-enables the
                    // buttons. CodError is not inspected here; for parking, it is passed on to the
                    // next screen.
                    JSONObject jParams = new JSONObject(String.valueOf(result));
                    total               = jParams.getDouble("total");
                    remaining           = jParams.getDouble("remaining");
                    payed               = jParams.getDouble("payed");
                    category            = jParams.getString("category");
                    discount            = jParams.getString("discount");
                    minutes             = jParams.getString("minutes");
                    codError            = jParams.getString("CodError");
                    error               = jParams.getString("Error");
                    progressBar.setVisibility(View.GONE);
                    // Parking is checked before any of the static flags.
                    if (isParking) {
                        Bundle bundle = new Bundle();
                        bundle.putString("CodError", codError);
                        bundle.putString("remaining", String.valueOf(remaining));
                        Fragment fragment = Fragment.instantiate(getActivity(), ParkingValidationFragment.class.getName(), null);
                        fragment.setArguments(bundle);
                        ((MenuActivity) getActivity()).changeFragmentWithBackStack(fragment, false, true);
                    } else if (VALIDAR_ESTADIA) {
                        // A remaining amount of 0.0 gives the screen without difference. A
                        // remaining amount of 35.5 gives the difference screen plus a dialog
                        // showing "$35.5".
                        if (remaining > 0) {
                            setTicketConAbono();
                            showCalculationDialog(String.valueOf(remaining));
                            btnCalculate.setEnabled(true);
                            btnValidarPago.setEnabled(true);
                        } else {
                            setTicketSinAbono();
                        }
                    } else {
                        // Set only by the calculate button. The dialog is shown without changing
                        // the screen underneath.
                        if (SHOW_CALC) {
                            showCalculationDialog(String.valueOf(remaining));
                            btnCalculate.setEnabled(true);
                            btnValidarPago.setEnabled(true);
                        }
                        // With UPDATE_SCREEN set, the screen is redrawn as with or without
                        // difference from the remaining amount.
                        if (UPDATE_SCREEN) {
                            hideEstadiaValida();
                            if (remaining > 0) {
                                setTicketConAbono();
                            } else {
                                setTicketSinAbono();
                            }
                        }
                    }
                } catch (Exception e) {
                    Toast.makeText(getActivity(), "Invalid response", Toast.LENGTH_SHORT).show();
                    progressBar.setVisibility(View.GONE);
                    btnCalculate.setEnabled(true);
                    btnValidarPago.setEnabled(true);
                }
            }
            @Override
            public void errorInfo(int codError, String MSG, Object descriptor) {
                // After a transport failure, both buttons are re-enabled and the screen stays
                // unchanged.
                Toast.makeText(getActivity(), "Invalid response", Toast.LENGTH_SHORT).show();
                progressBar.setVisibility(View.GONE);
                btnCalculate.setEnabled(true);
                btnValidarPago.setEnabled(true);
            }
        };
    }

    public Calendar getCalendarFromString(String creation) {
        // The calendar starts at the current time, so text that does not parse leaves it at now.
        // The pattern's Z expects a numeric offset such as -0300 after the seconds.
        Calendar cal = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.US);
        try {
            cal.setTime(sdf.parse(creation));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return cal;
    }

    @Override
    public void onStop() {
        // Parking tickets are never saved. CATEGORY is saved next to the ticket, so getBundle can
        // restore it when the process resumes. commit writes synchronously before the fragment
        // stops.
        if(SAVE_TICKET && !isParking){
            if (creation != null && creation.length() > 0) {
                if(isAmex) Utils.setAmexTicket(isAmex.toString(), barcode, minutes, creation, getActivity());
                else Utils.setVipTicket(isAmex.toString(), String.valueOf(descuentoId), barcode, minutes, creation, getActivity());
                getActivity().getSharedPreferences(isAmex ? "amex_ticket" : "vip_ticket", getActivity().MODE_PRIVATE).edit().putString("CATEGORY", category).commit();
            }
        }
        super.onStop();
    }

    @Override
    public void onStart() {
        super.onStart();
    }
}
