/*
 * Stand-in for AQuery's AjaxStatus (com.androidquery.callback), which no registry serves: the
 * status handed to a callback, of which the ad SDK reads nothing.
 */
package com.androidquery.callback;

public class AjaxStatus {
}
