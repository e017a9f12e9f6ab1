/*
 * Stands in for Facebook's sign-in service (the Facebook app or its web login, that the SDK's
 * FacebookActivity runs): its answer to a login request the SDK started, as the SDK reads it back in
 * onActivityResult: a token result holding an AccessToken of the given Facebook user.
 */
package stubs;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;

import com.facebook.AccessToken;
import com.facebook.AccessTokenSource;
import com.facebook.FacebookSdk;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Date;

public final class FacebookLogin {

    public static final String ACTIVITY = "com.facebook.FacebookActivity";

    private FacebookLogin() {
    }

    /** The result intent for the SDK's login request intent: signed in as this user. */
    public static Intent answer(Intent request, String userId) throws Exception {
        Bundle extras = request.getBundleExtra("com.facebook.LoginFragment:Request");
        extras.setClassLoader(AccessToken.class.getClassLoader());
        Parcelable loginRequest = extras.getParcelable("request");
        AccessToken token = new AccessToken("fb-token-" + userId, FacebookSdk.getApplicationId(), userId,
                Arrays.asList("email", "public_profile"), null, AccessTokenSource.WEB_VIEW,
                new Date(System.currentTimeMillis() + 3600_000L), new Date(), null);
        Method tokenResult = Class.forName("com.facebook.login.LoginClient$Result")
                .getDeclaredMethod("createTokenResult", loginRequest.getClass(), AccessToken.class);
        tokenResult.setAccessible(true);
        return new Intent().putExtra("com.facebook.LoginFragment:Result", (Parcelable) tokenResult.invoke(null, loginRequest, token));
    }
}
