package com.torsaria.act;

public final class BuildConfig {
  public final static boolean DEBUG = Boolean.parseBoolean(null);
}
