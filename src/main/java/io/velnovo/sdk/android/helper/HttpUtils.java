/*
 * Static helpers that build Apache HTTP name-value pairs and headers, including arrays of pairs
 * for a parameter repeated under one name.
 */
package io.velnovo.sdk.android.helper;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicHeader;
import org.apache.http.message.BasicNameValuePair;

public final class HttpUtils
{
	private HttpUtils()
	{
	}

	public static NameValuePair nameValuePair(String name, String value)
	{
		return new BasicNameValuePair(name, value);
	}

	public static Header header(String name, String value)
	{
		return new BasicHeader(name, value);
	}

	public static <T> NameValuePair[] toNameValuePairArray(String key, Collection<T> values)
	{
		Preconditions.checkNotNullOrEmpty(values, "Arguments array is empty or null.");
		Preconditions.checkNotNullOrEmpty(key, "Argument name is null or empty");

		NameValuePair[] pairs = new NameValuePair[values.size()];
		int i = 0;

		for (T value : values)
		{
			// Every pair shares the same key, and non-String values go through toString. For
			// example, key "id" with [3, 7] gives id=3 and id=7, in the collection's iteration
			// order.
			pairs[i++] = new BasicNameValuePair(key, value instanceof String ? (String) value : value.toString());
		}

		return pairs;
	}

	public static NameValuePair[] toNameValuePairArray(NameValuePair... parameters)
	{
		if (parameters == null)
		{
			return null;
		}

		List<NameValuePair> list = Arrays.asList(parameters);
		// Copies the varargs into a new array of the same length, and a null input returns null.
		return list.toArray(new NameValuePair[parameters.length]);
	}
}
