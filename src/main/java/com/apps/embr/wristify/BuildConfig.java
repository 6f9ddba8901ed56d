package com.apps.embr.wristify;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.embrlabs.embrwave";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "embrwave";
  public static final int VERSION_CODE = 63;
  public static final String VERSION_NAME = "1.1.27";
  // Fields from build type: release
  public static final boolean LOGABLE = false;
  public static final boolean REPORT_CRASHES = true;
  // Fields from the variant
  public static final String subscribe_app_update_channel_name = "androidAppVersion_63";
  public static final String firmware_release_key = "android_status";
  public static final boolean LOWER_FIRMWARE_VERSION_ALLOWED = false;
  public static final boolean LOCAL_FILE_TESTING = false;
  public static final String unsubscribe_channel_name = "/topics/firmwareUpdateBeta";
  public static final String subscribe_channel_name = "/topics/firmwareUpdateAndroid";
}
