/*
 * Dagger factory for InitialTransmitterScheduler. Its only dependency is WorkManager, which is
 * resolved on each get() and passed through newInstance(), and create() wraps the provider.
 */
package de.solvaren.tracker.internal.work;

import androidx.work.WorkManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class InitialTransmitterSchedulerFactory implements Factory<InitialTransmitterScheduler> {
  private final Provider<WorkManager> workManagerProvider;

  public InitialTransmitterSchedulerFactory(Provider<WorkManager> workManagerProvider) {
    this.workManagerProvider = workManagerProvider;
  }

  @Override
  public InitialTransmitterScheduler get() {
    // Returns a new scheduler on every call. Sharing one instance is left to the component's
    // scope.
    return newInstance(workManagerProvider.get());
  }

  public static InitialTransmitterSchedulerFactory create(Provider<WorkManager> workManagerProvider) {
    return new InitialTransmitterSchedulerFactory(workManagerProvider);
  }

  public static InitialTransmitterScheduler newInstance(WorkManager workManager) {
    return new InitialTransmitterScheduler(workManager);
  }
}
