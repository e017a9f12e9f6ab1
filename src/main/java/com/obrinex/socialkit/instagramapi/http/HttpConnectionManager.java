/*
 * Performs HTTP GET and POST calls with HttpURLConnection, either returning the whole body as a
 * String or returning a gzip-decoding stream. A single shared instance is created on the first
 * getInstance call. Each request starts an InterruptThread that disconnects its connection after
 * five seconds. POST parameters are form-encoded as key=value pairs joined by &. The String
 * variant turns failures into an Exception with a short message; the stream variant prints the
 * failure and returns null instead.
 */
package com.obrinex.socialkit.instagramapi.http;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import org.apache.http.client.ClientProtocolException;

public class HttpConnectionManager
{

    /**
     * Type connection enum
     *
     */
    public static enum TypeConnection
    {
        POST, GET
    }

    /**
     * getInstance creates this lazily, and the private constructor leaves getInstance as the only
     * way to get an instance.
     */
    public static HttpConnectionManager instance;

    public static HttpConnectionManager getInstance()
    {
        if (HttpConnectionManager.instance == null)
        {
            HttpConnectionManager.instance = new HttpConnectionManager();
        }
        return HttpConnectionManager.instance;
    }

    private HttpConnectionManager()
    {
    }

    /**
     *
     * @param url
     *            URL Web Service
     * @param typeConnection
     *            Can be GET or POST
     * @return HTTP Response Data from Webservice call
     * @throws Exception
     */
    public String connectToWebService(String url, TypeConnection typeConnection) throws Exception
    {
        // Passes no params, so a POST made through here sends no body.
        return this.connectToWebService(url, typeConnection, true, null);
    }

    /**
     *
     * @param url
     *            URL Web Service
     * @param typeConnection
     *            Can be GET or POST
     * @return HTTP Response InputStream from Webservice call
     */
    public InputStream connectToWebServiceStream(String url, TypeConnection typeConnection)
    {
        // Passes useDefaultParams as true, so a POST made through here also writes the fixed
        // default parameters.
        return this.connectToWebServiceStream(url, typeConnection, true, null);
    }

    /**
     *
     * @param url
     *            URL Web Service
     * @param typeConnection
     *            Can be GET or POST
     * @param useDefaultParams
     *            Not used by this call
     * @param params
     *            Parameters will be added on POST call
     * @return HTTP Response Data from Webservice call
     * @throws Exception
     */
    public String connectToWebService(String url, TypeConnection typeConnection, Boolean useDefaultParams, Map<String, String> params)
            throws Exception
    {
        Integer responseCode = Integer.valueOf(999);

        String debugOutput = "";
        HttpURLConnection conn = null;

        try
        {
            URL serviceUrl = new URL(url);
            conn = (HttpURLConnection) serviceUrl.openConnection();
            // Only a read timeout is set here, while the stream variant also sets a connect
            // timeout.
            conn.setReadTimeout(5000);
            // The helper disconnects conn five seconds after this point whether or not the request
            // has finished, so a response still being read by then is cut off.
            Thread t = new Thread(new InterruptThread(Thread.currentThread(), conn));
            t.start();
            switch (typeConnection)
            {
            case GET:
                conn.setRequestMethod("GET");
                break;
            case POST:
                conn.setRequestMethod("POST");
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");

                conn.setDoInput(true);
                // useDefaultParams is ignored in this variant; only a non-null params map gives
                // the POST a body.
                if (params != null)
                {
                    StringBuffer paramsString = new StringBuffer();
                    int nroKey = 0;

                    conn.setDoOutput(true);

                    for (Map.Entry<String, String> entry : params.entrySet())
                    {
                        // For the map {a=1, b=x y} this builds a=1&b=x+y, in the map's iteration
                        // order; nroKey only decides whether a leading & is needed.
                        paramsString
                                .append((nroKey != 0 ? "&" : "") + URLEncoder.encode(entry.getKey(), "UTF-8") + "="
                                        + URLEncoder.encode(entry.getValue(), "UTF-8"));
                        nroKey++;
                    }

                    OutputStreamWriter wr = new OutputStreamWriter(conn.getOutputStream());
                    wr.write(paramsString.toString());
                    wr.flush();
                }
                break;
            default:
                break;
            }
            InputStream is = conn.getInputStream();
            debugOutput = convertStreamToString(is);
            // A read error inside convertStreamToString yields null; the IOException thrown here
            // is caught below and reported as "Connection Problem".
            if (debugOutput == null)
            {
                throw new IOException("Incomplete response");
            }
            responseCode = Integer.valueOf(conn.getResponseCode());
            responseCode = Integer.valueOf(responseCode.intValue() + 1);
            return debugOutput;
        } catch (SocketTimeoutException e)
        {
            // These catches come before the IOException one because each type subclasses
            // IOException and needs its own message. MalformedURLException and other IO errors
            // fall through to "Connection Problem", and exceptions outside IOException propagate
            // unchanged.
            e.printStackTrace();
            throw new Exception("Connection timeout. Please try again later.");
        } catch (ClientProtocolException e)
        {
            throw new Exception("HTTP Protocol Problem");
        } catch (UnknownHostException e)
        {
            throw new Exception("There is no internet connection");
        } catch (IOException e)
        {
            throw new Exception("Connection Problem");
        }
    }

    /**
     *
     * @param url
     *            URL Web Service
     * @param typeConnection
     *            Can be GET or POST
     * @param useDefaultParams
     *            Indicates if default parameters must be added on POST call
     * @param params
     *            Parameters will be added on call
     * @return HTTP Response InputStream from Webservice call, or null on failure
     */
    public InputStream connectToWebServiceStream(String url, TypeConnection typeConnection, Boolean useDefaultParams, Map<String, String> params)
    {
        Integer responseCode = Integer.valueOf(999);

        HttpURLConnection conn = null;
        GZIPInputStream iS = null;

        try
        {
            URL serviceUrl = new URL(url);
            conn = (HttpURLConnection) serviceUrl.openConnection();
            // Here connecting and reading are each limited to 5000 ms.
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(5000);
            // Gzip is requested because the response is always wrapped in a GZIPInputStream below.
            conn.setRequestProperty("Accept-Encoding", "gzip, deflate");
            Thread t = new Thread(new InterruptThread(Thread.currentThread(), conn));
            t.start();
            switch (typeConnection)
            {
            case GET:
                conn.setRequestMethod("GET");
                break;
            case POST:
                conn.setRequestMethod("POST");

                conn.setDoInput(true);
                // useDefaultParams is unboxed here, so it must be non-null for a POST; true writes
                // a fixed two-parameter form body.
                if (useDefaultParams)
                {
                    conn.setDoOutput(true);
                    String defaultParams = URLEncoder.encode("atg-rest-depth", "UTF-8") + "="
                            + URLEncoder.encode("2", "UTF-8");
                    defaultParams = defaultParams + "&" + URLEncoder.encode("partner", "UTF-8") + "="
                            + URLEncoder.encode("YOUR_PARTNER_ID", "UTF-8");
                    OutputStreamWriter wr = new OutputStreamWriter(conn.getOutputStream());
                    wr.write(defaultParams);
                    wr.flush();
                }
                break;
            default:
                break;
            }
            // Unlike the String variant, params are written for any request type, after any
            // default parameters.
            if (params != null)
            {
                StringBuffer paramsString = new StringBuffer();
                int nroKey = 0;

                conn.setDoOutput(true);

                for (Map.Entry<String, String> entry : params.entrySet())
                {
                    paramsString
                            .append((nroKey != 0 ? "&" : "") + URLEncoder.encode(entry.getKey(), "UTF-8") + "="
                                    + URLEncoder.encode(entry.getValue(), "UTF-8"));
                    nroKey++;
                }

                OutputStreamWriter wr = new OutputStreamWriter(conn.getOutputStream());
                wr.write(paramsString.toString());
                wr.flush();
            }

            // The GZIPInputStream constructor reads the gzip header, so a body that is not gzip
            // throws ZipException, an IOException, and the method returns null.
            iS = new GZIPInputStream(conn.getInputStream());

            responseCode = Integer.valueOf(conn.getResponseCode());
            responseCode = Integer.valueOf(responseCode.intValue() + 1);
        } catch (SocketTimeoutException e)
        {
            // Each failure is only printed. iS stays null when the failure happens before the
            // stream is wrapped, so callers must check for null.
            e.printStackTrace();
        } catch (ClientProtocolException e)
        {
            e.printStackTrace();
        } catch (UnknownHostException e)
        {
            e.printStackTrace();
        } catch (IOException e)
        {
            e.printStackTrace();
        }
        return iS;
    }

    /**
     * Convert http response stream to response as String
     *
     * @param is
     *            Input Stream from Response
     * @return Response as String
     */
    private String convertStreamToString(InputStream is)
    {
        // Reads 1000-byte chunks until read returns -1, then decodes the whole body as UTF-8.
        byte[] buffer = new byte[1000];

        ByteArrayOutputStream readedString = new ByteArrayOutputStream();
        int n = 0;
        // A read error ends the loop, and null is returned.
        try
        {
            while ((n = is.read(buffer)) >= 0)
            {
                readedString.write(buffer, 0, n);
            }
        } catch (IOException e)
        {
            e.printStackTrace();
            return null;
        }
        // Decoding once at the end keeps multi-byte UTF-8 characters whole even when a chunk
        // boundary splits them.
        return new String(readedString.toByteArray(), StandardCharsets.UTF_8);
    }

    /**
     * Check if active internet connection
     *
     * @param context
     *            Application Context
     * @return TRUE or FALSE
     */
    public boolean checkConnection(Context context)
    {
        // Returns true whenever an active network is reported; it does not check whether that
        // network is connected.
        ConnectivityManager conn = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = conn.getActiveNetworkInfo();
        if (netInfo != null)
            return true;
        else
            return false;
    }

    /**
     * Disconnects the given connection after a fixed delay.
     * 
     */
    public class InterruptThread implements Runnable
    {
        Thread parent;

        HttpURLConnection conn;

        public InterruptThread(Thread parent, HttpURLConnection conn)
        {
            this.parent = parent;
            this.conn = conn;
        }

        @Override
        public void run()
        {

            try {
                // An interrupt only ends the wait early, and the connection is still disconnected
                // right after.
                Thread.sleep(5000);
            } catch (InterruptedException e) {}

            // Both messages go to standard output on every run, since each run ends in the
            // disconnect step.
            System.out.println("Timer thread forcing parent to quit connection");
            if (conn != null)
                conn.disconnect();
            System.out.println("Timer thread closed connection held by parent, exiting");
        }
    }

}
