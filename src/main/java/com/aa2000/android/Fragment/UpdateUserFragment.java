package com.aa2000.android.Fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.Toast;

import com.aa2000.android.Fragment.base.BaseFragment;
import com.aa2000.android.Model.Country;
import com.aa2000.android.Model.State;
import com.aa2000.android.Model.User;
import com.aa2000.android.R;
import com.aa2000.android.controller.UserController;
import com.obrinex.adserver.model.TTError;
import com.obrinex.adserver.util.TTResultListener;

import java.util.List;

import np.EditText;
import np.TextView;

/**
 * Profile edit form: the signed-in user's names, email, DNI, postal code, country and state. The
 * activity's ready button saves it; on success the screen closes.
 */
public class UpdateUserFragment extends BaseFragment implements View.OnClickListener {

    private EditText first_name_input;
    private EditText last_name_input;
    private EditText email_input;
    private EditText dni_input;
    private EditText cp_input;
    private Spinner country_spinner;
    private Spinner state_spinner;

    private UserController controller;
    private User currentUser;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_update_user, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        first_name_input = (EditText) view.findViewById(R.id.first_name_input);
        last_name_input = (EditText) view.findViewById(R.id.last_name_input);
        email_input = (EditText) view.findViewById(R.id.email_input);
        dni_input = (EditText) view.findViewById(R.id.dni_input);
        cp_input = (EditText) view.findViewById(R.id.cp_input);
        country_spinner = (Spinner) view.findViewById(R.id.country_spinner);
        state_spinner = (Spinner) view.findViewById(R.id.state_spinner);
        controller = new UserController(getActivity());

        // Choosing a country loads its states.
        country_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                loadStates((Country) parent.getItemAtPosition(position));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        refresh();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        TextView toolbarTitle = (TextView) getActivity().findViewById(R.id.toolbarTitle);
        View readyButton = getActivity().findViewById(R.id.button_ready);

        if (toolbarTitle != null)
            toolbarTitle.setText(getString(R.string.menu_update_user));
        if (readyButton != null) {
            readyButton.setVisibility(View.VISIBLE);
            readyButton.setOnClickListener(this);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        View readyButton = getActivity().findViewById(R.id.button_ready);
        if (readyButton != null) {
            readyButton.setVisibility(View.GONE);
            readyButton.setOnClickListener(null);
        }
    }

    private void refresh() {
        showLoader("");
        controller.getUserInfo(new TTResultListener<User>() {
            @Override
            public void success(User data) {
                hideLoader();
                currentUser = data;
                first_name_input.setText(data.getFirstName());
                last_name_input.setText(data.getLastName());
                email_input.setText(data.getEmail());
                dni_input.setText(data.getDNI());
                cp_input.setText(data.getCP());
                loadCountries();
            }

            @Override
            public void error(TTError error) {
                hideLoader();
                if (!isAdded()) return;
                // Without a signed-in user there is nothing to edit.
                Toast.makeText(getContext(), error.getMessage(), Toast.LENGTH_SHORT).show();
                getActivity().onBackPressed();
            }
        });
    }

    private void loadCountries() {
        controller.getCountries(new TTResultListener<List<Country>>() {
            @Override
            public void success(List<Country> countries) {
                if (!isAdded()) return;
                country_spinner.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_spinner_dropdown_item, countries));
                Country current = currentUser.getCountry();
                for (int i = 0; current != null && i < countries.size(); i++) {
                    if (countries.get(i).getId() != null && countries.get(i).getId().equals(current.getId())) {
                        country_spinner.setSelection(i);
                    }
                }
            }

            @Override
            public void error(TTError error) {
                if (isAdded()) Toast.makeText(getContext(), error.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void loadStates(Country country) {
        controller.getStates(country.getCode(), new TTResultListener<List<State>>() {
            @Override
            public void success(List<State> states) {
                if (!isAdded()) return;
                state_spinner.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_spinner_dropdown_item, states));
                State current = currentUser.getState();
                for (int i = 0; current != null && i < states.size(); i++) {
                    if (states.get(i).getId() != null && states.get(i).getId().equals(current.getId())) {
                        state_spinner.setSelection(i);
                    }
                }
            }

            @Override
            public void error(TTError error) {
                if (isAdded()) Toast.makeText(getContext(), error.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (currentUser == null) {
            return;
        }
        currentUser.setFirstName(first_name_input.getText().toString());
        currentUser.setLastName(last_name_input.getText().toString());
        currentUser.setEmail(email_input.getText().toString());
        currentUser.setDNI(dni_input.getText().toString());
        currentUser.setCP(cp_input.getText().toString());
        Country country = (Country) country_spinner.getSelectedItem();
        State state = (State) state_spinner.getSelectedItem();

        showLoader("");
        controller.updateUser(currentUser, "", state != null ? state.getId() : "", country != null ? country.getId() : "",
                new TTResultListener<User>() {
                    @Override
                    public void success(User data) {
                        hideLoader();
                        if (!isAdded()) return;
                        Toast.makeText(getContext(), getString(R.string.update_user_success), Toast.LENGTH_SHORT).show();
                        getActivity().finish();
                    }

                    @Override
                    public void error(TTError error) {
                        hideLoader();
                        if (isAdded()) Toast.makeText(getContext(), getString(R.string.update_user_failure), Toast.LENGTH_SHORT).show();
                    }
                });
    }
}
