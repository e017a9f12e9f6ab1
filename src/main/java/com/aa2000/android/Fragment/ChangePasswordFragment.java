/*
 * Lets the signed-in user change their password. On each resume it loads the current user through
 * UserController and leaves the screen if that load fails. Text watchers flag an empty current
 * password, or a new password that is empty or equal to the current one, as the user types. The
 * host activity's ready button, shown while this fragment is attached, runs the same checks and
 * then sends the update. Both fields are cleared once the update answers, whatever the outcome.
 */
package com.aa2000.android.Fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputLayout;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.aa2000.android.Fragment.base.BaseFragment;
import com.aa2000.android.Model.User;
import com.aa2000.android.R;
import com.aa2000.android.controller.UserController;
import com.obrinex.adserver.model.TTError;
import com.obrinex.adserver.util.TTResultListener;

import np.EditText;
import np.TextView;

public class ChangePasswordFragment extends BaseFragment implements View.OnClickListener {

    @BindView(R.id.password_input_layout)
    protected TextInputLayout password_input_layout;
    @BindView(R.id.new_password_input_layout)
    protected TextInputLayout new_password_input_layout;
    @BindView(R.id.password_input)
    protected EditText password_input;
    @BindView(R.id.new_password_input)
    protected EditText new_password_input;

    /**
     * Created in onViewCreated, so it already exists when onResume calls refresh and when the
     * ready button is clicked.
     */
    private UserController controller;
    /**
     * Null while a load is in flight or after a failed one. onClick passes it to updateUser as it
     * is, and a successful update replaces it with the returned user.
     */
    private User currentUser;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_change_password, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fills the four @BindView fields. They stay null until this call, so the watchers below
        // must be attached after it.
        ButterKnife.bind(this,getView());
        controller = new UserController(getActivity());

        password_input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Runs on every change, so the error appears as soon as the field becomes empty
                // and clears with the next character.
                if (!validate(s.toString())) {
                    password_input_layout.setError(getContext().getString(R.string.error_password));
                    password_input_layout.setErrorEnabled(true);
                } else {
                    password_input_layout.setErrorEnabled(false);
                }
            }

            private boolean validate(String input) {

                return !TextUtils.isEmpty(input);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        new_password_input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                if (!validate(s.toString())) {
                    new_password_input_layout.setError(getContext().getString(R.string.error_new_password));
                    new_password_input_layout.setErrorEnabled(true);
                } else {
                    new_password_input_layout.setErrorEnabled(false);
                }
            }

            private boolean validate(String input) {

                // Reads the current-password field each time the new field changes. Editing only
                // the current field does not re-run this check.
                return !TextUtils.isEmpty(input) && !input.equals(password_input.getText().toString());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }



    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The title and ready button are looked up in the host activity's layout and may be
        // absent, hence the null checks. This fragment becomes the button's click handler.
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

        // Hides the button again and removes the click listener, so the activity's button no
        // longer calls into this fragment.
        View readyButton = getActivity().findViewById(R.id.button_ready);
        if (readyButton != null) {
            readyButton.setVisibility(View.GONE);
            readyButton.setOnClickListener(null);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Reloads the user on every resume, not only when the fragment is first shown.
        refresh();
    }

    private void refresh() {

        // Cleared before the request, so nothing from an earlier load remains while the new one is
        // in flight.
        currentUser = null;

        showLoader("");
        controller.getUserInfo(new TTResultListener<User>() {
            @Override
            public void success(User data) {
                hideLoader();
                currentUser = data;
                handleUser(currentUser);
            }

            @Override
            public void error(TTError error) {
                hideLoader();
                currentUser = null;
                // A failed load passes null, which makes handleUser leave the screen.
                handleUser(currentUser);
            }
        });
    }

    @Override
    public void onClick(View v) {
        String password = password_input.getText().toString();
        String newPassword = new_password_input.getText().toString();


        // Repeats the watchers' checks because the button can be pressed before either field was
        // edited, when no watcher has run. For example, current "abc" with new "abc" fails the
        // second check and nothing is sent.
        if (TextUtils.isEmpty(password)) {
            password_input_layout.setError(getContext().getString(R.string.error_password));
            password_input_layout.setErrorEnabled(true);
            return;
        }

        if (TextUtils.isEmpty(newPassword) || newPassword.equals(password)) {
            new_password_input_layout.setError(getContext().getString(R.string.error_new_password));
            new_password_input_layout.setErrorEnabled(true);
            return;
        }

        showLoader("");
        // updateUser receives the loaded user, the new password and two empty strings for its
        // other arguments.
        controller.updateUser(currentUser, newPassword, "", "", new TTResultListener<User>() {
            @Override
            public void success(User data) {
                hideLoader();
                currentUser = data;
                password_input.setText("");
                new_password_input.setText("");
                // The callback can arrive after the fragment has detached, when getContext()
                // returns null, and then the toast is skipped.
                if (getContext() != null)
                    Toast.makeText(getContext(), getContext().getString(R.string.password_change_success), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void error(TTError error) {
                hideLoader();
                password_input.setText("");
                new_password_input.setText("");
                if (getContext() != null)
                    Toast.makeText(getContext(), getContext().getString(R.string.password_change_failure), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * A null user from a failed load sends the screen back. The activity check avoids a crash when
     * the load finishes after detaching.
     */
    private void handleUser(User currentUser) {
        if (currentUser == null && getActivity() != null)
            getActivity().onBackPressed();
    }

}
