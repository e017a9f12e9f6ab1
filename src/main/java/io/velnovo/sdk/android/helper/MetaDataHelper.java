/*
 * Looks up the app's package metadata once, in the constructor, and serves typed SDK settings from
 * it. That lookup also fills the shared bundle field, so every getter depends on it. Any read
 * failure, such as a null bundle, is wrapped in ConfigException. An absent key yields Bundle's
 * default of null, false or 0. getBaseUrl alone falls back from a string value to a string
 * resource.
 */
package io.velnovo.sdk.android.helper;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;

import io.velnovo.sdk.android.exception.ConfigException;

/**
 * Reads the velnovo.* entries that the host app declares as <meta-data> in its manifest.
 */
public class MetaDataHelper
{
	/**
	 * Each constant is the android:name of a meta-data entry. SYNC_PERIOD's key ends in
	 * SYNC_SCAN_PERIOD, so that is the name the manifest must use.
	 */
	private static String	API_KEY					= "velnovo.API_KEY";

	private static String	BASE_URL				= "velnovo.BASE_URL";

	private static String	BEACON_MANAGER_ENABLED	= "velnovo.BEACON_MANAGER_ENABLED";

	private static String	PUSH_CONTEXT_ENABLED	= "velnovo.PUSH_CONTEXT_ENABLED";

	private static String	GEOFENCE_MANAGER_ENABLED	= "velnovo.GEOFENCE_MANAGER_ENABLED";

	private static String	BACKGROUND_SCAN_PERIOD	= "velnovo.BACKGROUND_SCAN_PERIOD";

	private static String	BACKGROUND_BETWEEN_SCAN_PERIOD	= "velnovo.BACKGROUND_BETWEEN_SCAN_PERIOD";

	private static String	SYNC_PERIOD				= "velnovo.SYNC_SCAN_PERIOD";

	private static String	SCAN_PERIOD_RANGING				= "velnovo.SCAN_PERIOD_RANGING";

	private static String	SCAN_PERIOD_RANGING_BETWEEN				= "velnovo.SCAN_PERIOD_RANGING_BETWEEN";

	private static String	FOREGROUND_SCAN_PERIOD	= "velnovo.FOREGROUND_SCAN_PERIOD";

	private static String	FOREGROUND_BETWEEN_SCAN_PERIOD	= "velnovo.FOREGROUND_BETWEEN_SCAN_PERIOD";

	private static String	LOG_LEVEL				= "velnovo.LOG_LEVEL";

	private static String	VELNOVO_REMOTELOG_ENABLED	= "velnovo.VELNOVO_REMOTELOG_ENABLED";

	private static String	CUSTOM_PUSH_ICON	= "velnovo.CUSTOM_PUSH_ICON";

	private static String	CUSTOM_PUSH_ICON_COLOR = "velnovo.CUSTOM_PUSH_ICON_COLOR";

	/**
	 * Kept for getResource, which reads a resource id from appInfo.metaData, the same bundle as
	 * the field below.
	 */
	private ApplicationInfo	appInfo;

	/**
	 * Set as a side effect of getApplicationInfo, and null when the app declares no meta-data.
	 */
	private Bundle			bundle;

	private Context			applicationContext;

	private static String	TAG	= "MetaDataHelper";

	public MetaDataHelper(Context context) throws ConfigException
	{
		applicationContext = context;
		appInfo = getApplicationInfo(this.applicationContext);

	}

    public String getApplicationName() throws ConfigException {
        ApplicationInfo applicationInfo = applicationContext.getApplicationInfo();
        // labelRes is 0 when the label is not a string resource. getString(0) then throws a
        // resource exception rather than ConfigException.
        int stringId = applicationInfo.labelRes;
        return applicationContext.getString(stringId);
    }

	public String getApiKey() throws ConfigException
	{
		return getStringValue(API_KEY);
	}

	public String getLogLevel() throws ConfigException
	{
		return getStringValue(LOG_LEVEL);
	}

	public boolean getBeaconManagerEnabled() throws ConfigException
	{
		return getBooleanValue(BEACON_MANAGER_ENABLED);
	}

	public boolean getPushContextEnabled() throws ConfigException
	{
		return getBooleanValue(PUSH_CONTEXT_ENABLED);
	}

    public boolean getGeofenceManagerEnabled() throws ConfigException
	{
		return getBooleanValue(GEOFENCE_MANAGER_ENABLED);
	}

	public long getBackgroundScanPeriod() throws ConfigException
	{
		return getLongValue(BACKGROUND_SCAN_PERIOD);
	}

	public long getBackgroundBetweenScanPeriod() throws ConfigException
	{
		return getLongValue(BACKGROUND_BETWEEN_SCAN_PERIOD);
	}

	public long getSyncPeriod() throws ConfigException
	{
		return getLongValue(SYNC_PERIOD);
	}

	public long getScanPeriodRanging() throws ConfigException
	{
		return getLongValue(SCAN_PERIOD_RANGING);
	}

	public long getScanPeriodRangingBetween() throws ConfigException
	{
		return getLongValue(SCAN_PERIOD_RANGING_BETWEEN);
	}

	public long getForegroundScanPeriod() throws ConfigException
	{
		return getLongValue(FOREGROUND_SCAN_PERIOD);
	}

	public long getForegroundBetweenScanPeriod() throws ConfigException
	{
		return getLongValue(FOREGROUND_BETWEEN_SCAN_PERIOD);
	}
	
	public boolean getVelnovoRemoteLog() throws ConfigException{
		return getBooleanValue(VELNOVO_REMOTELOG_ENABLED);
	}

	public int getPushIcon() throws ConfigException{
		return getIntValue(CUSTOM_PUSH_ICON);
	}

	public int getPushIconColor() throws ConfigException{
		// Gray is returned only when the read throws, such as with a null bundle. An absent key
		// makes getInt return 0 without throwing, so the result is then 0.
		int value = Color.GRAY;
		try {
			value = getIntValue(CUSTOM_PUSH_ICON_COLOR);
		} catch (Exception e) {
			Log.w(TAG,"Getting default icon color");
		}
		return value;
	}

	public String getBaseUrl() throws ConfigException
	{
		String url = null;
		try
		{
			// Bundle.getString gives null when the entry is missing or not a string. That covers a
			// BASE_URL declared with android:resource, which is stored as an int id.
			url = getStringValue(BASE_URL);
			if (url == null)
			{
				Log.w(TAG, "Cannot find base url from string. Trying by resource");
			}
		}
		catch (Exception e)
		{
			Log.w(TAG, "Cannot find base url from string. Trying by resource");
		}

		if (url == null)
		{
			try
			{
				// A missing entry gives id 0, getString(0) throws, and the catch leaves url null.
				int resId = getResource(BASE_URL);
				url = applicationContext.getResources().getString(resId);
				if (url == null)
				{
					Log.w(TAG, "Cannot find base url from resource.");
				}
			}
			catch (Exception e)
			{
				Log.w(TAG, "Cannot find base url from resource.");
			}
		}

		if (url == null)
		{
			// Reached only when neither lookup produced a value.
			throw new ConfigException("Cannot get BASE_URL from Metadata string and resource");
		}

		return url;
	}

	private String getStringValue(String key) throws ConfigException
	{
		try
		{
			return bundle.getString(key);
		}
		catch (Exception e)
		{
			throw new ConfigException("Error getting value for key " + key, e);
		}
	}

	private int getIntValue(String key) throws ConfigException
	{
		try
		{
			// An absent key returns 0 without throwing.
			return bundle.getInt(key);
		}
		catch (Exception e)
		{
			throw new ConfigException("Error getting value for key " + key, e);
		}
	}

	private long getLongValue(String key) throws ConfigException
	{
		int res = -1;
		try
		{
			// Integer meta-data values are stored in the bundle as Integer, so they are read with
			// getInt and widened. For example, 30000 becomes 30000L, and an absent key gives 0.
			res = bundle.getInt(key);

			return new Long(res);
		}
		catch (Exception e)
		{
			throw new ConfigException("Error getting value for key " + key, e);
		}
	}

	private boolean getBooleanValue(String key) throws ConfigException
	{
		boolean res;
		try
		{
			// An absent or non-boolean entry returns false.
			res = bundle.getBoolean(key);
		}
		catch (Exception e)
		{
			throw new ConfigException("Error getting value for key " + key, e);
		}
		return res;
	}

	private int getResource(String key) throws ConfigException
	{
		int resource;
		try
		{
			// Holds the id of an android:resource meta-data entry.
			resource = appInfo.metaData.getInt(key);
		}
		catch (Exception e)
		{
			throw new ConfigException("Error getting value for key " + key, e);
		}
		return resource;
	}

	private ApplicationInfo getApplicationInfo(Context ctx) throws ConfigException
	{
		ApplicationInfo appInfo;
		try
		{
			appInfo = ctx
					.getPackageManager()
					.getApplicationInfo(ctx.getPackageName(),
										PackageManager.GET_META_DATA);

			// This is the only place bundle is assigned.
			bundle = appInfo.metaData;
		}
		catch (Exception e)
		{
			throw new ConfigException("Error getting Application Info", e);
		}

		return appInfo;
	}

}
