package com.aa2000.android.Util.session;

import android.content.Context;
import android.support.annotation.NonNull;

import com.aa2000.android.Application.MobileAirportsApplication;
import com.aa2000.android.Model.User;
import com.aa2000.android.Util.enums.BundlePreferences;
import com.google.gson.Gson;

import org.apache.http.auth.AuthenticationException;

public class AuthUtil {

  public static final String TYPE_FACEBOOK = "Facebook";

  private static String TAG = AuthUtil.class.getSimpleName();
  private static final int NUM_OPEN_LOGOUT = 3;
  /**
   * Bound to the application context when the class loads, so
   * MobileAirportsApplication.getContext() must already return a context before AuthUtil is first
   * used. logout() uses its own context argument instead.
   */
  private static final SharedPreferencesUtil preferences = SharedPreferencesUtil.getInstance(MobileAirportsApplication.getContext());




  /**
   * Stores the session one key at a time. Any failure, a null user included, surfaces as an
   * AuthenticationException with no cause, and keys written before the failure stay written.
   */
  public static void saveAuth(User user) throws AuthenticationException {
    try {
      // The token type is always stored empty, so after this call logout() takes its clearing
      // branch.
      preferences.setPreferences(BundlePreferences.TOKEN_TYPE.getKeyPreference(), "");
      preferences.setPreferences(BundlePreferences.ACCESS_TOKEN.getKeyPreference(), user.getToken());
      preferences.setPreferences(BundlePreferences.FIRST_NAME.getKeyPreference(), user.getFirstName());
      preferences.setPreferences(BundlePreferences.LAST_NAME.getKeyPreference(), user.getLastName());
      preferences.setPreferences(BundlePreferences.USER_EMAIL.getKeyPreference(), user.getEmail());
      preferences.setPreferences(BundlePreferences.USER_DNI.getKeyPreference(), user.getDNI());
      preferences.setPreferences(BundlePreferences.USER_CP.getKeyPreference(), user.getCP());
      preferences.setPreferences(BundlePreferences.USER_STATE.getKeyPreference(), new Gson().toJson(user.getState()));
      preferences.setPreferences(BundlePreferences.USER_COUNTRY.getKeyPreference(), new Gson().toJson(user.getCountry()));
      preferences.setPreferences(BundlePreferences.USER_JSON.getKeyPreference(), new Gson().toJson(user));
      // Written after USER_JSON, so getUser() only reads the JSON once the other keys have been
      // stored.
      preferences.setPreferences(BundlePreferences.LOGGED_IN.getKeyPreference(), true);
      // A fresh login restarts the checkShowLogin() counter.
      preferences.setPreferences(BundlePreferences.NUM_OPEN_LOGOUT.getKeyPreference(), 0);
      preferences.setPreferences(BundlePreferences.COMMAND_VOICE.getKeyPreference(), "");
    } catch (Exception e) {
      throw new AuthenticationException();
    }
  }

  /**
   * Try to logout with Social networks login,
   * if this is a normal login, we clear all shared preferences
   *
   * @param context Base context to apply logout
   */
  public static void logout(@NonNull Context context) {
    // Only a token type other than TYPE_FACEBOOK triggers the clear. With TYPE_FACEBOOK stored,
    // this method removes nothing.
    if (!SharedPreferencesUtil.getInstance(context).getPreferencesString(
        BundlePreferences.TOKEN_TYPE.getKeyPreference()).equals(AuthUtil.TYPE_FACEBOOK)) {
      SharedPreferencesUtil.getInstance(context).clearSharedPreferences();
    }
  }

  /**
   * Retrieves the auth token
   *
   * @return the auth token
   */
  public static String token() {
    // Type and access token are joined by one space. With the empty type from saveAuth, token
    // "abc" gives " abc".
    return preferences.getPreferencesString(BundlePreferences.TOKEN_TYPE.getKeyPreference()).concat(" ").concat(preferences.getPreferencesString(BundlePreferences.ACCESS_TOKEN.getKeyPreference()));
  }

  public static String getComandVoice() {
    return preferences.getPreferencesString(BundlePreferences.COMMAND_VOICE.getKeyPreference());
  }

  public static void setComandVoice(String commandVoice) {
    preferences.setPreferences(BundlePreferences.COMMAND_VOICE.getKeyPreference(), commandVoice);
  }

  public static String getImageAirport() {
    return preferences.getPreferencesString(BundlePreferences.IMAGE_AIRPORT.getKeyPreference());
  }

  public static void setImageAirport(String imageAirport) {
    preferences.setPreferences(BundlePreferences.IMAGE_AIRPORT.getKeyPreference(), imageAirport);
  }


  /**
   * Gets all current logged in user details
   *
   * @return logged in user
   */
  public static User getUser() {
    // Returns null while LOGGED_IN is false, whatever USER_JSON holds.
    if (preferences.getPreferencesBoolean(BundlePreferences.LOGGED_IN.getKeyPreference())) {
      return new Gson().fromJson(preferences.getPreferencesString(BundlePreferences.USER_JSON.getKeyPreference()), User.class);
    } else {
      return null;
    }
  }

  /**
   * Method to verify if the login must be shown, on the first run
   * or every NUM_OPEN_LOGOUT opens
   *
   * @return true if the login must be shown, false otherwise
   */
  public static boolean checkShowLogin() {
    // The first call only sets FIRST_RUN and leaves the counter alone. After that, calls 2 and 3
    // count to 1 and 2, and call 4 reaches 3, returns true and resets the counter to 0.
    if (AuthUtil.isFirstRun()) {
      // This is the first run, return true
      AuthUtil.setFirstRun();
      return true;
    } else {
      // This is Not the first run, check if the NUM_OPEN_LOGOUT has reached 3
      if (AuthUtil.incNumOpenLogout()) {
        // Clear current value of NUM_OPEN_LOGOUT
        AuthUtil.clearNumOpenLogout();
        // if is greater than or equal to 3 return true
        return true;
      } else {
        // otherwise return false
        return false;
      }
    }
  }


  /**
   * Method to increase sharedPreferences to consultant Opens logout
   *
   * @return true if the count reached NUM_OPEN_LOGOUT
   */
  public static boolean incNumOpenLogout() {
    // The incremented value is written before the comparison reads it back, so the call that
    // stores 3 is the one that returns true.
    preferences.setPreferences(
        BundlePreferences.NUM_OPEN_LOGOUT.getKeyPreference(),
        preferences.getPreferencesInt(BundlePreferences.NUM_OPEN_LOGOUT.getKeyPreference()) + 1);
    return NUM_OPEN_LOGOUT <= preferences.getPreferencesInt(BundlePreferences.NUM_OPEN_LOGOUT.getKeyPreference());
  }

  /**
   * Clear sharedPreferences values to NUM_OPEN_LOGOUT
   */
  public static void clearNumOpenLogout() {
    preferences.setPreferences(
        BundlePreferences.NUM_OPEN_LOGOUT.getKeyPreference(), 0);
  }

  /**
   * Method to verify is user is first run
   *
   * @return true is first run
   */
  public static boolean isFirstRun() {
    return !preferences.getPreferencesBoolean(BundlePreferences.FIRST_RUN.getKeyPreference());
  }

  /**
   * Method to set not first run
   */
  public static void setFirstRun() {
    preferences.setPreferences(BundlePreferences.FIRST_RUN.getKeyPreference(), true);
  }

  /**
   * Method to verify is terminos are accepted by user
   *
   * @return true if not all the terminos are accepted
   */
  public static boolean isAcceptedTermins() {
    return !preferences.getPreferencesBoolean(BundlePreferences.ACCEPT_TERMINS.getKeyPreference());
  }

  /**
   * Method to mark all the termins accepted
   */
  public static void acceptTermins() {
    preferences.setPreferences(BundlePreferences.ACCEPT_TERMINS.getKeyPreference(), true);
  }

  public static void openingSplash(boolean open){
    preferences.setPreferences(BundlePreferences.OPEN_SPLASH.getKeyPreference(), open);
  }

  public static boolean isSplash(){
    return preferences.getPreferencesBoolean(BundlePreferences.OPEN_SPLASH.getKeyPreference());
  }
}
