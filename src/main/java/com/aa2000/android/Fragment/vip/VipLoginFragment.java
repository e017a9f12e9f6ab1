/*
 * Lets a VIP user log in with an assistance number and a confirmation number, choosing between two
 * client types with a pair of toggle buttons. The selected type is not stored in a field: getAmex
 * reads it back from the Amex button's text color, which switchButtonColors flips. When the login
 * button is pressed with both fields filled, the form is locked and the matching
 * MobileAirportsService login runs. On success, a VipWelcomeFragment receives the parsed JSON
 * response and the client type. Errors unlock the form through showInvalidLoginMessage, which
 * shows a toast.
 */
package com.aa2000.android.Fragment.vip;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.aa2000.android.Activity.base.MenuActivity;
import com.aa2000.android.Fragment.base.BaseFragment;
import com.aa2000.android.Interface.OnServiceFinish;
import com.aa2000.android.R;
import com.aa2000.android.Service.MobileAirportsService;
import com.aa2000.android.Util.Utils;

import org.json.JSONArray;
import org.json.JSONException;

public class VipLoginFragment extends BaseFragment {

    // Elementos de la vista
    private LinearLayout noConnectionLayout;
    /**
     * These are the two client-type toggles; whichever one has white text is the selected one.
     */
    private TextView btnVip;
    private TextView btnAmex;
    private EditText user;
    private EditText pass;
    private TextView loginButton;
    private ProgressBar progressBar;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_vip_club2, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        btnVip = (TextView) getView().findViewById(R.id.btnVip);
        btnAmex = (TextView) getView().findViewById(R.id.btnAmex);

        setToolbarTitle(getContext().getString(R.string.menu_vip_airport));
        // The labels become "Clientes Amex" and "Clientes VIPClub", with the keyword in bold.
        setTextStyleButtons(btnAmex,"Amex");
        setTextStyleButtons(btnVip,"VIPClub");

        // The screen starts with VIP selected: gold background and white text, with Amex greyed
        // out.
        btnVip.setBackgroundColor(getResources().getColor(R.color.vip_dark_gold_field));
        btnVip.setTextColor(getResources().getColor(R.color.white));

        btnAmex.setBackgroundColor(getResources().getColor(R.color.medium_grey));
        btnAmex.setTextColor(getResources().getColor(R.color.dark_grey));

        loginButton = (TextView) getView().findViewById(R.id.login_button);
        user = (EditText) getView().findViewById(R.id.vip_assistance_number);
        pass = (EditText) getView().findViewById(R.id.vip_confirmation_number);

        pass.setImeOptions(EditorInfo.IME_ACTION_DONE);
        pass.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                if(keyEvent != null){
                    keyEvent.getKeyCode();
                }

                return false;
            }
        });

        progressBar = (ProgressBar) getView().findViewById(R.id.progressBar);
        noConnectionLayout = (LinearLayout) getView().findViewById(R.id.noConnectionLayout);

        // Both toggles call the same swap, so tapping the button that is already selected also
        // switches the selection.
        btnVip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switchButtonColors();
            }
        });
        btnAmex.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switchButtonColors();
            }
        });

        // The login listener is attached only when a connection exists at creation; when offline,
        // the no-connection panel shows and the login button has no click handler.
        if (Utils.hasInternet(getActivity())) {
            noConnectionLayout.setVisibility(View.GONE);
            initListeners();
        } else {
            noConnectionLayout.setVisibility(View.VISIBLE);
        }
    }

    private void initListeners() {
        progressBar.setVisibility(View.GONE);
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Verificar conexion
                if (Utils.hasInternet(getActivity())) {
                    noConnectionLayout.setVisibility(View.GONE);
                    // Both fields must be non-blank after trimming, but the untrimmed text is what
                    // gets sent to the service.
                    if (!user.getText().toString().trim().equals("") && !pass.getText().toString().trim().equals("")) {
                        // Hides the button and disables the inputs so a second login cannot start
                        // while the request runs; enableButtons reverses this.
                        loginButton.setVisibility(View.GONE);
                        progressBar.setVisibility(View.VISIBLE);
                        user.setEnabled(false);
                        pass.setEnabled(false);

                        // The assistance number is stored in a static MenuActivity field shared
                        // across screens before the login outcome is known, so it stays set even
                        // when the login fails.
                        MenuActivity.WELCOME_ASSISTANCE_NUMBER = user.getText().toString();

                        if (getAmex()) {
                            loginAMEXUser(user.getText().toString(), pass.getText().toString());
                        } else {
                            loginVIPUser(user.getText().toString(), pass.getText().toString());
                        }
                    } else {
                        showInvalidLoginMessage(getActivity().getResources().getString(R.string.empty_assistance_password));
                    }
                } else {
                    noConnectionLayout.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /***********************************************************************************************
     *                                 APP LOGIC
     ***********************************************************************************************/

    /**
     * Loguear al usuario contra el servicio
     */
    private void loginVIPUser(String username, String password) {
        MobileAirportsService mobileAiportsService = MobileAirportsService.getInstance(getActivity());
        mobileAiportsService.loginVipUser(username, password, new OnServiceFinish<String>() {
            @Override
            public void onFinish(String result) {
                super.onFinish(result);
                // Fragment.instantiate creates the welcome screen by class name; it is then
                // configured through setters rather than an arguments bundle.
                VipWelcomeFragment fragment = (VipWelcomeFragment) Fragment.instantiate(getActivity(), VipWelcomeFragment.class.getName());
                fragment.setAmex(false);
                JSONArray array = null;
                // If the response is not a JSON array, the exception is only logged and the
                // welcome fragment receives null.
                try {
                    array = new JSONArray(result);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                fragment.setDataArray(array);
                ((MenuActivity)getActivity()).changeFragmentWithBackStack(fragment, false, true);
            }

            @Override
            public void onError(String message) {
                // Unlocks the form and shows the service's message as a toast.
                showInvalidLoginMessage(message);
            }
        });
    }

    /**
     * Follows the same flow as loginVIPUser, but calls loginAMEXUser on the service and marks the
     * welcome screen as Amex.
     */
    private void loginAMEXUser(String username, String password) {
        MobileAirportsService mobileAiportsService = MobileAirportsService.getInstance(getActivity());
        mobileAiportsService.loginAMEXUser(username, password, new OnServiceFinish<String>() {
            @Override
            public void onFinish(String result) {
                super.onFinish(result);
                VipWelcomeFragment fragment = (VipWelcomeFragment) Fragment.instantiate(getActivity(), VipWelcomeFragment.class.getName());
                fragment.setAmex(true);
                JSONArray array = null;
                try {
                    array = new JSONArray(result);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                fragment.setDataArray(array);
                ((MenuActivity)getActivity()).changeFragmentWithBackStack(fragment, false, true);
            }

            @Override
            public void onError(String message) {
                showInvalidLoginMessage(message);
            }
        });
    }

    public void showInvalidLoginMessage(String message) {
        enableButtons();
        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Restores the idle state: inputs editable, spinner hidden and login button visible.
     */
    public void enableButtons() {
        user.setEnabled(true);
        pass.setEnabled(true);
        progressBar.setVisibility(View.GONE);
        loginButton.setVisibility(View.VISIBLE);
    }

    /**
     * Unlocks the form and also empties both inputs.
     */
    public void clearButtons() {
        enableButtons();
        user.setText("");
        pass.setText("");
    }

    public boolean getAmex() {
        // Compares the Amex text color with R.color.white. The screen starts with VIP selected and
        // each toggle tap flips the colors, so this is true after an odd number of taps.
        return (btnAmex.getCurrentTextColor() == getResources().getColor(R.color.white));
    }

    public void switchButtonColors() {
        if (getAmex()) {
            btnVip.setBackgroundColor(getResources().getColor(R.color.vip_dark_gold_field));
            btnVip.setTextColor(getResources().getColor(R.color.white));

            btnAmex.setBackgroundColor(getResources().getColor(R.color.medium_grey));
            btnAmex.setTextColor(getResources().getColor(R.color.dark_grey));
        } else {
            btnAmex.setBackgroundColor(getResources().getColor(R.color.vip_dark_gold_field));
            btnAmex.setTextColor(getResources().getColor(R.color.white));

            btnVip.setBackgroundColor(getResources().getColor(R.color.medium_grey));
            btnVip.setTextColor(getResources().getColor(R.color.dark_grey));
        }
    }

    /**
     * Example: keyword "Amex" gives "Clientes Amex", which is 13 characters. The bold span runs
     * from 13-4=9 to 13, so it covers just the keyword.
     */
    public void setTextStyleButtons(TextView textView,String keyword) {
        int len=0;
        String text = "Clientes "+keyword;
        len=keyword.length();
        StyleSpan style = new StyleSpan(Typeface.BOLD);
        SpannableStringBuilder sb =  new SpannableStringBuilder(text);
        sb.setSpan(style,sb.toString().length()-len, sb.toString().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(sb);
    }
}
