/*
 * Dagger factory for PeriodicWorkScheduler. It resolves the WorkManager and Session providers on
 * each get() and builds a new scheduler. Because the Session provider is resolved at build time,
 * the version check later reads and writes through that same Session instance.
 */
package de.solvaren.tracker.internal.work;

import androidx.work.WorkManager;

import dagger.internal.Factory;

import de.solvaren.tracker.settings.Session;

import javax.inject.Provider;

public final class PeriodicWorkSchedulerFactory implements Factory<PeriodicWorkScheduler> {
  private final Provider<WorkManager> workManagerProvider;

  private final Provider<Session> preferencesProvider;

  public PeriodicWorkSchedulerFactory(Provider<WorkManager> workManagerProvider,
      Provider<Session> preferencesProvider) {
    this.workManagerProvider = workManagerProvider;
    this.preferencesProvider = preferencesProvider;
  }

  @Override
  public PeriodicWorkScheduler get() {
    // The scheduler is annotated @Singleton, but this factory still builds one per call. Reuse
    // depends on the component wrapping the factory in a scoped provider.
    return newInstance(workManagerProvider.get(), preferencesProvider.get());
  }

  public static PeriodicWorkSchedulerFactory create(Provider<WorkManager> workManagerProvider,
      Provider<Session> preferencesProvider) {
    return new PeriodicWorkSchedulerFactory(workManagerProvider, preferencesProvider);
  }

  public static PeriodicWorkScheduler newInstance(WorkManager workManager, Session preferences) {
    return new PeriodicWorkScheduler(workManager, preferences);
  }
}
