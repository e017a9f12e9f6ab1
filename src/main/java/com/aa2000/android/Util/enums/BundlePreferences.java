package com.aa2000.android.Util.enums;

import com.aa2000.android.controller.UserController;

/**
 * Keys of the session preferences that AuthUtil keeps through SharedPreferencesUtil. The access
 * token shares its key with UserController's token, so both read the same session.
 */
public enum BundlePreferences {
    TOKEN_TYPE("token_type"),
    ACCESS_TOKEN(UserController.PREFERENCE_USER_TOKEN),
    FIRST_NAME("first_name"),
    LAST_NAME("last_name"),
    USER_EMAIL("user_email"),
    USER_DNI("user_dni"),
    USER_CP("user_cp"),
    USER_STATE("user_state"),
    USER_COUNTRY("user_country"),
    USER_JSON("user_json"),
    LOGGED_IN("logged_in"),
    NUM_OPEN_LOGOUT("num_open_logout"),
    COMMAND_VOICE("command_voice"),
    IMAGE_AIRPORT("image_airport"),
    FIRST_RUN("first_run"),
    ACCEPT_TERMINS("accept_termins"),
    OPEN_SPLASH("open_splash");

    private final String keyPreference;

    BundlePreferences(String keyPreference) {
        this.keyPreference = keyPreference;
    }

    public String getKeyPreference() {
        return keyPreference;
    }
}
