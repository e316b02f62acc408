/*
 * Dagger factory for ActivityResultExtractor. One shared factory object is created lazily through
 * a holder class. get does no caching and builds a new extractor on every call.
 */
package de.solvaren.tracker.internal.tracking.activity;

import dagger.internal.Factory;

public final class ActivityResultExtractorFactory
    implements Factory<ActivityResultExtractor> {


  /**
   * The nested holder class is initialised on the first getInstance call. JVM class initialisation
   * rules make that creation lazy and happen only once.
   */
  private static final class InstanceHolder {
    private static final ActivityResultExtractorFactory instance = new ActivityResultExtractorFactory();
  }

  public static ActivityResultExtractorFactory getInstance() {
    return InstanceHolder.instance;
  }

  public static ActivityResultExtractor createInstance() {
    return new ActivityResultExtractor();
  }

  @Override
  public ActivityResultExtractor get() {
    return createInstance();
  }
}
