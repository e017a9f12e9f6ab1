/*
 * Holds the package-scoped custom permission name declared for this app.
 */
package com.aa2000.android;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE = "com.aa2000.android.permission.C2D_MESSAGE";
  }
}
