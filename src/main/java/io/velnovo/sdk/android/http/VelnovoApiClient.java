/*
 * Sends the SDK's requests to the Velnovo API over HttpURLConnection. Two GET calls parse a JSON
 * reply into InfoPlatform or InfoData through BuilderUtil, and two POST calls upload an
 * AnalyticsLog or a DeviceProfile as JSON. Each public method first reports itself through
 * Utils.sendRemoteLog and rejects a null api key. It then runs the same loop of up to three
 * attempts, building the URL from the base URL in the Velnovo singleton's config on every attempt.
 * The api key and source number are fixed per instance, and newInstance takes the key from the
 * singleton.
 */
package io.velnovo.sdk.android.http;

import android.util.Log;

import io.velnovo.sdk.android.Velnovo;
import io.velnovo.sdk.android.exception.ClientException;
import io.velnovo.sdk.android.helper.BuilderUtil;
import io.velnovo.sdk.android.helper.Utils;
import io.velnovo.sdk.android.model.AnalyticsLog;
import io.velnovo.sdk.android.model.DeviceProfile;
import io.velnovo.sdk.android.model.InfoData;
import io.velnovo.sdk.android.model.InfoPlatform;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Date;

import org.json.JSONObject;

/**
 * Blocking HTTP client for the Velnovo API. Every call runs on the calling thread, so on Android it
 * must stay off the main thread, where network I/O throws NetworkOnMainThreadException.
 */
public class VelnovoApiClient {
    private final static String TAG = "$$VelnovoApiClient";

    /**
     * Counts retries after the first attempt. The loops run while retry <= 2, so a call makes at
     * most three attempts, and only the third failure escapes as a ClientException.
     */
    private final static int MAX_RETRIES = 2;
    /**
     * Read timeout in milliseconds, set on each attempt's connection, so a server that stops
     * sending data can hold one attempt for 20 s before the next try.
     */
    private final static int TIMEOUT_RESPONSE = 20000;
    /**
     * Connect timeout in milliseconds, also set per attempt; there is no pause between attempts.
     */
    private final static int TIMEOUT_CONNECT = 5000;

    protected static final int ACCEPT_VERSION = 4;

    /**
     * Sent as the api-key header on every request; if it is null, every request method throws
     * before any network call.
     */
    protected final String apiKey;
    /**
     * Becomes the middle field of the user-agent header on every request.
     */
    protected final int source;


    public VelnovoApiClient(String apiKey, int source) {
        this.apiKey = apiKey;
        this.source = source;
    }

    public InfoPlatform getInfoStatus() throws ClientException {
        Utils.sendRemoteLog("getInfoStatus");
        InfoPlatform result = null;
        // Checked before the loop, so a missing key fails at once, with no retry.
        if (apiKey == null) {
            throw new ClientException("Api-Key not founded");
        }
        // Trace of a server that always fails: attempt one leaves retry at 1, attempt two at 2,
        // attempt three at 3, and the loop stops because 3 > 2.
        int retry = 0;
        boolean error = false;
        Exception innerException = null;
        long started = 0, elapsed = 0;
        do {
            started = new Date().getTime();
            HttpURLConnection httpClient = null;
            try {
                // Rebuilt on each attempt, so a base URL changed in the singleton's config between
                // attempts is used by the next one.
                String url = Velnovo.getInstance().getVelnovoConfig().getBaseUrl() + "/api/v2/infostatus";
                URL urlObj = new URL(url);
                httpClient = (HttpURLConnection) urlObj.openConnection();
                httpClient.setReadTimeout(TIMEOUT_RESPONSE);
                httpClient.setConnectTimeout(TIMEOUT_CONNECT);
                httpClient.setRequestMethod("GET");
                // Each attempt opens its own connection, and the finally block disconnects it
                // whether the attempt succeeded or not.
                httpClient.setRequestProperty("connection", "close");


                httpClient.setRequestProperty("api-key", apiKey);

                // Joins the trimmed application name, the source and the http.agent system
                // property with "|", e.g. "Shop|3|" followed by the agent string; an unset
                // property is appended as "null".
                httpClient.setRequestProperty("user-agent", Utils.getApplicationName(Velnovo.getInstance().getApplicationContext()).trim() + "|" + source + "|" + System.getProperty("http.agent"));

                // HttpURLConnection throws an IOException here for 4xx and 5xx statuses, so an
                // error status goes to the catch block and is retried like a network failure.
                InputStream is = httpClient.getInputStream();
                BufferedReader reader = new BufferedReader(new InputStreamReader(is));
                StringBuilder sb = new StringBuilder();
                String line = null;
                // readLine drops the line breaks, which JSON parsing tolerates because newlines
                // can only sit between tokens.
                while ((line = reader.readLine()) != null) {
                    sb.append(line);
                }

                String jsonResult = sb.toString();
                JSONObject jresult = new JSONObject(jsonResult);
                // A JSONException from a malformed body is caught below and retried like any other
                // failure.
                result = BuilderUtil.json2InfoPlatform(jresult);
                error = false;
                // Leaving through break still runs the finally block, so the connection is
                // disconnected.
                break;
            } catch (Exception e) {
                // Measured from this attempt's start only, because started is reset at the top of
                // every pass.
                elapsed = new Date().getTime() - started;
                // "Retry left" is computed before the increment, so successive failures log 2, 1
                // and 0.
                Log.e(TAG, "Error getting info status from server. Retry left->" + (MAX_RETRIES - retry) + " Response Time(ms)->" + elapsed + " Server-> " + Velnovo.getInstance().getVelnovoConfig().getBaseUrl(), e);
                retry++;
                innerException = e;
                error = true;
            } finally {
                if (httpClient != null)
                    httpClient.disconnect();
            }
        } while (error && retry <= MAX_RETRIES);
        // After the loop, error stays true only when all three attempts failed. The last exception
        // is wrapped, and earlier ones reach only the log.
        if (error && retry > MAX_RETRIES) {
            if (innerException != null)
                throw new ClientException(innerException);
            else
                throw new ClientException("Max retries reached...");
        }
        return result;

    }

    /**
     * Same flow as getInfoStatus against the infodata path, with the reply parsed by
     * BuilderUtil.json2InfoData.
     */
    public InfoData getInfoData() throws ClientException {
        Utils.sendRemoteLog("getInfoData");

        InfoData result = null;
        if (apiKey == null) {
            throw new ClientException("Api-Key not founded");
        }
        int retry = 0;
        boolean error = false;
        Exception innerException = null;
        long started = 0, elapsed = 0;
        do {
            started = new Date().getTime();

            HttpURLConnection httpClient = null;
            try {
                String url = Velnovo.getInstance().getVelnovoConfig().getBaseUrl() + "/api/v2/infodata";
                URL urlObj = new URL(url);
                httpClient = (HttpURLConnection) urlObj.openConnection();
                httpClient.setReadTimeout(TIMEOUT_RESPONSE);
                httpClient.setConnectTimeout(TIMEOUT_CONNECT);
                httpClient.setRequestMethod("GET");
                httpClient.setRequestProperty("connection", "close");

                httpClient.setRequestProperty("api-key", apiKey);

                httpClient.setRequestProperty("user-agent", Utils.getApplicationName(Velnovo.getInstance().getApplicationContext()).trim() + "|" + source + "|" + System.getProperty("http.agent"));

                InputStream is = httpClient.getInputStream();
                BufferedReader reader = new BufferedReader(new InputStreamReader(is));
                StringBuilder sb = new StringBuilder();
                String line = null;
                while ((line = reader.readLine()) != null) {
                    sb.append(line);
                }

                String jsonResult = sb.toString();
                JSONObject jresult = new JSONObject(jsonResult);
                result = BuilderUtil.json2InfoData(jresult);
                error = false;
                break;
            } catch (Exception e) {
                elapsed = new Date().getTime() - started;
                Log.e(TAG, "Error getting info data from server. Retry left->" + (MAX_RETRIES - retry) + " Response Time(ms)->" + elapsed + " Server-> " + Velnovo.getInstance().getVelnovoConfig().getBaseUrl(), e);
                retry++;
                innerException = e;
                error = true;
            } finally {
                if (httpClient != null)
                    httpClient.disconnect();
            }
        } while (error && retry <= MAX_RETRIES);
        if (error && retry > MAX_RETRIES) {
            if (innerException != null)
                throw new ClientException(innerException);
            else
                throw new ClientException("Max retries reached...");
        }
        return result;

    }

    /**
     * Posts the log and reads no reply body, judging success by the status code alone; unlike the
     * GET methods, failed attempts are not written to Log.
     */
    public void sendAnalyticsLog(AnalyticsLog log) throws ClientException {
        Utils.sendRemoteLog("sendAnalyticsLog");

        if (apiKey == null) {
            throw new ClientException("Api-Key not founded");
        }
        int retry = 0;
        boolean error = false;
        Exception innerException = null;
        do {
            HttpURLConnection httpClient = null;
            OutputStream os = null;
            try {
                String url = Velnovo.getInstance().getVelnovoConfig().getBaseUrl() + "/api/v2/analyticslogs";
                // Serialized inside the try, so a null log raises a NullPointerException that is
                // caught, retried twice more and finally wrapped in a ClientException.
                String jsonString = log.toJSON();
                httpClient = (HttpURLConnection) new URL(url).openConnection();
                // Must be set before getOutputStream, which otherwise refuses to give a body
                // stream.
                httpClient.setDoOutput(true);
                httpClient.setRequestMethod("POST");
                httpClient.setReadTimeout(TIMEOUT_RESPONSE);
                httpClient.setConnectTimeout(TIMEOUT_CONNECT);

                httpClient.setRequestProperty("connection", "close");

                httpClient.setRequestProperty("api-key", apiKey);

                httpClient.setRequestProperty("Accept", "application/json");
                httpClient.setRequestProperty("Content-type", "application/json");

                httpClient.setRequestProperty("user-agent", Utils.getApplicationName(Velnovo.getInstance().getApplicationContext()).trim() + "|" + source + "|" + System.getProperty("http.agent"));

                os = httpClient.getOutputStream();
                // getBytes uses the platform default charset, which is UTF-8 on Android.
                os.write(jsonString.getBytes());
                os.close();

                // Only 200 and 201 count as success. Any other status throws inside the try, so
                // the catch below retries it, and after the third attempt the thrown
                // ClientException wraps this one.
                if (httpClient.getResponseCode() != 201 && httpClient.getResponseCode() != 200) {
                    throw new ClientException("Failed : HTTP error code : " + httpClient.getResponseCode());
                }

                error = false;
                break;
            } catch (Exception e) {
                retry++;
                innerException = e;
                error = true;
            } finally {
                // Closes the stream again when an exception struck before the close in the try.
                // Errors here are swallowed, so a close failure neither escapes nor ends the retry
                // loop.
                if (os != null)
                    try {
                        os.close();
                    } catch (Exception ex2) {
                    }
                if (httpClient != null)
                    try {
                        httpClient.disconnect();
                    } catch (Exception ex3) {
                    }
            }
        } while (error && retry <= MAX_RETRIES);
        if (error && retry > MAX_RETRIES) {
            if (innerException != null)
                throw new ClientException(innerException);
            else
                throw new ClientException("Max retries reached...");
        }

    }

    /**
     * Mirrors sendAnalyticsLog against the deviceprofile path. Here the profile is serialized only
     * after the connection is opened, so a null profile still fails inside the try and is retried.
     */
    public void sendDeviceProfile(DeviceProfile profile) throws ClientException {
        Utils.sendRemoteLog("sendDeviceProfile");

        if (apiKey == null) {
            throw new ClientException("Api-Key not founded");
        }
        int retry = 0;
        boolean error = false;
        Exception innerException = null;
        do {
            HttpURLConnection httpClient = null;
            OutputStream os = null;
            try {
                String url = Velnovo.getInstance().getVelnovoConfig().getBaseUrl() + "/api/v2/deviceprofile";
                httpClient = (HttpURLConnection) new URL(url).openConnection();
                httpClient.setReadTimeout(TIMEOUT_RESPONSE);
                httpClient.setConnectTimeout(TIMEOUT_CONNECT);
                httpClient.setRequestMethod("POST");
                httpClient.setDoOutput(true);
                httpClient.setRequestProperty("connection", "close");


                httpClient.setRequestProperty("api-key", apiKey);

                httpClient.setRequestProperty("Accept", "application/json");
                httpClient.setRequestProperty("Content-type", "application/json");

                httpClient.setRequestProperty("user-agent", Utils.getApplicationName(Velnovo.getInstance().getApplicationContext()).trim() + "|" + source + "|" + System.getProperty("http.agent"));

                os = httpClient.getOutputStream();
                // Body bytes come from the platform default charset, UTF-8 on Android, as in
                // sendAnalyticsLog.
                os.write(profile.toJSON().getBytes());
                os.close();

                // The same 200 or 201 rule applies, and a rejected status is retried like a
                // network failure.
                if (httpClient.getResponseCode() != 201 && httpClient.getResponseCode() != 200) {
                    throw new ClientException("Failed : HTTP error code : " + httpClient.getResponseCode());
                }

                error = false;
                break;
            } catch (Exception e) {
                retry++;
                innerException = e;
                error = true;
            } finally {
                if (os != null)
                    try {
                        os.close();
                    } catch (Exception ex2) {
                    }
                if (httpClient != null)
                    try {
                        httpClient.disconnect();
                    } catch (Exception ex3) {
                    }
            }
        } while (error && retry <= MAX_RETRIES);
        if (error && retry > MAX_RETRIES) {
            if (innerException != null)
                throw new ClientException(innerException);
            else
                throw new ClientException("Max retries reached...");
        }

    }

    /**
     * The api key is read from the Velnovo singleton only here, so a key set later needs a new
     * client.
     */
    public static VelnovoApiClient newInstance(int source) {
        // A null key is not rejected here; it surfaces as a ClientException from the first request
        // method called.
        String apiKey = Velnovo.getInstance().getApiKey();
        VelnovoApiClient client = new VelnovoApiClient(apiKey, source);
        return client;
    }

}
