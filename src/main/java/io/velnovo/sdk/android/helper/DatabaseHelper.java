/*
 * Declares an empty public class with no members of its own.
 */
package io.velnovo.sdk.android.helper;

public class DatabaseHelper {
}
