package conversor.conversaotaxas.view;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean(null);
  public static final String APPLICATION_ID = "conversor.conversaotaxasbasico.usdinr";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "usdinr";
  public static final int VERSION_CODE = 12;
  public static final String VERSION_NAME = "2.1";
}
