package com.bravivik.truckclimb;

public final class BuildConfig {
  public static final boolean DEBUG = true;
}
