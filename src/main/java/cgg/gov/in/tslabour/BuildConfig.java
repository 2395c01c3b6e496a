package cgg.gov.in.tslabour;

public final class BuildConfig {
  public final static boolean DEBUG = true;
}
