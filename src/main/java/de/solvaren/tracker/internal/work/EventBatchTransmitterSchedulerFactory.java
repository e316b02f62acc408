/*
 * Dagger factory for EventBatchTransmitterScheduler. It keeps a WorkManager provider and a Session
 * provider, resolves both on each get(), and passes them positionally to the scheduler constructor
 * through newInstance().
 */
package de.solvaren.tracker.internal.work;

import androidx.work.WorkManager;

import dagger.internal.Factory;

import de.solvaren.tracker.settings.Session;

import javax.inject.Provider;

public final class EventBatchTransmitterSchedulerFactory implements Factory<EventBatchTransmitterScheduler> {
  private final Provider<WorkManager> workManagerProvider;

  private final Provider<Session> preferencesProvider;

  public EventBatchTransmitterSchedulerFactory(Provider<WorkManager> workManagerProvider,
      Provider<Session> preferencesProvider) {
    this.workManagerProvider = workManagerProvider;
    this.preferencesProvider = preferencesProvider;
  }

  @Override
  public EventBatchTransmitterScheduler get() {
    // A new scheduler is built per call. Any single-instance behaviour has to come from the
    // component's scoping, not from this factory.
    return newInstance(workManagerProvider.get(), preferencesProvider.get());
  }

  public static EventBatchTransmitterSchedulerFactory create(Provider<WorkManager> workManagerProvider,
      Provider<Session> preferencesProvider) {
    return new EventBatchTransmitterSchedulerFactory(workManagerProvider, preferencesProvider);
  }

  public static EventBatchTransmitterScheduler newInstance(WorkManager workManager,
      Session preferences) {
    return new EventBatchTransmitterScheduler(workManager, preferences);
  }
}
