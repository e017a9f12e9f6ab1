/*
 * Account screen that fetches the current user through UserController on every resume and after
 * login, signup or logout, then shows either a sign-in prompt or the user's names along with the
 * log-out and change-password rows. Taps on the profile row open the login dialog or the update
 * screen, depending on whether a user was loaded. The terms and language rows open SectionActivity
 * with a fragment_key naming the fragment to show, and the language label is derived from the
 * stored language code.
 */
package com.aa2000.android.Fragment;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.aa2000.android.Activity.SectionActivity;
import com.aa2000.android.Activity.base.MenuActivity;
import com.aa2000.android.Fragment.base.BaseFragment;
import com.aa2000.android.Model.User;
import com.aa2000.android.R;
import com.aa2000.android.Util.Utils;
import com.aa2000.android.controller.UserController;
import com.facebook.AccessToken;
import com.facebook.login.LoginManager;
import com.google.gson.Gson;
import com.obrinex.adserver.model.TTError;
import com.obrinex.adserver.util.TTResultListener;

import np.TextView;

public class ProfileFragment extends BaseFragment implements View.OnClickListener {

    private final String TAG = ProfileFragment.class.getName();

    @BindView(R.id.text_account_name)
    protected TextView text_account_name;

    @BindView(R.id.ctnNames)
    protected LinearLayout ctnNames;

    @BindView(R.id.text_account_description)
    protected TextView text_account_description;

    @BindView(R.id.text_language_value)
    protected TextView text_language_value;

    @BindView(R.id.profile_box)
    protected View profile_box;

    @BindView(R.id.close_session_box)
    protected View close_session_box;

    @BindView(R.id.change_password_box)
    protected View change_password_box;

    /**
     * Created in onViewCreated, which runs before onResume, so refresh always has a controller.
     */
    private UserController controller;

    /**
     * Null while a fetch is running and after a failed one, and the profile tap treats both cases
     * as signed out.
     */
    private User currentUser;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_profile, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, getView());

        controller = new UserController(getActivity());
        profile_box.setOnClickListener(this);
        close_session_box.setOnClickListener(this);
        change_password_box.setOnClickListener(this);

    }

    @Override
    public void onResume() {
        super.onResume();

        // Matches the start of the stored code; any code that does not start with "po", "es" or
        // "ar" shows English.
        if (Utils.getLanguage(getActivity()).startsWith("po")){
            text_language_value.setText("Portugues");
        } else if (Utils.getLanguage(getActivity()).startsWith("es")) {
            text_language_value.setText("Español");
        } else if (Utils.getLanguage(getActivity()).startsWith("ar")) {
            text_language_value.setText("Armenian");
        } else {
            text_language_value.setText("English");
        }
        refresh();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The toolbar title is set only when the hosting activity's layout has that view.
        TextView tvTitle = (TextView)getActivity().findViewById(R.id.toolbarTitle);
        if(tvTitle != null){
            tvTitle.setText(getString(R.string.menu_profile));
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.profile_box) {
            // Because refresh clears currentUser before fetching, tapping during a fetch also
            // opens the login dialog.
            if (currentUser == null) {
                showLoginDialog();
            } else {
                ((MenuActivity) getActivity()).showUpdateUser();
            }
        } else if (v.getId() == R.id.close_session_box){
            // Clears both the controller session and the Facebook login, then fetches again so the
            // screen shows the signed-out state.
            controller.closeSession();
            LoginManager.getInstance().logOut();
            refresh();
        } else if (v.getId() == R.id.change_password_box){
            if(getActivity() instanceof MenuActivity)
            ((MenuActivity) getActivity()).showChangePassword();
        }
    }

    @Override
    protected void onLoginSuccess() {
        super.onLoginSuccess();

        refresh();
    }

    @Override
    protected void onSignupSuccess() {
        super.onSignupSuccess();
        Log.e(TAG, "onSignupSuccess()");

        refresh();

        final Dialog dialog = new Dialog(getContext());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Not cancelable, so only the accept button closes the dialog.
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.dialog_signup_success);
        View accept_button = dialog.findViewById(R.id.button_accept);

        accept_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Log.e(TAG, "onSignupSuccess() -> button_accept.setOnClickListener()");
            }
        });

        dialog.show();
    }

    @OnClick(R.id.legal_box)
    public void onTermsClick(){

        Intent intent = new Intent(getActivity(), SectionActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("fragment_key", TermsFragment.class.getName());
        intent.putExtras(bundle);
        startActivity(intent);
    }

    @OnClick(R.id.language_box)
    public void onLanguageClick(){
        Intent intent = new Intent(getActivity(), SectionActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("fragment_key", SettingsLanguageChooserFragment.class.getName());
        intent.putExtras(bundle);
        startActivity(intent);
    }


    private void refresh(){
        Log.e(TAG, "refresh()");
        // The user and the session rows are cleared before the request, so a stale signed-in view
        // is not shown while loading; both callbacks hide the loader.
        currentUser = null;
        close_session_box.setVisibility(View.GONE);
        change_password_box.setVisibility(View.GONE);
        showLoader("");
        controller.getUserInfo(new TTResultListener<User>() {
            @Override
            public void success(User object) {
                Log.e(TAG, "refresh() -> success() -> user: " + (new Gson()).toJson(object));
                hideLoader();
                currentUser = object;
                renderUser();

            }

            @Override
            public void error(TTError error) {
                Log.e(TAG, "refresh() -> error");
                hideLoader();
                currentUser = null;
                renderUser();
            }
        });
    }

    private void renderUser(){
        if(currentUser == null){
            // Any Facebook access token is cleared whenever no user is loaded.
            AccessToken.setCurrentAccessToken(null);
            text_account_name.setText(getText(R.string.label_account_enter));
            text_account_description.setText(R.string.label_account_enter_subtitle);
            close_session_box.setVisibility(View.GONE);
            change_password_box.setVisibility(View.GONE);
            ctnNames.setVisibility(View.VISIBLE);
        } else {
            String firstName = TextUtils.isEmpty(currentUser.getFirstName())?"":currentUser.getFirstName();
            String lastName = TextUtils.isEmpty(currentUser.getLastName())?"":currentUser.getLastName();
            ctnNames.setVisibility(TextUtils.isEmpty(firstName)&&TextUtils.isEmpty(lastName)?View.GONE:View.VISIBLE);
            // Names are joined with a line break: a first name "X" with an empty last name gives
            // "X\n", and when both are empty the text is cleared and the names container is
            // hidden.
            text_account_name.setText(TextUtils.isEmpty(firstName)&&TextUtils.isEmpty(lastName)?"":firstName + "\n" + lastName);
            text_account_description.setText(R.string.label_account_edit_subtitle);
            close_session_box.setVisibility(View.VISIBLE);
            change_password_box.setVisibility(View.VISIBLE);
        }
    }
}
