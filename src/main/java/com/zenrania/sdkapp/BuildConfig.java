/**
 * Build settings of the app, in the form the Android build generates them.
 */
package com.zenrania.sdkapp;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.zenrania.sdkapp";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "1.0";
  // Opens the web screen only when the user taps the launch button.
  public static final boolean WAIT_FOR_USER = false;
  // Event server the tracker uploads to, and the web app the web screen shows.
  public static final String EVENTS_URL = "http://localhost:8089/";
  public static final String WEB_APP_URL = "http://localhost:8089/";
}
