/*
 * Supplies the androidx WorkManager through AppModule.provideWorkManager, passing the Application
 * the provider yields on each get() call, and rejects a null result.
 */
package de.solvaren.tracker.di.modules;

import android.app.Application;

import androidx.work.WorkManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class WorkManagerFactory implements Factory<WorkManager> {
  private final AppModule module;

  private final Provider<Application> applicationProvider;

  public WorkManagerFactory(AppModule module, Provider<Application> applicationProvider) {
    this.module = module;
    this.applicationProvider = applicationProvider;
  }

  @Override
  public WorkManager get() {
    return provideWorkManager(module, applicationProvider.get());
  }

  public static WorkManagerFactory create(AppModule module,
      Provider<Application> applicationProvider) {
    return new WorkManagerFactory(module, applicationProvider);
  }

  public static WorkManager provideWorkManager(AppModule instance, Application context) {
    // This class adds nothing beyond the context lookup and the null check. Any WorkManager setup
    // happens outside it.
    return Preconditions.checkNotNullFromProvides(instance.provideWorkManager(context));
  }
}
