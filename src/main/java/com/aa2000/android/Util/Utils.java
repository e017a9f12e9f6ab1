/*
 * Static helpers for an Android app. They save settings such as last airport, notification choice,
 * language and temperature in the default SharedPreferences, and apply the chosen language to the
 * app's resources. They also format elapsed time with localized unit strings, color substrings in
 * a TextView, collect regex and word matches, tell whether the app has left the foreground, and
 * keep ticket fields in two private preference files. setLanguage writes three keys that the
 * language getters read back; the ticket methods share the two static fields below.
 */
package com.aa2000.android.Util;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.TextView;

import com.aa2000.android.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Utils {

	public static final String RESOURCE = "resource";
	public static final String LONG_NAME = "longName";
	public static final String SHORT_NAME = "shortName";
	public static final String BLURRED_RESOURCE = "blurredResource";
	public static final String IS_AMEX = "IS_AMEX";
	public static final String TICKET = "TICKET";
	public static final String MINUTES = "MINUTES";
	public static final String CREATION_DATE = "CREATION_DATE";
	public static final String DESCUENTO_ID = "DESCUENTO_ID";
	/**
	 * Reassigned by every ticket method to the file that call uses, so no method relies on values
	 * left here by an earlier call.
	 */
	private static SharedPreferences background;
	private static SharedPreferences.Editor backgroundAdd ;

	/**
	 * Distinct codes let a permission result be matched to its request; 3 is not used.
	 */
	final public static int PERMISSIONS_REQUEST_CAMERA = 0;
	final public static int PERMISSIONS_REQUEST_LOCATION = 1;
	final public static int PERMISSIONS_REQUEST_PHONE = 2;
	final public static int PERMISSIONS_REQUEST_CAMERA_TICKET = 4;

	/**
	 * True only when an active network exists and reports connected; a NullPointerException, for
	 * example from a null service, yields false.
	 */
	public static boolean hasInternet(Context context) {
		boolean conectado;
		try {
			ConnectivityManager conMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo activeNetwork = conMgr.getActiveNetworkInfo();
			conectado = activeNetwork != null && activeNetwork.isConnected();

		} catch (NullPointerException e) {
			conectado = false;
		}
		return conectado;
	}

	/**
	 * commit writes synchronously; getLastAirportShortName returns null until this has run once.
	 */
	public static void saveLastAirport(Context context, String shortName) {
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString("airport", shortName);
		editor.commit();
	}

	public static String getLastAirportShortName(Context context) {
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
		return preferences.getString("airport", null);
	}

	public static void saveNotificationPreferences(Context context, boolean showNotifications) {
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean("showNotifications", showNotifications);
		editor.commit();
	}

	/**
	 * Defaults to true, so notifications show until the user saves false.
	 */
	public static boolean showNotifications(Context context) {
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
		return preferences.getBoolean("showNotifications", true);
	}

	public static void saveLanguage(Context context, String language) {
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString("language", language);
		editor.commit();
	}

	//Accesor del lenguaje actualmente asignado a la aplicacion
	public static String getLanguage(Context context) {
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
		// The fallback is the device's display language, which is localized and capitalized (e.g.
		// "English"), unlike the lowercase names setLanguage stores.
		return preferences.getString("language", Locale.getDefault().getDisplayLanguage());
	}

	//Accesor del lenguaje actualmente asignado a la aplicacion
	public static String getLanguageKey(Context context) {
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
		// The fallback is the device's ISO code, e.g. "en".
		return preferences.getString("languageKey", Locale.getDefault().getLanguage());
	}

	//Assuming language and country both have 2 characters
	public static String get2CharLanguage(Context context){
		// Every value setLanguage stores or getShortLanguage falls back to has five characters, so
		// "pt-br" gives "pt".
		return getShortLanguage(context).substring(0, 2);
	}

	//Setea el lenguaje en la aplicacion y almacena el cambio
	public static void setLanguage(Context context, String language) {
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = preferences.edit();

		Locale locale;
		// Matching is by lowercase prefix, so "Español" or "spanish" gives es and "Português"
		// gives pt. Any name starting with "ar" (e.g. "Armenian") gives locale hy but short code
		// "en-us". Anything else falls back to English.
		if (language.toLowerCase().startsWith("esp") || language.toLowerCase().startsWith("spa")) {
			locale = new Locale("es");
			editor.putString("language", "español");
			editor.putString("languageKey", "es");
			editor.putString("languageShort", "es-ar");
		} else if (language.toLowerCase().startsWith("por")) {
			locale = new Locale("pt");
			editor.putString("language", "português");
			editor.putString("languageKey", "pt");
			editor.putString("languageShort", "pt-br");
		} else if (language.toLowerCase().startsWith("ar")) {
			locale = new Locale("hy");
			editor.putString("language", "armenian");
			editor.putString("languageKey", "hy");
			editor.putString("languageShort", "en-us");
		} else {
			locale = new Locale("en");
			editor.putString("language", "english");
			editor.putString("languageKey", "en");
			editor.putString("languageShort", "en-us");
		}

		//Guardo el lenguaje seleccionado para usar en la aplicacion
		editor.apply();

		// Updating the shared Resources configuration makes strings loaded afterwards use the new
		// locale.
		Resources resources = context.getResources();
		DisplayMetrics dm = resources.getDisplayMetrics();
		Configuration config = resources.getConfiguration();
		config.locale = locale;
		resources.updateConfiguration(config, dm);
	}

	//Accesor del lenguaje actualmente asignado a la aplicacion, usa la abreviatura
	public static String getShortLanguage(Context context) throws NullPointerException {
		try {
			SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
			// An empty string means setLanguage never ran, so the device language is mapped with
			// the same prefixes, minus the Armenian case.
			String shortLanguage = preferences.getString("languageShort", "");
			if (shortLanguage.length() != 0) {
				return shortLanguage;
			}

			String language = Locale.getDefault().getDisplayLanguage();
			if (language.toLowerCase().startsWith("esp") || language.toLowerCase().startsWith("spa")) {
				return "es-ar";
			} else if (language.toLowerCase().startsWith("por")) {
				return "pt-br";
			} else {
				return "en-us";
			}
		} catch (NullPointerException e) {
			// Rethrows with its own message, which is why the method declares
			// NullPointerException.
			throw new NullPointerException("return value is null at method AAA");
		}
	}

	//Setea y guarda la temperatura para el dispositivo
	public static void saveTemp(Context context, String temperature) {
		// apply saves asynchronously; getTemp returns null until a value is stored.
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString("temp", temperature);
		editor.apply();
	}

	//Accesor de temperatura en la app
	public static String getTemp(Context context) {
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
		return preferences.getString("temp", null);
	}

	//Calcula el tiempo pasado desde la fecha determinada
	public static String getDateDifference(Date lastDate, Context context) {
		Calendar lastPlane = Calendar.getInstance();
		Calendar actualTime = Calendar.getInstance();
		actualTime.setTime(new Date());
		lastPlane.setTime(lastDate);

		// Each unit is truncated by integer division. A 125-minute gap gives minutes 125, hours 2,
		// days 0, so the result is "2" plus the hours string. A date in the future gives a
		// negative gap, which is below 60 and lands in the minutes branch.
		long differenceMilliseconds = actualTime.getTimeInMillis() - lastPlane.getTimeInMillis();
		long differenceMinutes = (differenceMilliseconds) / (1000 * 60);
		long differenceHours = (differenceMilliseconds) / (1000 * 60 * 60);
		long differenceDays = (differenceMilliseconds) / (1000 * 60 * 60 * 24);

		//Menos de 1 hora, muestra minutos
		if (differenceMinutes < 60) {
			// Only exactly 1 takes the singular string; 0 minutes uses the plural.
			if (differenceMinutes == 1)
				return String.valueOf(differenceMinutes) + " " + context.getResources().getString(R.string.minute);
			else
				return String.valueOf(differenceMinutes) + " " + context.getResources().getString(R.string.minutes);
		} else {
			//Menos de 24 horas, muestra horas
			if (differenceHours < 24) {
				// Reached with 60 minutes or more, so hours is at least 1 here.
				if (differenceHours == 1)
					return String.valueOf(differenceHours) + " " + context.getResources().getString(R.string.hour);
				else
					return String.valueOf(differenceHours) + " " + context.getResources().getString(R.string.hours);
			} else {
				//Menos de 30 dias, muestra dias atras
				if (differenceDays < 30) {
					// 30 days or more falls to the long_time_ago string with no number.
					if (differenceDays == 1)
						return String.valueOf(differenceDays) + " " + context.getResources().getString(R.string.day);
					else
						return String.valueOf(differenceDays) + " " + context.getResources().getString(R.string.days);
				} else //Demasiado tiempo como para mostrar el mensaje
					return context.getResources().getString(R.string.long_time_ago);
			}
		}
	}

	/**
	 * Every occurrence of each string gets its own foreground span in the given color. The search
	 * resumes at the end of the last match, so overlaps are skipped: "aa" in "aaa" colors only the
	 * first two characters. A fresh span object is built per occurrence because setting an already
	 * attached span again moves it instead of adding it. The empty-string test matters because
	 * indexOf finds "" at the start index every time, so without it the loop would never end.
	 */
	public static void changeTextinView(TextView view, List<String> stringsToChange, int color){
		String text = view.getText().toString();
		Spannable spannableText = new SpannableString(text);

		for(String chars : stringsToChange){
			//Necesario para evitar que el programa ingrese en loop infinito
			int firstAppearance = 0;
			boolean doLoop = true;
			while(doLoop){
				//Contar desde la ultima aparicion
				int startPosition = text.indexOf(chars, firstAppearance);
				//Definir el color
				ForegroundColorSpan colorSpan = new ForegroundColorSpan(color);
				//La cadena ya no aparece, salir del while
				if(startPosition < 0 || chars.isEmpty()) doLoop = false;
				else {
					//Contar y asignar
					firstAppearance = chars.length() + startPosition;
					// INCLUSIVE_INCLUSIVE means text later inserted at either edge of a match also
					// takes the color.
					spannableText.setSpan(colorSpan, startPosition, firstAppearance, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
				}
			}
		}
		view.setText(spannableText);
	}

	//Busca todas las coincidencias de cada expresion regular en la cadena
	public static List<String> findListOfCoincidences(String text, List<String> regexps){
		// Results list every match of the first regex, then of the next, and so on; duplicates are
		// kept. An invalid pattern throws PatternSyntaxException from compile.
		List<String> coincidences = new ArrayList<>();

		for(String regex : regexps) {
			Pattern pattern = Pattern.compile(regex);
			Matcher matcher = pattern.matcher(text);
			while (matcher.find()) {
				coincidences.add(matcher.group());
			}
		}

		return coincidences;
	}

	/**
	 * A zero-length animation that fills after holds the view drawn at this alpha without changing
	 * the view's own alpha property.
	 */
	public static void setAlphaForView(View v, float alpha) {
		AlphaAnimation animation = new AlphaAnimation(alpha, alpha);
		animation.setDuration(0);
		animation.setFillAfter(true);
		v.startAnimation(animation);
	}

	/**
	 * True when the screen is off, the keyguard is restricting input, or the top activity of the
	 * most recent task belongs to another package. Otherwise false.
	 */
	public static boolean isApplicationSentToBackground(final Activity activity) {
		PowerManager powerManager = (PowerManager) activity.getSystemService(Context.POWER_SERVICE);

		if (!powerManager.isScreenOn()) {
			return true;
		} else {
			KeyguardManager myKM = (KeyguardManager) activity.getSystemService(Context.KEYGUARD_SERVICE);
			if (myKM.inKeyguardRestrictedInputMode()) {
				return true;
			} else {
				ActivityManager am = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
				// Only the single top task is asked for; an empty result is treated as still in
				// the foreground.
				List<ActivityManager.RunningTaskInfo> taskInfo = am.getRunningTasks(1);
				if (!taskInfo.isEmpty()) {
					ComponentName componentInfo = taskInfo.get(0).topActivity;
						if (!componentInfo.getPackageName().equals(activity.getPackageName())){
							return true;
						}
				}
			}
		}
		return false;
	}

	/**
	 * Writes to the "vip_ticket" file, separate from amex_ticket. getVipTicket returns these
	 * fields in the order amex, descuento, ticket, minutes, date.
	 */
	public static final void setVipTicket(String amex, String descuento, String ticket, String minutes, String date, Context context){
		background = context.getSharedPreferences("vip_ticket", Context.MODE_PRIVATE);
		backgroundAdd = background.edit();
		backgroundAdd.putString(IS_AMEX, amex);
		backgroundAdd.putString(DESCUENTO_ID, descuento);
		backgroundAdd.putString(TICKET, ticket);
		backgroundAdd.putString(MINUTES, minutes);
		backgroundAdd.putString(CREATION_DATE, date);

		backgroundAdd.commit();
	}

	public static final String[] getVipTicket(Context context){
		background = context.getSharedPreferences("vip_ticket", Context.MODE_PRIVATE);
		// Missing keys read as "", so the array always has five entries even before any save.
		String[] tickets = {background.getString(IS_AMEX, ""), background.getString(DESCUENTO_ID, ""),
				background.getString(TICKET, ""), background.getString(MINUTES, ""),background.getString(CREATION_DATE, "")};
		return tickets;
	}

	/**
	 * The "amex_ticket" file stores no discount id, so getAmexTicket returns four entries and the
	 * indexes differ from the VIP array.
	 */
	public static final void setAmexTicket(String amex, String ticket, String minutes, String date, Context context){
		background = context.getSharedPreferences("amex_ticket", Context.MODE_PRIVATE);
		backgroundAdd = background.edit();
		backgroundAdd.putString(IS_AMEX, amex);
		backgroundAdd.putString(TICKET, ticket);
		backgroundAdd.putString(MINUTES, minutes);
		backgroundAdd.putString(CREATION_DATE, date);

		backgroundAdd.commit();
	}

	public static final String[] getAmexTicket(Context context){
		background = context.getSharedPreferences("amex_ticket", Context.MODE_PRIVATE);
		String[] tickets = {background.getString(IS_AMEX, ""),
				background.getString(TICKET, ""), background.getString(MINUTES, ""),background.getString(CREATION_DATE, "")};
		return tickets;
	}

	//Get a list of words from a string
	public static List<String> getWordsFromString(String selectedText){
		// Splitting on runs of whitespace gives one token per word. Leading whitespace produces an
		// empty first token.
		String[] splitedText = selectedText.split("\\s+");
		List<String> listOfWords = new ArrayList<>();

		listOfWords.addAll(Arrays.asList(splitedText));

		//test each token to see if any symbols are in them, and if they are get rid of them
		for(int i = 0; i < listOfWords.size(); i++){
			// Strips every non-word character, e.g. "Hi, there!" becomes "Hi" and "there". A token
			// of symbols only, such as "--", stays in the list as an empty string.
			listOfWords.set(i, listOfWords.get(i).replaceAll("[^\\w]", ""));
		}

		return listOfWords;
	}

}
