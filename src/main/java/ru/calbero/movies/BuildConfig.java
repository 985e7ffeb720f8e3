package ru.calbero.movies;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "Movies_Google";
  public static final int VERSION_CODE = 39;
  public static final String VERSION_NAME = "3.1-google";
  public static final boolean RUSTORE = false;
  public static final boolean GOOGLE = true;
  public static final boolean HUAWEI = false;
  public static final boolean NASHSTORE = false;
  public static final String SERVICE_USED = "gms";
  public static final String APPLICATION_ID = "ru.calbero.movies";
}
