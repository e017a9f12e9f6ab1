/*
 * Complaints and suggestions form with fields for name, email, phone and comment. Send validates
 * the fields, shows a sending toast, hides the keyboard and posts them through
 * MobileAirportsService. Erase empties all four fields. Validation fills the suggestion field that
 * sendSuggestion sends, and sending is only started after a passing check. On success the form is
 * cleared; on error the service message is shown in a toast.
 */
package com.aa2000.android.Fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.aa2000.android.Application.MobileAirportsApplication;
import com.aa2000.android.Fragment.base.BaseFragment;
import com.aa2000.android.Interface.OnServiceFinish;
import com.aa2000.android.Model.SuggestionData;
import com.aa2000.android.R;
import com.aa2000.android.Service.MobileAirportsService;

public class ComplaintsSuggestionsFragment extends BaseFragment {
    /**
     * Found by init in the inflated view; they stay null until onViewCreated runs.
     */
    private EditText fullname, email, phone, complaints;
    private LinearLayout erase, send;
    private SuggestionData suggestion;
    private String TAG = ComplaintsSuggestionsFragment.class.getName();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_complaints_suggestions, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Sets the whole activity window, not only this fragment, to resize when the keyboard
        // opens.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // init must run before listeners, which use the views it finds.
        init();
        listeners();
    }

    private void listeners() {
        erase.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearFields();
            }
        });
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (areFieldsComplete()) {
                    String sending = "ENVIANDO";
                    Toast.makeText(getActivity(), sending, Toast.LENGTH_SHORT).show();
                    hideKeyboard();
                    sendSuggestion();
                }
            }
        });
    }

    private void init() {
        fullname = (EditText) getView().findViewById(R.id.fullName);
        email = (EditText) getView().findViewById(R.id.email);
        phone = (EditText) getView().findViewById(R.id.phone);
        complaints = (EditText) getView().findViewById(R.id.complaints);
        erase = (LinearLayout) getView().findViewById(R.id.erase_linear);
        send = (LinearLayout) getView().findViewById(R.id.send_linear);
    }

    public void clearFields() {
        fullname.setText("");
        email.setText("");
        phone.setText("");
        complaints.setText("");
    }

    /**
     * Checks name, email, email format, phone and comment in that order; the first failure shows
     * its toast and returns false. A field counts as blank when it is empty after trimming, so '
     * ' fails. A new SuggestionData is built on each call and filled only on success, with the
     * untrimmed text, so ' Ana ' is stored with its spaces.
     */
    private boolean areFieldsComplete() {
        suggestion = new SuggestionData();
        if (fullname.getText().toString().trim().equals("")) {
            Toast.makeText(getActivity(), getString(R.string.message_input_name_lastname), Toast.LENGTH_SHORT).show();
            return false;
        }
        if (email.getText().toString().trim().equals("")) {
            Toast.makeText(getActivity(), getString(R.string.message_input_email), Toast.LENGTH_SHORT).show();
            return false;
        }
        if (!isValidEmail(email.getText().toString().trim())) {
            Toast.makeText(getActivity(), getString(R.string.error_email), Toast.LENGTH_SHORT).show();
            return false;
        }
        if (phone.getText().toString().trim().equals("")) {
            Toast.makeText(getActivity(), getString(R.string.message_input_telephone), Toast.LENGTH_SHORT).show();
            return false;
        }
        if (complaints.getText().toString().trim().equals("")) {
            Toast.makeText(getActivity(), getString(R.string.message_input_coment), Toast.LENGTH_SHORT).show();
            return false;
        }
        suggestion.setEmail(email.getText().toString());
        suggestion.setFullName(fullname.getText().toString());
        suggestion.setPhone(phone.getText().toString());
        suggestion.setSuggestion(complaints.getText().toString());

        return true;
    }

    /**
     * Returns false for null or empty input; otherwise the platform email pattern must match the
     * whole string.
     */
    public boolean isValidEmail(CharSequence email) {
        return !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    private void sendSuggestion() {
        Log.e(TAG, "sendSuggestion()");
        // Sends the suggestion built by the last passing areFieldsComplete call.
        MobileAirportsService.getInstance(getActivity()).sendSuggestion(suggestion, new OnServiceFinish<String>() {
            @Override
            public void onFinish(String obj) {
                super.onFinish(obj);
                // The toast uses the application context rather than this fragment's activity; a
                // NullPointerException while clearing the fields is logged, not thrown.
                try {
                    Log.e(TAG, "sendSuggestion() -> onFinish()");
                    Toast.makeText(MobileAirportsApplication.getContext(), "Enviado", Toast.LENGTH_SHORT).show();
                    clearFields();
                } catch (NullPointerException e) {
                    Log.e(TAG, "sendSuggestion() -> NullPointerException - > " + e.getMessage());
                }
            }

            @Override
            public void onError(String error) {
                Log.e(TAG, "sendSuggestion() -> onError() ->" + error);
                Toast.makeText(MobileAirportsApplication.getContext(), error, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
