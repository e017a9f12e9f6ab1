/*
 * Sends HTTP GET or form-encoded POST requests through HttpURLConnection, using a lazily created
 * singleton. connectToWebService reads the whole body into a UTF-8 string and rethrows connection
 * failures as Exceptions with short messages. connectToWebServiceStream returns the body as a
 * stream, decompressed for gzip or deflate, or null on failure. Each request starts an
 * InterruptThread that disconnects the connection after five seconds unless it is interrupted
 * first. checkConnection separately asks Android's ConnectivityManager whether a network is
 * active.
 */
package com.obrinex.socialkit.facebookapi.http;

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
import java.util.Map.Entry;
import java.util.zip.GZIPInputStream;
import java.util.zip.InflaterInputStream;

import org.apache.http.client.ClientProtocolException;

//class that is responsible for all the HTTP / HTTPS connections

public class HttpConnectionManager {

	/**
	 * Created on the first getInstance call, and because it is public, code can also read or
	 * replace it directly.
	 */
	public static HttpConnectionManager instance;
	public static HttpConnectionManager getInstance(){
		if(instance==null)
			instance = new HttpConnectionManager();
		return instance;
	}

	private HttpConnectionManager(){

	}

	//possible connection types
	public enum TypeConnection{
		POST,GET
	}	

	/**
	 * Shortcut that sends no form parameters.
	 */
	public String connectToWebService(String mUrl,TypeConnection typeConnection) throws Exception{
		return connectToWebService(mUrl, typeConnection, true, null);
	}

	/**
	 * With a POST, encode=true here makes the stream method write its two fixed form fields.
	 */
	public InputStream connectToWebServiceStream(String mUrl,TypeConnection typeConnection){
		return connectToWebServiceStream(mUrl, typeConnection, true, null);
	}

	//connects to the given url and returns the response body as text
	//connection errors are rethrown as exceptions with a readable message
	public String connectToWebService(String mUrl,TypeConnection typeConnection, Boolean encode, Map<String,String> params) throws Exception{

		String text = "";
		// SocketTimeoutException, ClientProtocolException and UnknownHostException all extend
		// IOException, so their catches must stay before the IOException catch. Each failure is
		// rethrown as a plain Exception carrying only a message.
		try
		{
			HttpURLConnection con=null;  
			URL url = new URL(mUrl); //create a url
			con = (HttpURLConnection) url.openConnection(); //open a connection with the given url
			// Only a read timeout is set, so the connect phase is bounded only by the watchdog
			// thread below.
			con.setReadTimeout(5000);

			// The watchdog sleeps five seconds and then disconnects con, cutting off any request
			// still in progress. Only an interrupt stops it.
			Thread t = new Thread(new InterruptThread(Thread.currentThread(), con));
			t.start(); 

			//connection could be of two types
			switch (typeConnection) {
			case GET:
				con.setRequestMethod("GET");

				break;

			case POST:
				con.setRequestMethod("POST");
				con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				con.setDoInput(true);

				if(params!=null){
					// Builds the body in the map's iteration order, and i puts "&" before every
					// pair but the first. For example, {a=1, b=x y} gives "a=1&b=x+y".
					StringBuffer postText = new StringBuffer();
					con.setDoOutput(true);
					int i = 0;
					String sFormData;

					for(Entry<String,String> e:params.entrySet()){
						sFormData = (i!=0?"&":"")+URLEncoder.encode(e.getKey(),"UTF-8")+"="+URLEncoder.encode(e.getValue(),"UTF-8");

						postText.append(sFormData);

						i++;
					}
					OutputStreamWriter osw = new OutputStreamWriter(con.getOutputStream());
					osw.write(postText.toString());
					osw.flush();
					osw.close();
				}

				break;

			default:
				break;
			}

			// getInputStream sends the request, and its IOException, for example on an HTTP error
			// status, becomes "Connection Problem" below.
			InputStream in = con.getInputStream();
			text = convertStreamToString(in);
			in.close();
			// A null text means reading failed partway through.
			if(text==null)
				throw new IOException("Incomplete response");

			//get the status code
			Integer statusCode = con.getResponseCode()+1;
			con = null;
			url = null;

		}
		catch (SocketTimeoutException e) {
			e.printStackTrace();
			throw new Exception("Connection timeout. Please try again later.");
		}
		catch (ClientProtocolException e) {
			throw new Exception("HTTP Protocol Problem");
		} catch (UnknownHostException e) {
			throw new Exception("There is no internet connection");
		} catch (IOException e) {
			throw new Exception("Connection Problem");
		} 

		return text;
	}

	//another method for making a connection (this time returning a decoded stream)
	public InputStream connectToWebServiceStream(String mUrl,TypeConnection typeConnection, Boolean encode, Map<String,String> params){
		// Any caught failure is only printed, and the method then returns null.
		InputStream is = null;
		try
		{
			HttpURLConnection con=null;  
			URL url = new URL(mUrl);
			con = (HttpURLConnection) url.openConnection();

			// Unlike the text variant, this sets both a connect and a read timeout and asks the
			// server for compressed content.
			con.setConnectTimeout(5000);
			con.setReadTimeout(5000);
			con.setRequestProperty("Accept-Encoding", "gzip, deflate");

			Thread t = new Thread(new InterruptThread(Thread.currentThread(), con));
			t.start(); 


			switch (typeConnection) {
			case GET:
				con.setRequestMethod("GET");

				break;

			case POST:
				con.setRequestMethod("POST");
				con.setDoInput(true);

				// encode matters only for POST, where it writes two fixed form fields.
				if(encode){
					con.setDoOutput(true);

					String data = URLEncoder.encode("atg-rest-depth", "UTF-8") + "=" + URLEncoder.encode("2", "UTF-8");
					data += "&" + URLEncoder.encode("partner", "UTF-8") + "=" + URLEncoder.encode("YOUR_PARTNER_ID", "UTF-8");

					OutputStreamWriter wr = new OutputStreamWriter(con.getOutputStream());
					wr.write(data);
					wr.flush();
				}

				break;

			default:
				break;
			}

			// Form parameters are written whatever typeConnection is, using the same "&"-joined
			// encoding as the text variant.
			if(params!=null){
				StringBuffer postText = new StringBuffer();
				con.setDoOutput(true);
				int i = 0;
				String sFormData;

				for(Entry<String,String> e:params.entrySet()){
					sFormData = (i!=0?"&":"")+URLEncoder.encode(e.getKey(),"UTF-8")+"="+URLEncoder.encode(e.getValue(),"UTF-8");

					postText.append(sFormData);

					i++;
				}
				OutputStreamWriter osw = new OutputStreamWriter(con.getOutputStream());
				osw.write(postText.toString());
				osw.flush();
			}

			// Wraps the body according to Content-Encoding, and any other value or a missing
			// header returns the raw stream.
			String contentEncoding = con.getContentEncoding();
			if("gzip".equalsIgnoreCase(contentEncoding))
				is = new GZIPInputStream(con.getInputStream());
			else if("deflate".equalsIgnoreCase(contentEncoding))
				is = new InflaterInputStream(con.getInputStream());
			else
				is = con.getInputStream();
			// Stops the watchdog once the stream is open, so the caller can read the body after
			// the five seconds have passed.
			t.interrupt();

			//get the status code
			Integer statusCode = con.getResponseCode()+1;
			con = null;
			url = null;

		}
		catch (SocketTimeoutException e) {
			e.printStackTrace();
		}
		catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (UnknownHostException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} 

		return is;
	}

	//interrupt the connection after a fixed amount of time generating a error
	public class InterruptThread implements Runnable {
		/**
		 * The thread to interrupt and the connection to cut; run only disconnects con and never
		 * interrupts parent.
		 */
		Thread parent;
		HttpURLConnection con;

		public InterruptThread(Thread parent, HttpURLConnection c) {
			this.parent = parent;
			this.con = c;
		}

		@Override
		public void run() {
			try {
				// An interrupt ends the sleep early and cancels the disconnect.
				Thread.sleep(5000);
			} catch (InterruptedException e) {
				return;
			}

			System.out.println("Timer thread forcing parent to quit connection");

			if(con!=null)
				con.disconnect();

			System.out.println("Timer thread closed connection held by parent, exiting");
		}
	}

	//method for converting a InputStream to a String
	private String convertStreamToString(InputStream inputStream) {
		// Reads until the end of the stream; a read error returns null.
		int bufferSize = 1000; 
		// Reads in 1000-byte chunks until read returns -1.
		byte[] buffer = new byte[bufferSize];
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		int bytesRead = 0;
		try {
			while(true){
				bytesRead = inputStream.read(buffer);
				if(bytesRead<0)
					break;
				bytes.write(buffer, 0, bytesRead);
			}
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
		// All bytes are decoded in one step, so a multi-byte UTF-8 character split across two
		// chunks still decodes correctly.
		return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
	}

	/**
	 * Only a null active network counts as offline; whether that network actually reaches the
	 * server is not checked.
	 */
	public boolean checkConnection(Context context)
	{
		boolean isConnected = false;

		ConnectivityManager connManager =
				(ConnectivityManager) context.getSystemService(
						Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connManager.getActiveNetworkInfo();

		if (networkInfo != null) {
			isConnected = true;
		}

		return isConnected;
	}
}
