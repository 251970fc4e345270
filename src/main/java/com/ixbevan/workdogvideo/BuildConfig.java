package com.ixbevan.workdogvideo;

public final class BuildConfig {
  public final static boolean DEBUG = false;
}
