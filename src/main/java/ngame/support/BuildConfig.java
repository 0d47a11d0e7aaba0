package ngame.support;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "ngame.support";
  public static final String BUILD_TYPE = "release";
  public static final String GIT_REVISION = "927a871dbfdf1c3651dae0c80fc128d21acb9393";
}
