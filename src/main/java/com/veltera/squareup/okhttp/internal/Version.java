/*
 * Reports the OkHttp user-agent string, built from its fixed version.
 */
package com.veltera.squareup.okhttp.internal;

public final class Version {
  private Version() {
  }

  public static String userAgent() {
    // OkHttp's version: major.minor.patch
      return "okhttp/2" + ".4.0";
  }
}
