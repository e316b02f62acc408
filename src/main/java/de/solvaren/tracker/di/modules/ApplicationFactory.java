/*
 * Exposes the Application held by AppModule as an injectable value. No providers are involved, so
 * get() only asks the module and checks the result for null.
 */
package de.solvaren.tracker.di.modules;

import android.app.Application;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ApplicationFactory implements Factory<Application> {
  private final AppModule module;

  public ApplicationFactory(AppModule module) {
    this.module = module;
  }

  public static ApplicationFactory create(AppModule module) {
    return new ApplicationFactory(module);
  }

  @Override
  public Application get() {
    return provideApplication(module);
  }

  public static Application provideApplication(AppModule instance) {
    // A null Application from the module fails here instead of later in each consumer.
    return Preconditions.checkNotNullFromProvides(instance.provideApplication());
  }
}
