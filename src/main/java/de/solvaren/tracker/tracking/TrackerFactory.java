/*
 * Dagger factory for TrackingManager that holds twelve providers and keeps no other state. Each
 * get() call pulls one object from every provider and hands them to newTracker, which builds a new
 * TrackingManager. Whether a provider returns a shared or a fresh object is decided by that
 * provider, not here. The constructor and create() are interchangeable ways to build the factory,
 * and newTracker lets a caller that already holds every dependency skip the providers.
 */
package de.solvaren.tracker.tracking;

import dagger.internal.Factory;

import de.solvaren.tracker.tracking.util.EventPublisher;
import de.solvaren.tracker.settings.Session;
import de.solvaren.tracker.core.LocationProviderReceiverManager;
import de.solvaren.tracker.core.LocationSettingsManager;
import de.solvaren.tracker.core.NotificationChannelValidator;
import de.solvaren.tracker.core.PermissionChecker;
import de.solvaren.tracker.control.TrackingController2;
import de.solvaren.tracker.dispatch.ContextProvider;
import de.solvaren.tracker.internal.commons.identity.TokenManager;
import de.solvaren.tracker.internal.persistence.database.DatabaseProvider;
import de.solvaren.tracker.internal.work.EventBatchTransmitterScheduler;
import de.solvaren.tracker.internal.work.InitialTransmitterScheduler;

import javax.inject.Provider;

public final class TrackerFactory implements Factory<TrackingManager> {
  /**
   * Each provider is stored exactly as passed to the constructor; a field's type parameter, not
   * its name, tells which dependency it supplies.
   */
  private final Provider<EventBatchTransmitterScheduler> eventBatchSchedulerProvider;

  private final Provider<InitialTransmitterScheduler> taskRunnerProvider;

  private final Provider<NotificationChannelValidator> locationSourceProvider;

  private final Provider<LocationSettingsManager> stateStoreProvider;

  private final Provider<PermissionChecker> sessionManagerProvider;

  private final Provider<LocationProviderReceiverManager> uploadSchedulerProvider;

  private final Provider<TrackingController2> dataCollectorProvider;

  private final Provider<DatabaseProvider> databaseProvider;

  private final Provider<EventPublisher> eventPublisherProvider;

  private final Provider<TokenManager> identityProvider;

  private final Provider<Session> sensorListenerProvider;

  private final Provider<ContextProvider> timeKeeperProvider;

  /**
   * Only stores the providers and calls none of them, so no dependency is built until get() runs;
   * a null provider surfaces as a NullPointerException inside get().
   */
  public TrackerFactory(Provider<EventBatchTransmitterScheduler> eventBatchSchedulerProvider,
      Provider<InitialTransmitterScheduler> taskRunnerProvider,
      Provider<NotificationChannelValidator> locationSourceProvider,
      Provider<LocationSettingsManager> stateStoreProvider,
      Provider<PermissionChecker> sessionManagerProvider,
      Provider<LocationProviderReceiverManager> uploadSchedulerProvider,
      Provider<TrackingController2> dataCollectorProvider,
      Provider<DatabaseProvider> databaseProvider, Provider<EventPublisher> eventPublisherProvider,
      Provider<TokenManager> identityProvider, Provider<Session> sensorListenerProvider,
      Provider<ContextProvider> timeKeeperProvider) {
    this.eventBatchSchedulerProvider = eventBatchSchedulerProvider;
    this.taskRunnerProvider = taskRunnerProvider;
    this.locationSourceProvider = locationSourceProvider;
    this.stateStoreProvider = stateStoreProvider;
    this.sessionManagerProvider = sessionManagerProvider;
    this.uploadSchedulerProvider = uploadSchedulerProvider;
    this.dataCollectorProvider = dataCollectorProvider;
    this.databaseProvider = databaseProvider;
    this.eventPublisherProvider = eventPublisherProvider;
    this.identityProvider = identityProvider;
    this.sensorListenerProvider = sensorListenerProvider;
    this.timeKeeperProvider = timeKeeperProvider;
  }

  /**
   * Java evaluates the arguments left to right, so the providers are queried once each in
   * declaration order, and every call returns a distinct TrackingManager; the argument order must
   * match newTracker's parameter list.
   */
  @Override
  public TrackingManager get() {
    return newTracker(eventBatchSchedulerProvider.get(), taskRunnerProvider.get(), locationSourceProvider.get(), stateStoreProvider.get(), sessionManagerProvider.get(), uploadSchedulerProvider.get(), dataCollectorProvider.get(), databaseProvider.get(), eventPublisherProvider.get(), identityProvider.get(), sensorListenerProvider.get(), timeKeeperProvider.get());
  }

  /**
   * Static equivalent of the constructor, taking the same twelve providers in the same order.
   */
  public static TrackerFactory create(
      Provider<EventBatchTransmitterScheduler> eventBatchSchedulerProvider,
      Provider<InitialTransmitterScheduler> taskRunnerProvider,
      Provider<NotificationChannelValidator> locationSourceProvider,
      Provider<LocationSettingsManager> stateStoreProvider,
      Provider<PermissionChecker> sessionManagerProvider,
      Provider<LocationProviderReceiverManager> uploadSchedulerProvider,
      Provider<TrackingController2> dataCollectorProvider,
      Provider<DatabaseProvider> databaseProvider, Provider<EventPublisher> eventPublisherProvider,
      Provider<TokenManager> identityProvider, Provider<Session> sensorListenerProvider,
      Provider<ContextProvider> timeKeeperProvider) {
    return new TrackerFactory(eventBatchSchedulerProvider, taskRunnerProvider, locationSourceProvider, stateStoreProvider, sessionManagerProvider, uploadSchedulerProvider, dataCollectorProvider, databaseProvider, eventPublisherProvider, identityProvider, sensorListenerProvider, timeKeeperProvider);
  }

  /**
   * get() is exactly this call with each provider's current value, so it can also be called
   * directly with already-built objects.
   */
  public static TrackingManager newTracker(EventBatchTransmitterScheduler eventBatchScheduler,
      InitialTransmitterScheduler taskRunner, NotificationChannelValidator locationSource,
      LocationSettingsManager stateStore, PermissionChecker sessionManager,
      LocationProviderReceiverManager uploadScheduler, TrackingController2 dataCollector,
      DatabaseProvider database, EventPublisher eventPublisher, TokenManager identity,
      Session sensorListener, ContextProvider timeKeeper) {
    return new TrackingManager(eventBatchScheduler, taskRunner, locationSource, stateStore, sessionManager, uploadScheduler, dataCollector, database, eventPublisher, identity, sensorListener, timeKeeper);
  }
}
