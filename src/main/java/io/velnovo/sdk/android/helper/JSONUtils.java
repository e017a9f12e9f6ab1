package io.velnovo.sdk.android.helper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class JSONUtils
{

	/**
	 * The platform's times: UTC, with a trailing 'Z'.
	 */
	@SuppressWarnings("SpellCheckingInspection")
	private static String DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'";
	@SuppressWarnings("SpellCheckingInspection")
	private static String SIMPLE_DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";

	private JSONUtils()
	{
	}

	/**
	 * Verifica si el objecto json contiene o no la llave
	 * 
	 * @param json
	 * @param key
	 * @return
	 */
	public static boolean hasJSONKey(JSONObject json, String key)
	{
		// A key that is present but holds JSON null counts as missing, so every getter below
		// returns its default for it.
		return json.has(key) && !json.isNull(key);
	}

	/**
	 * Obtiene el String correspondiente al key, devuelve el defaultValue si el
	 * key no existe
	 * 
	 * @param json
	 * @param key
	 * @param defaultValue
	 * @return
	 */
	public static String getString(JSONObject json, String key, String defaultValue)
	{
		try
		{
			return hasJSONKey(json, key) ? json.getString(key) : defaultValue;
		}
        catch (JSONException e)
		{
			return defaultValue;
		}
	}

	/**
	 * Obtiene el String correspondiente al key, devuelve un String vacio si el
	 * key no existe
	 * 
	 * @param json
	 * @param key
	 * @return
	 */
	public static String getStringOrEmpty(JSONObject json, String key)
	{
		return getString(json, key, "");
	}

	/**
	 * Obtiene el Integer correspondiente al key, devuelve el defaultValue si el
	 * key no existe
	 * 
	 * @param json
	 * @param key
	 * @param defaultValue
	 * @return
	 */
	public static int getInt(JSONObject json, String key, int defaultValue)
	{
		try
		{
			// A value that cannot be read as the requested type throws JSONException and yields
			// the default instead.
			return hasJSONKey(json, key) ? json.getInt(key) : defaultValue;
		}
        catch (JSONException e)
		{
			return defaultValue;
		}
	}

	/**
	 * Obtiene el Long correspondiente al key, devuelve el defaultValue si el
	 * key no existe
	 * 
	 * @param json
	 * @param key
	 * @param defaultValue
	 * @return
	 */
	public static long getLong(JSONObject json, String key, long defaultValue)
	{
		try
		{
			return hasJSONKey(json, key) ? json.getLong(key) : defaultValue;
		}
        catch (JSONException e)
		{
			return defaultValue;
		}
	}

    /**
	 * Obtiene el double correspondiente al key, devuelve el defaultValue si el
	 * key no existe
	 * 
	 * @param json
	 * @param key
	 * @param defaultValue
	 * @return
	 */
	public static double getDouble(JSONObject json, String key, double defaultValue)
	{
		try
		{
			return hasJSONKey(json, key) ? json.getDouble(key) : defaultValue;
		}
        catch (JSONException e)
		{
			return defaultValue;
		}
	}

	/**
	 * Obtiene el UUID correspondiente al key, devuelve el defaultValue si el
	 * key no existe
	 * 
	 * @param json
	 * @param key
	 * @param defaultValue
	 * @return
	 */
	public static UUID getUUID(JSONObject json, String key, UUID defaultValue)
	{
		try
		{
			// Only JSONException falls back to the default. A malformed UUID string makes
			// UUID.fromString throw IllegalArgumentException, which reaches the caller.
			return hasJSONKey(json, key) ? UUID.fromString(json.getString(key)) : defaultValue;
		}
        catch (JSONException e)
		{
			return defaultValue;
		}
	}

	/**
	 * Obtiene el UUID correspondiente al key, devuelve null si
	 * el key no existe
	 * 
	 * @param json
	 * @param key
	 * @return
	 */
	public static UUID getUUIDOrNull(JSONObject json, String key)
	{
		return getUUID(json, key, null);
	}

	/**
	 * Obtiene el Boolean correspondiente al key, devuelve el defaultValue si el
	 * key no existe
	 * 
	 * @param json
	 * @param key
	 * @param defaultValue
	 * @return
	 */
	public static boolean getBoolean(JSONObject json, String key, boolean defaultValue)
	{
		try
		{
			return hasJSONKey(json, key) ? json.getBoolean(key) : defaultValue;
		}
        catch (JSONException e)
		{
			return defaultValue;
		}
	}

	/**
	 * Obtiene la fecha correspondiente al key, devuelve null si
	 * el key no existe
	 * 
	 * @param json
	 * @param key
	 * @return
	 */
	public static Date getDateFromDefault(JSONObject json, String key)
	{
		return getDate(json, key, DATE_FORMAT);
	}
	
	public static String date2String(Date date){
		SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT, Locale.getDefault());
		sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
		return sdf.format(date);
	}

	/**
	 * Obtiene la fecha correspondiente al key, devuelve null si
	 * el key no existe
	 * 
	 * @param json
	 * @param key
	 * @param dateFormat
	 * @return
	 */
	public static Date getDate(JSONObject json, String key, String dateFormat)
	{
		try
		{
			// A value that is missing, null or unparseable all give null here.
			return hasJSONKey(json, key) ? stringToDate(json.getString(key), dateFormat) : null;
		}
        catch (JSONException e)
		{
			return null;
		}
	}

	/**
	 * Convierte un string a fecha con el formato definido en dateFormat
	 * 
	 * @param dateString
	 * @param dateFormat
	 * @return
	 */
	public static Date stringToDate(String dateString, String dateFormat)
	{
		if (dateString != null && dateFormat != null)
		{
			// Built for each call, so no formatter state is shared between threads.
			// DateFormat.parse(String) may stop before the end of the text, so trailing characters
			// do not cause a failure.
			SimpleDateFormat sdf = new SimpleDateFormat(dateFormat);
			if (dateFormat.equals(DATE_FORMAT) || dateFormat.equals(SIMPLE_DATE_FORMAT))
				sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
			try
			{
				return sdf.parse(dateString);
			}
            catch (ParseException e)
			{
				e.printStackTrace();
			}
		}

		return null;
	}

	/**
	 * Convierte un string a fecha con el formato definido por default a nivel
	 * de aplicacion
	 * 
	 * @param dateString
	 * @return
	 */
	public static Date defaultStringToDate(String dateString)
	{
		return stringToDate(dateString, DATE_FORMAT);
	}

	/**
	 * Convierte un string a fecha con el formato definido SIMPLE_DATE_FORMAT a
	 * nivel de aplicacion
	 * 
	 * @param dateString
	 * @return
	 */
	public static Date simpleStringToDate(String dateString)
	{
		// This pattern matches the text SQLite stores for CURRENT_TIMESTAMP, which the log tables
		// use for their date column.
		return stringToDate(dateString, SIMPLE_DATE_FORMAT);
	}

	/**
	 * Obtiene el JSONObject correspondiente al key, devuelve null si
	 * el key no existe
	 * 
	 * @param json
	 * @param key
	 * @return
	 */
	public static JSONObject getJSONObjectOrNull(JSONObject json, String key)
	{
		try
		{
			return hasJSONKey(json, key) ? json.getJSONObject(key) : null;
		}
        catch (JSONException e)
		{
			return null;
		}
	}

	/**
	 * Obtiene el JSONArray correspondiente al key, devuelve null si
	 * el key no existe
	 * 
	 * @param json
	 * @param key
	 * @return
	 */
	public static JSONArray getJSONArrayOrNull(JSONObject json, String key)
	{
		try
		{
			return hasJSONKey(json, key) ? json.getJSONArray(key) : null;
		}
        catch (JSONException e)
		{
			return null;
		}
	}
}
