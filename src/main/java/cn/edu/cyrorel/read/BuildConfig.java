package cn.edu.cyrorel.read;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "cn.edu.cyrorel.read";
  public static final String BUILD_TYPE = "release";
  public static final String OAK = "YOUR_OAK_KEY";
  public static final int VERSION_CODE = 1221;
  public static final String VERSION_NAME = "1.22.1";
  public static final String UTSVersion = "46413431314630";
}
