/*
 * Base for fragments that need sign-in: it gives subclasses a shared progress overlay, preference
 * access, toolbar and URL helpers, and a bottom-sheet dialog for email or Facebook login and
 * sign-up. Only one dialog and one overlay are held at a time; each show dismisses the previous
 * dialog, and onDestroy releases both. Facebook login starts from the dialog's button, leaves
 * through the SDK, and returns via onActivityResult to the callback registered in onCreate, which
 * calls onFacebookLoginSuccess. That method logs in by Facebook id and switches to the sign-up
 * dialog when the server answers with the invalid-credentials message. Successful login or sign-up
 * calls overridable hooks that close the dialog.
 */
package com.aa2000.android.Fragment.base;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetDialog;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Optional;

import com.aa2000.android.Activity.base.BarActivity;
import com.aa2000.android.Application.MobileAirportsApplication;
import com.aa2000.android.Model.Title;
import com.aa2000.android.Model.User;
import com.aa2000.android.Model.UserCache;
import com.aa2000.android.R;
import com.aa2000.android.Util.session.AuthUtil;
import com.aa2000.android.controller.UserController;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.gson.Gson;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.obrinex.adserver.model.TTError;
import com.obrinex.adserver.util.TTResultListener;

import java.util.Arrays;

import org.apache.http.auth.AuthenticationException;

public abstract class BaseFragment extends Fragment {
    private final String TAG = BaseFragment.class.getName();

    /**
     * Built on the first showLoader call and reused afterwards, with only its label changing; it
     * is set to null in onDestroy.
     */
    private KProgressHUD hud;
    /**
     * The current login or sign-up sheet, dismissed and replaced whenever a new one is shown.
     */
    private BottomSheetDialog dialog;
    /**
     * Created in onCreate; onActivityResult dereferences it, so it must exist before any activity
     * result arrives.
     */
    private CallbackManager callbackManager;

    /**
     * Assigned in onCreate, so getPreferences returns null before then.
     */
    private SharedPreferences preferences;

    public SharedPreferences getPreferences() {
        return preferences;
    }

    protected BarActivity getParentActivity() {
        // Throws ClassCastException if the host activity is not a BarActivity.
        return ((BarActivity) getActivity());
    }

    protected void setToolbarTitle(String title) {
        // Any failure, such as a host that is not a BarActivity or a detached fragment, is
        // swallowed and the title stays unchanged.
        try {
            getParentActivity().setToolbarTitle(title);
        } catch (Exception ex) {
        }
    }

    protected void hideKeyboard() {
        // When nothing has focus, there is no window token to hide the keyboard from, so the call
        // does nothing.
        View view = getActivity().getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public void showLoader(String message) {
        // The first call builds a non-cancellable spinner over a half-dimmed background; later
        // calls only relabel the existing one, so repeated showLoader calls share one overlay.
        if (hud == null) {
            hud = KProgressHUD.create(getContext())
                    .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                    .setLabel(message)
                    .setCancellable(false)
                    .setAnimationSpeed(2)
                    .setDimAmount(0.5f);
        } else {
            hud.setLabel(message);
        }

        hud.show();
    }

    public void hideLoader() {
        // Dismisses without discarding the instance, so the next showLoader reuses it; called
        // before any showLoader, it does nothing.
        if (hud != null) {
            hud.dismiss();
        }
    }

    public void openURL(String url) {
        // A URL that no installed app can open makes startActivity throw; the exception is
        // swallowed and nothing opens.
        try {
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse(url));
            startActivity(i);
        } catch (Exception ex) {
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Uses the application context, so the preferences do not hold on to this fragment's
        // activity.
        preferences = MobileAirportsApplication.getContext().getSharedPreferences("AA2K_shared_preferences", Context.MODE_PRIVATE);

        Log.d(TAG, "ProfileFragment() -> onCreate()");
        // The manager must exist before registerCallback, and before onActivityResult forwards the
        // SDK result to it.
        callbackManager = CallbackManager.Factory.create();
        // LoginManager is a single shared instance; this registration routes its results through
        // this fragment's callbackManager.
        LoginManager.getInstance().registerCallback(callbackManager,
                new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult loginResult) {
                        Log.e(TAG, "ProfileFragment() -> FacebookCallback() -> " + loginResult.getAccessToken().getUserId());
                        // The user id goes to the app login. The token is then made current, so a
                        // later onFacebookLogin tap finds it and skips the SDK while it is
                        // unexpired.
                        onFacebookLoginSuccess(loginResult.getAccessToken().getUserId(), loginResult.getAccessToken().getToken());
                        AccessToken.setCurrentAccessToken(loginResult.getAccessToken());
                    }

                    @Override
                    public void onCancel() {
                        // The loader was shown when the SDK login started, so cancel and error
                        // must hide it or it stays on screen.
                        hideLoader();
                        Log.e(TAG, "ProfileFragment() -> FacebookCallback() -> onCancel()");
                    }

                    @Override
                    public void onError(FacebookException exception) {
                        Log.e(TAG, "ProfileFragment() -> FacebookCallback() -> onError(): \n" + new Gson().toJson(exception));
                        hideLoader();
                        Log.d(TAG, exception.toString());
                    }
                });
    }

    protected void showLoginDialog() {
        // Inflated without a parent; it gets one only once it is set as the dialog's content, and
        // the parent lookup below relies on that.
        View view = getLayoutInflater().inflate(R.layout.dialog_login, null);

        // Any open dialog is closed first, so only one sheet is held.
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }

        dialog = new BottomSheetDialog(getActivity());
        dialog.setContentView(view);

        CoordinatorLayout.LayoutParams layoutParams = new CoordinatorLayout.LayoutParams(CoordinatorLayout.LayoutParams.MATCH_PARENT, CoordinatorLayout.LayoutParams.MATCH_PARENT);

        // This is the sheet's container around the content; giving it MATCH_PARENT makes the sheet
        // fill the dialog instead of wrapping its content.
        View parent = (View) view.getParent();
        parent.setLayoutParams(layoutParams);

        // Binding must come before setup, because setup adds listeners to the bound fields.
        BaseFragment.LoginDialogViewHolder h = new LoginDialogViewHolder();
        ButterKnife.bind(h, view);
        h.setup();

        dialog.show();
    }

    /**
     * Closes the dialog and logs into the account of the Facebook user. It is reached from the SDK
     * callback and also directly when a still-valid token exists.
     */
    protected void onFacebookLoginSuccess(String userId, String accessToken) {
        Log.d(TAG, "ProfileFragment() -> onFacebookLoginSuccess() -> userId: " + userId);

        // Closing the sheet first keeps it from staying behind the loader or the sign-up sheet
        // that may follow.
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }

        showLoader("");

        // An empty email and password together with a Facebook id select the Facebook path of the
        // login call.
        new UserController(getActivity()).login("", "", userId, new TTResultListener<User>() {
            @Override
            public void success(User object) {
                Log.e(TAG, "success(A)");
                hideLoader();
                try {
                    Log.e(TAG, "ProfileFragment() -> success(ok)");
                    // saveAuth can reject the returned user with AuthenticationException; in that
                    // case no hook runs and only a toast is shown.
                    AuthUtil.saveAuth(object);
                    onLoginSuccess();

                } catch (AuthenticationException e) {
                    Log.e(TAG, "ProfileFragment() -> success(error)");
                    Toast.makeText(getContext(), "Error on Login", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void error(TTError error) {
                hideLoader();
                // an unknown account is offered the sign-up flow with the Facebook id kept
                if(!TextUtils.isEmpty(error.getMessage()) && error.getMessage().equals("Usuario y/o Contraseña Invalidos")) {
                    Log.e(TAG, "Error on Login: 500: " + userId + ", " + (new Gson()).toJson(error.getMessage()));
                    // Clears any cached user and stored token so the app is left signed out, then
                    // keeps the Facebook id in preferences for the sign-up that follows.
                    UserCache.instance().setUser(null);
                    getPreferences().edit().remove("preference_user_token").apply();
                    Log.e(TAG, "ProfileFragment() -> success(Register account)");
                    getPreferences().edit().putString("preference_facebook_id", userId).apply();
                    showSignUpDialog();
                } else {
                    // Any other message, including an empty or null one, ends here with only a
                    // toast, since the login sheet was already closed above.
                    Toast.makeText(getContext(), "Error on Login", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    protected void showSignUpDialog() {
        // Same sequence as showLoginDialog with the sign-up layout; the sign-up binding also wires
        // the shared login fields and any optional buttons present in that layout.
        View view = getLayoutInflater().inflate(R.layout.dialog_signup, null);

        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }

        dialog = new BottomSheetDialog(getActivity());
        dialog.setContentView(view);

        CoordinatorLayout.LayoutParams layoutParams = new CoordinatorLayout.LayoutParams(CoordinatorLayout.LayoutParams.MATCH_PARENT, CoordinatorLayout.LayoutParams.MATCH_PARENT);

        View parent = (View) view.getParent();
        parent.setLayoutParams(layoutParams);

        SignupDialogViewHolder h = new SignupDialogViewHolder();
        ButterKnife.bind(h, view);
        h.setup();

        dialog.show();
    }

    /**
     * Hook run after the auth data is saved; the base version only closes the sheet, so an
     * override that skips super leaves the sheet open.
     */
    protected void onLoginSuccess() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    /**
     * Hook run after the server accepts the new account; nothing is saved to auth before it.
     */
    protected void onSignupSuccess() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.e(TAG, "ProfileFragment() -> onActivityResult()");
        // The Facebook SDK delivers login results through this forwarding; without it the callback
        // registered in onCreate never fires and the loader stays up.
        callbackManager.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroy() {
        // The dialog and the overlay are tied to the window, so both are dismissed before the
        // fragment goes away.
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
        if (hud != null) {
            hud.dismiss();
            hud = null;
        }
        super.onDestroy();
    }

    /**
     * Holds the bound input views for one dialog instance; ButterKnife fills the annotated fields,
     * and setup must run after binding.
     */
    class LoginDialogViewHolder {
        @BindView(R.id.user_input)
        protected EditText user_input;
        @BindView(R.id.password_input)
        protected EditText password_input;

        @BindView(R.id.user_input_layout)
        protected TextInputLayout user_input_layout;
        @BindView(R.id.password_input_layout)
        protected TextInputLayout password_input_layout;

        /**
         * Created lazily by getController and reused for every request from this dialog.
         */
        private UserController controller;

        public void setup() {
            user_input.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    if (!validate(charSequence.toString())) {
                        // Both the error text and the enabled state are set, so disabling alone is
                        // enough to hide the message once the input is valid.
                        user_input_layout.setError(getContext().getString(R.string.error_email));
                        user_input_layout.setErrorEnabled(true);
                    } else {
                        user_input_layout.setErrorEnabled(false);
                    }
                }

                @Override
                public void afterTextChanged(Editable editable) {
                }

                private boolean validate(String text) {
                    return !TextUtils.isEmpty(text) && Patterns.EMAIL_ADDRESS.matcher(text).matches();
                }
            });

            password_input.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    // The password is checked only for being non-empty; a single character clears
                    // the error.
                    if (!validate(charSequence.toString())) {
                        password_input_layout.setError(getContext().getString(R.string.error_password));
                        password_input_layout.setErrorEnabled(true);
                    } else {
                        password_input_layout.setErrorEnabled(false);
                    }
                }

                @Override
                public void afterTextChanged(Editable editable) {
                }

                private boolean validate(String text) {
                    return !TextUtils.isEmpty(text);
                }
            });
        }

        protected UserController getController() {
            if (controller == null) {
                controller = new UserController(getContext());
            }

            return controller;
        }

        @Optional
        @OnClick(R.id.text_forgot)
        public void onForgotPassword(View v) {
            // Same email rule as the watcher, checked again because the field may never have been
            // edited.
            if (TextUtils.isEmpty(user_input.getText().toString()) || !Patterns.EMAIL_ADDRESS.matcher(user_input.getText().toString()).matches()) {
                user_input_layout.setError(getContext().getString(R.string.error_email));
                user_input_layout.setErrorEnabled(true);
                return;
            }

            showLoader("");
            // On success, the title text from the server is shown as the toast.
            getController().forgotPassword(user_input.getText().toString(), new TTResultListener<Title>() {
                @Override
                public void success(Title title) {
                    hideLoader();
                    Toast.makeText(BaseFragment.this.getContext(), title.getTitle(), Toast.LENGTH_SHORT).show();
                }

                @Override
                public void error(TTError e) {
                    hideLoader();
                    Toast.makeText(BaseFragment.this.getContext(), BaseFragment.this.getContext().getString(R.string.error_forgot_password), Toast.LENGTH_SHORT).show();
                }
            });
        }

        @Optional
        @OnClick(R.id.btn_close)
        public void onCloseClick(View v) {
            // The shared dialog reference is set to null here, so the next show starts fresh.
            if (dialog != null) {
                dialog.dismiss();
                dialog = null;
            }
        }

        @Optional
        @OnClick(R.id.button_login)
        public void onLoginClick(View v) {
            // Email is checked before password, so when both are invalid only the email error
            // appears.
            if (TextUtils.isEmpty(user_input.getText().toString()) || !Patterns.EMAIL_ADDRESS.matcher(user_input.getText().toString()).matches()) {
                user_input_layout.setError(getContext().getString(R.string.error_email));
                user_input_layout.setErrorEnabled(true);
                return;
            }

            if (TextUtils.isEmpty(password_input.getText().toString())) {
                password_input_layout.setError(getContext().getString(R.string.error_password));
                password_input_layout.setErrorEnabled(true);
                return;
            }

            showLoader("");
            // An empty Facebook id selects the email-and-password path of the same login call used
            // for Facebook.
            getController().login(user_input.getText().toString(), password_input.getText().toString(), "", new TTResultListener<User>() {
                @Override
                public void success(User user) {
                    Log.e(TAG, "success(A)");
                    hideLoader();
                    try {
                        Log.e(TAG, "ProfileFragment() -> success(ok)");
                        // As in the Facebook path, a rejected user keeps the dialog open and only
                        // shows a toast.
                        AuthUtil.saveAuth(user);
                        onLoginSuccess();
                    } catch (AuthenticationException e) {
                        Log.e(TAG, "ProfileFragment() -> success(error)");
                        Toast.makeText(BaseFragment.this.getContext(), "Error on Login", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void error(TTError e) {
                    hideLoader();
                    Toast.makeText(BaseFragment.this.getContext(), "Error on Login", Toast.LENGTH_SHORT).show();
                }
            });
        }

        @Optional
        @OnClick(R.id.bottom_box)
        public void onCreateAccountClick(View v) {
            // Removing the stored id means no Facebook id from an earlier attempt stays stored
            // when sign-up is started from here.
            preferences.edit().remove("preference_facebook_id").apply();
            // showSignUpDialog replaces this login sheet, since it dismisses the current dialog
            // first.
            showSignUpDialog();
        }

        @Optional
        @OnClick(R.id.button_login_facebook)
        public void onFacebookLogin() {
            AccessToken accessToken = AccessToken.getCurrentAccessToken();
            Log.e(TAG, "ProfileFragment() -> onFacebookLogin() -> userId: " + (accessToken != null ? accessToken.getUserId() : null));
            // A present, unexpired token lets the SDK round trip be skipped.
            boolean isLoggedIn = accessToken != null && !accessToken.isExpired();
            if (!isLoggedIn) {
                Log.e(TAG, "ProfileFragment() -> onFacebookLogin(NO !isLoggedIn)");
                showLoader("");
                // The result comes back through onActivityResult; the callback hides this loader
                // on cancel or error, and on success onFacebookLoginSuccess reuses it.
                LoginManager.getInstance().logInWithReadPermissions(BaseFragment.this, Arrays.asList("email", "public_profile"));
            } else {
                Log.e(TAG, "ProfileFragment() -> onFacebookLogin(isLoggedIn) -> onFacebookLoginSuccess(): " + accessToken.getUserId());
                onFacebookLoginSuccess(accessToken.getUserId(), accessToken.getToken());
            }
        }
    }

    /**
     * Inherits the login holder's inputs, watchers and optional buttons, and adds sign-up and
     * cancel actions.
     */
    class SignupDialogViewHolder extends BaseFragment.LoginDialogViewHolder {

        @OnClick(R.id.button_signup)
        public void onSignUp(View v) {
            // Same checks in the same order as onLoginClick.
            if (TextUtils.isEmpty(user_input.getText().toString()) || !Patterns.EMAIL_ADDRESS.matcher(user_input.getText().toString()).matches()) {
                user_input_layout.setError(getContext().getString(R.string.error_email));
                user_input_layout.setErrorEnabled(true);
                return;
            }

            if (TextUtils.isEmpty(password_input.getText().toString())) {
                password_input_layout.setError(getContext().getString(R.string.error_password));
                password_input_layout.setErrorEnabled(true);
                return;
            }

            showLoader("");
            getController().signup(user_input.getText().toString(), password_input.getText().toString(), new TTResultListener<User>() {
                @Override
                public void success(User user) {
                    hideLoader();
                    // Nothing from the returned user is saved here; only the hook runs.
                    onSignupSuccess();
                }

                @Override
                public void error(TTError e) {
                    hideLoader();
                    Toast.makeText(BaseFragment.this.getContext(), "Error on Signup", Toast.LENGTH_SHORT).show();
                }
            });
        }

        @OnClick(R.id.cancel_button)
        public void onCancel(View v) {
            // Same effect as the close button: the sheet is dismissed and the reference cleared.
            if (dialog != null) {
                dialog.dismiss();
                dialog = null;
            }
        }
    }
}
