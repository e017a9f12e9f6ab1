/*
 * Empty class with no fields or methods of its own.
 */
package com.aa2000.android.Model;

public class Response {
}
