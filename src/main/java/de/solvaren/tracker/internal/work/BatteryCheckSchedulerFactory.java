/*
 * Dagger factory for BatteryCheckScheduler. It holds five providers, resolves them only inside
 * get(), and hands the values to newInstance(). create() is the static constructor used by
 * generated component code.
 */
package de.solvaren.tracker.internal.work;

import androidx.work.WorkManager;

import dagger.internal.Factory;

import de.solvaren.tracker.tracking.util.EventPublisher;
import de.solvaren.tracker.dispatch.ContextProvider;
import de.solvaren.tracker.settings.Session;
import de.solvaren.tracker.event.factory.EventStorage;

import javax.inject.Provider;

/**
 * Produces BatteryCheckScheduler; newInstance's argument order must match its constructor.
 */
public final class BatteryCheckSchedulerFactory implements Factory<BatteryCheckScheduler> {
  /**
   * The field names follow the scheduler's own parameter names rather than the provided types. For
   * example, settingsProvider supplies EventStorage and batteryProvider supplies ContextProvider.
   */
  private final Provider<WorkManager> workManagerProvider;

  private final Provider<Session> preferencesProvider;

  private final Provider<EventStorage> settingsProvider;

  private final Provider<EventPublisher> eventRecorderProvider;

  private final Provider<ContextProvider> batteryProvider;

  public BatteryCheckSchedulerFactory(Provider<WorkManager> workManagerProvider,
      Provider<Session> preferencesProvider, Provider<EventStorage> settingsProvider,
      Provider<EventPublisher> eventRecorderProvider,
      Provider<ContextProvider> batteryProvider) {
    this.workManagerProvider = workManagerProvider;
    this.preferencesProvider = preferencesProvider;
    this.settingsProvider = settingsProvider;
    this.eventRecorderProvider = eventRecorderProvider;
    this.batteryProvider = batteryProvider;
  }

  @Override
  public BatteryCheckScheduler get() {
    // Every get() call reads each provider once and returns a new scheduler, so the factory caches
    // nothing itself.
    return newInstance(workManagerProvider.get(), preferencesProvider.get(), settingsProvider.get(), eventRecorderProvider.get(), batteryProvider.get());
  }

  public static BatteryCheckSchedulerFactory create(Provider<WorkManager> workManagerProvider,
      Provider<Session> preferencesProvider, Provider<EventStorage> settingsProvider,
      Provider<EventPublisher> eventRecorderProvider,
      Provider<ContextProvider> batteryProvider) {
    // Same effect as calling the constructor directly.
    return new BatteryCheckSchedulerFactory(workManagerProvider, preferencesProvider, settingsProvider, eventRecorderProvider, batteryProvider);
  }

  public static BatteryCheckScheduler newInstance(WorkManager workManager, Session preferences,
      EventStorage settings, EventPublisher eventRecorder, ContextProvider battery) {
    return new BatteryCheckScheduler(workManager, preferences, settings, eventRecorder, battery);
  }
}
