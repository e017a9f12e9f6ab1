/*
 * Handles the user account calls. Each network method first checks connectivity and, where needed,
 * reads the session token saved under PREFERENCE_USER_TOKEN in the app's private preferences. It
 * then hands the work to a fresh UserDAO. Two pieces of state are kept in step: the in-memory
 * UserCache singleton and the stored token. Login, Facebook login and sign-up clear the cached
 * user before their request. Each successful login, sign-up or update stores the returned user and
 * its token, and closeSession clears both. Problems detected here go to the listener's error
 * method rather than being thrown.
 */
package com.aa2000.android.controller;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.util.Log;

import com.aa2000.android.Dao.UserDAO;
import com.aa2000.android.Model.Country;
import com.aa2000.android.Model.ErrorLogin;
import com.aa2000.android.Model.State;
import com.aa2000.android.Model.Title;
import com.aa2000.android.Model.User;
import com.aa2000.android.Model.UserCache;
import com.aa2000.android.R;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.obrinex.adserver.model.TTError;
import com.obrinex.adserver.util.TTResultListener;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class UserController {

    /**
     * Name of the private preferences file, so every UserController instance reads and writes the
     * same token.
     */
    public static final String APP_PREFERENCES = "AA2K_shared_preferences";
    public static final String PREFERENCE_USER_TOKEN = "preference_user_token";
    /**
     * Only signup reads this key, sending the saved id with the new account or "" when none is
     * saved. Nothing in this class writes it.
     */
    public static final String PREFERENCE_FACEBOOK_ID = "preference_facebook_id";

    private Context context;
    /**
     * Map with a single "key" entry, passed as the first argument to every UserDAO call except
     * forgotPassword.
     */
    private Map<String, String> key;
    private SharedPreferences preferences;

    public UserController(Context context) {
        this.context = context;
        this.preferences = context.getSharedPreferences(APP_PREFERENCES, Context.MODE_PRIVATE);
        key = new HashMap<>();
        key.put("key", "YOUR_API_KEY");
    }

    protected Boolean isNetworkingOnline(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = connectivityManager.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnected();
    }

    /**
     * The connectivity check runs first, so even a cached user is not returned while offline. A
     * cached user then short-circuits the request. Only without one is the stored token checked
     * and the server asked. The fetched user is cached, so later calls skip the network until
     * login, sign-up or closeSession clears the cache.
     */
    public void getUserInfo(final TTResultListener<User> listener) {
        if (!isNetworkingOnline(context)) {
            listener.error(TTError.errorFromMessage(context.getString(R.string.noInternet_message)));
            return;
        }

        User cachedUser = UserCache.instance().getUser();
        if (cachedUser != null) {
            listener.success(cachedUser);
            return;
        }

        // An absent token reads as "", which StringUtils.isEmpty treats like null. The caller then
        // gets the localized empty-token error and no request is sent.
        String token = preferences.getString(PREFERENCE_USER_TOKEN, "");
        if (StringUtils.isEmpty(token)) {
            listener.error(TTError.errorFromMessage(context.getString(R.string.empty_token)));
            return;
        }

        UserDAO dao = new UserDAO(context);
        dao.getUserInfo(key, token, new TTResultListener<User>() {
            @Override
            public void success(User result) {
                UserCache.instance().setUser(result);
                listener.success(result);
            }

            @Override
            public void error(TTError error) {
                listener.error(error);
            }
        });
    }

    public void forgotPassword(String email, final TTResultListener<Title> listener) {
        if (!isNetworkingOnline(context)) {
            listener.error(TTError.errorFromMessage(context.getString(R.string.noInternet_message)));
            return;
        }
        UserDAO dao = new UserDAO(context);
        dao.forgotPassword(email, listener);
    }

    /**
     * The cached user and stored token are cleared before the request, so a failed login leaves
     * the app logged out rather than on the previous session. The outcome is read from the raw
     * HTTP status. A 200 stores the body's user and token. A 500 is parsed as an ErrorLogin for
     * its message. Any other status, or a transport failure, yields a fixed text error.
     */
    public void login(String email, String password, String facebookID, final TTResultListener<User> listener) {
        if (!isNetworkingOnline(context)) {
            listener.error(TTError.errorFromMessage(context.getString(R.string.noInternet_message)));
            return;
        }
        UserCache.instance().setUser(null);
        preferences.edit().remove(PREFERENCE_USER_TOKEN).apply();
        UserDAO dao = new UserDAO(context);
        dao.loginNew(key, email, password, facebookID, new Callback<User>() {
            @Override
            public void onResponse(Call<User> call, Response<User> response) {
                int code = response.code();
                switch (code) {
                    case 200:
                        UserCache.instance().setUser(response.body());
                        preferences.edit().putString(PREFERENCE_USER_TOKEN, response.body().getToken()).apply();
                        listener.success(response.body());
                        break;
                    // If the error body's JSON has a non-empty exceptionMessage, that text is
                    // passed on. A body without one, or one that Gson parses to null, gives
                    // "Mensaje desconocido". An unreadable body, invalid JSON or a null error body
                    // lands in the catch.
                    case 500:
                        try {
                            String result = response.errorBody().string();
                            Log.e("login", "Retrofit Response : " + result);
                            Gson gson = new Gson();
                            ErrorLogin errorLogin = gson.fromJson(result, ErrorLogin.class);
                            Log.e("login", "LoginUser-> TRY");
                            if (errorLogin != null && !TextUtils.isEmpty(errorLogin.getExceptionMessage())) {
                                listener.error(TTError.errorFromMessage(errorLogin.getExceptionMessage()));
                            } else {
                                listener.error(TTError.errorFromMessage("Mensaje desconocido"));
                            }
                        } catch (IOException | JsonSyntaxException | NullPointerException exception) {
                            Log.e("login", "LoginUser-> CATCH");
                            listener.error(TTError.errorFromMessage("LoginUser-> CATCH"));
                            Log.e("login", "Error response.code()!=200 and response.code()!=500: facebookUserID: " + facebookID);
                        }
                        break;
                    default:
                        listener.error(TTError.errorFromMessage("response.code()!=200 and response.code()!=500"));
                        Log.e("login", "Error response.code()!=200 and response.code()!=500: facebookUserID: " + facebookID);
                        break;
                }
            }

            @Override
            public void onFailure(Call<User> call, Throwable t) {
                listener.error(TTError.errorFromMessage("Error onFailure()"));
                Log.e("login", "Error onFailure(): facebookUserID: " + facebookID);
            }
        });

    }

    /**
     * Logs in by email alone: the DAO's login gets empty strings in the two slots before the
     * email. The result arrives through a listener rather than as a raw HTTP response. As in
     * login, the session is cleared first.
     */
    public void facebookLogin(String email, final TTResultListener<User> listener) {
        if (!isNetworkingOnline(context)) {
            listener.error(TTError.errorFromMessage(context.getString(R.string.noInternet_message)));
            return;
        }
        UserCache.instance().setUser(null);
        preferences.edit().remove(PREFERENCE_USER_TOKEN).apply();
        UserDAO dao = new UserDAO(context);
        dao.login(key, "", "", email, new TTResultListener<User>() {
            @Override
            public void success(User result) {
                UserCache.instance().setUser(result);
                preferences.edit().putString(PREFERENCE_USER_TOKEN, result.getToken()).apply();
                listener.success(result);
            }

            @Override
            public void error(TTError error) {
                listener.error(error);
            }
        });

    }

    /**
     * Unlike login, this does not remove the stored token before the request. The token is only
     * overwritten when sign-up succeeds.
     */
    public void signup(String email, String password,
                       final TTResultListener<User> listener) {
        if (!isNetworkingOnline(context)) {
            listener.error(TTError.errorFromMessage(context.getString(R.string.noInternet_message)));
            return;
        }
        UserCache.instance().setUser(null);
        String facebookId = preferences.getString(PREFERENCE_FACEBOOK_ID, "");
        UserDAO dao = new UserDAO(context);
        dao.signup(key, email, password, facebookId, new TTResultListener<User>() {
            @Override
            public void success(User result) {
                UserCache.instance().setUser(result);
                preferences.edit().putString(PREFERENCE_USER_TOKEN, result.getToken()).apply();
                listener.success(result);
            }

            @Override
            public void error(TTError error) {
                listener.error(error);
            }
        });
    }

    public void updateUser(User user, String pwd, String stateID, String countryID, final TTResultListener<User> listener) {
        Log.e("hola 3", "updateUser A: ");
        if (!isNetworkingOnline(context)) {
            listener.error(TTError.errorFromMessage(context.getString(R.string.noInternet_message)));
            return;
        }

        Log.e("hola 3", "updateUser B: ");
        String token = preferences.getString(PREFERENCE_USER_TOKEN, "");
        if (StringUtils.isEmpty(token)) {
            listener.error(TTError.errorFromMessage(context.getString(R.string.empty_token)));
            return;
        }
        // The stored token is copied onto the user before the request, so callers need not set it
        // themselves.
        user.setToken(token);
        UserDAO dao = new UserDAO(context);
        Log.e("hola 3", "pwd: " +new Gson().toJson(""));
        Log.e("hola 3", "stateID: " +new Gson().toJson(stateID));
        Log.e("hola 3", "countryID: " +new Gson().toJson(countryID));
        // An empty pwd leaves the password as it is
        dao.editUser(key, user, pwd, stateID, countryID, new TTResultListener<User>() {
            @Override
            public void success(User result) {
                UserCache.instance().setUser(result);
                preferences.edit().putString(PREFERENCE_USER_TOKEN, result.getToken()).apply();
                listener.success(result);
            }

            @Override
            public void error(TTError error) {
                listener.error(error);
            }
        });
    }

    /**
     * This method and getCountries both need a stored token and pass the DAO result straight to
     * the caller's listener.
     */
    public void getStates(String idCountry, final TTResultListener<List<State>> listener) {
        if (!isNetworkingOnline(context)) {
            listener.error(TTError.errorFromMessage(context.getString(R.string.noInternet_message)));
            return;
        }

        String token = preferences.getString(PREFERENCE_USER_TOKEN, "");
        if (StringUtils.isEmpty(token)) {
            listener.error(TTError.errorFromMessage(context.getString(R.string.empty_token)));
            return;
        }

        UserDAO dao = new UserDAO(context);
        dao.getStates(key, token, idCountry, listener);
    }

    public void getCountries(final TTResultListener<List<Country>> listener) {
        if (!isNetworkingOnline(context)) {
            listener.error(TTError.errorFromMessage(context.getString(R.string.noInternet_message)));
            return;
        }

        String token = preferences.getString(PREFERENCE_USER_TOKEN, "");
        if (StringUtils.isEmpty(token)) {
            listener.error(TTError.errorFromMessage(context.getString(R.string.empty_token)));
            return;
        }

        UserDAO dao = new UserDAO(context);
        dao.getCountries(key, token, listener);
    }

    /**
     * Logs out locally, with no request. Afterwards getUserInfo and the token-guarded calls report
     * the empty-token error until the next successful login or sign-up.
     */
    public void closeSession() {
        UserCache.instance().setUser(null);
        preferences.edit().remove(PREFERENCE_USER_TOKEN).apply();
    }

}
