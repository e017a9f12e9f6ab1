/*
 * Exposes the account web service through a private Retrofit interface. Each public method creates
 * the interface from the cached Retrofit, passes its arguments as headers and query parameters,
 * and enqueues the call. All methods but loginNew wrap the caller's listener in a TTCallback;
 * loginNew takes a plain Retrofit Callback. The base URL is the accounts_url resource inherited
 * from RetrofitDAO. Calls return at once, and results arrive later through the listener.
 */
package com.aa2000.android.Dao;

import android.content.Context;

import com.aa2000.android.Model.Country;
import com.aa2000.android.Model.State;
import com.aa2000.android.Model.Title;
import com.aa2000.android.Model.User;
import com.obrinex.adserver.dao.TTCallback;
import com.obrinex.adserver.util.TTResultListener;

import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;
import retrofit2.http.Query;

public class UserDAO extends RetrofitDAO {

  public UserDAO(Context context) {
    super(context);
  }

  /**
   * Every value, the password included, travels as a query parameter. Retrofit URL-encodes each
   * value and omits any parameter that is null. Calls to the same Accounts path therefore differ
   * only in which parameters are non-null and in whether they use GET or POST.
   */
  private interface UserREST {
    @GET("Accounts")
    Call<User> getUserInfo(@HeaderMap Map<String, String> headers,
                           @Query("tokenkey") String tokenKey);

    @POST("Accounts")
    Call<User> editUser(@HeaderMap Map<String, String> headers,
                        @Query("token") String token,
                        @Query("email") String email,
                        @Query("password") String password,
                        @Query("firstName") String firstName,
                        @Query("lastName") String lastName,
                        @Query("DNI") String DNI,
                        @Query("stateID") String stateID,
                        @Query("countryID") String countryID,
                        @Query("CP") String CP);

    @GET("Accounts")
    Call<User> login(@HeaderMap Map<String, String> headers,
                     @Query("email") String email,
                     @Query("password") String password,
                     @Query("facebookUserID") String facebookId);

    @POST("login/facebook")
    Call<User> facebookLogin(@Query("facebookID") String facebookID,
                             @Query("facebookToken") String facebookToken);

    @POST("Accounts")
    Call<User> signup(@HeaderMap Map<String, String> headers,
                      @Query("email") String email,
                      @Query("password") String password,
                      @Query("facebookID") String facebookID);

    @POST("forgot")
    Call<Title> forgotPassword(@Query("email") String email);

    @GET("Locations")
    Call<List<Country>> getCountries(@HeaderMap Map<String, String> headers,
                                     @Query("token") String token);

    @GET("Locations")
    Call<List<State>> getStates(@HeaderMap Map<String, String> headers,
                                @Query("token") String token,
                                @Query("CountryCode") String countryCode);
  }

  /**
   * The user token is sent as the tokenkey parameter, while the other Accounts and Locations calls
   * name it token.
   */
  public void getUserInfo(Map<String, String> headers,
                          String userToken,
                          TTResultListener<User> listener) {
    getRetrofit().create(UserREST.class)
      .getUserInfo(headers, userToken)
      .enqueue(new TTCallback<>(listener, getRetrofit()));
  }

  /**
   * Only password, stateId and countryId come from the arguments. Token, email, names, DNI and CP
   * are read from the user object.
   */
  public void editUser(Map<String, String> headers,
                       User user,
                       String password,
                       String stateId,
                       String countryId,
                       TTResultListener<User> listener) {
    getRetrofit().create(UserREST.class)
      .editUser(headers,
                user.getToken(),
                user.getEmail(),
                password,
                user.getFirstName(),
                user.getLastName(),
                user.getDNI(),
                stateId,
                countryId,
                user.getCP())
      .enqueue(new TTCallback<>(listener, getRetrofit()));
  }

  /**
   * Sends the same request as loginNew. A null facebookUserId drops the facebookUserID parameter
   * from the URL.
   */
  public void login(Map<String, String> headers,
                    String user,
                    String password,
                    String facebookUserId,
                    TTResultListener<User> listener) {
    getRetrofit().create(UserREST.class)
      .login(headers,
             user,
             password,
             facebookUserId)
      .enqueue(new TTCallback<>(listener, getRetrofit()));
  }

  /**
   * Differs from login only in taking a Retrofit Callback, which receives the raw Response or
   * failure directly.
   */
  public void loginNew(Map<String, String> headers,
                    String user,
                    String password,
                    String facebookUserId,
                    Callback<User> cb) {
    getRetrofit().create(UserREST.class)
      .login(headers,
             user,
             password,
             facebookUserId)
      .enqueue(cb);
  }

  /**
   * Posts to login/facebook with the two values as query parameters and no header map.
   */
  public void facebookLogin(String facebookID,
                            String facebookToken,
                            TTResultListener<User> listener) {
    getRetrofit().create(UserREST.class)
      .facebookLogin(facebookID, facebookToken)
      .enqueue(new TTCallback<>(listener, getRetrofit()));
  }

  public void signup(Map<String, String> headers,
                     String email,
                     String password,
                     String facebookID,
                     TTResultListener<User> listener) {
    getRetrofit().create(UserREST.class)
      .signup(headers, email, password, facebookID)
      .enqueue(new TTCallback<>(listener, getRetrofit()));
  }

  /**
   * Like facebookLogin, it sends no headers; the reply is parsed into a Title.
   */
  public void forgotPassword(String email, TTResultListener<Title> listener) {
    getRetrofit().create(UserREST.class)
      .forgotPassword(email)
      .enqueue(new TTCallback<>(listener, getRetrofit()));
  }

  /**
   * The baseCountry argument is sent as the token query parameter.
   */
  public void getCountries(Map<String, String> header, String baseCountry,
                         TTResultListener<List<Country>> listener) {
    getRetrofit().create(UserREST.class)
      .getCountries(header, baseCountry)
      .enqueue(new TTCallback<>(listener, getRetrofit()));
  }

  /**
   * baseCountry is sent as token and currCountry as CountryCode. The path is the same Locations
   * endpoint that getCountries parses as List<Country>.
   */
  public void getStates(Map<String, String> header, String baseCountry, String currCountry,
                          TTResultListener<List<State>> listener) {
    getRetrofit().create(UserREST.class)
      .getStates(header, baseCountry, currCountry)
      .enqueue(new TTCallback<>(listener, getRetrofit()));
  }
}
