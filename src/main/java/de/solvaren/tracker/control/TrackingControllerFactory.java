/*
 * Builds TrackingController objects for Dagger from fifteen providers. get() resolves fourteen of
 * them at once and wraps the TrackingController2 provider in a Lazy, then newInstance passes
 * everything to the TrackingController constructor. create only packages the providers into a new
 * factory. Deferring TrackingController2 is what lets the mutual dependency finish:
 * TrackingController2Factory resolves a TrackingController eagerly, and this factory answers
 * without touching its TrackingController2 provider.
 */
package de.solvaren.tracker.control;

import dagger.Lazy;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;

import de.solvaren.tracker.internal.services.state.ForegroundServiceStarter;
import de.solvaren.tracker.internal.tracking.activity.ActivityTransitionTracker;
import de.solvaren.tracker.internal.tracking.geofence.GeofenceManager;
import de.solvaren.tracker.internal.work.BatteryCheckScheduler;
import de.solvaren.tracker.internal.work.EventBatchTransmitterScheduler;
import de.solvaren.tracker.internal.work.PeriodicWorkScheduler;
import de.solvaren.tracker.factories.EventLogger;
import de.solvaren.tracker.clock.TimeController;
import de.solvaren.tracker.filters.EventTransmitter;
import de.solvaren.tracker.filters.SleepModule;
import de.solvaren.tracker.connectivity.ConnectivityMonitor;
import de.solvaren.tracker.injection.location.LocationTracker;
import de.solvaren.tracker.injection.sensor.AccelerationRecorder;
import de.solvaren.tracker.injection.sensor.SensorListener;

import javax.inject.Provider;

/**
 * Dagger factory for TrackingController, built from fifteen collaborators. TrackingController2 is
 * among them, and TrackingController2Factory in turn needs a TrackingController. The two types
 * therefore depend on each other.
 */
@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class TrackingControllerFactory implements Factory<TrackingController> {
  // Never called directly in get(). Only the Lazy built from it calls it, and only when that Lazy
  // is first read. Each get() wraps this provider in a fresh Lazy, so the caching is per
  // TrackingController. Whether two controllers share one TrackingController2 depends on this
  // provider itself.
  private final Provider<TrackingController2> trackingManagerProvider;

  private final Provider<ForegroundServiceStarter> serviceStateProvider;

  private final Provider<ActivityTransitionTracker> activityRecognizerProvider;

  // As in the other fields, names and types differ: batteryMonitorProvider supplies a
  // ConnectivityMonitor, locationMonitorProvider an AccelerationRecorder, and
  // sensorMonitorProvider a LocationTracker. Values are matched by position, so go by the declared
  // type when reordering or adding one.
  private final Provider<ConnectivityMonitor> batteryMonitorProvider;

  private final Provider<AccelerationRecorder> locationMonitorProvider;

  private final Provider<LocationTracker> sensorMonitorProvider;

  private final Provider<GeofenceManager> geofenceManagerProvider;

  private final Provider<SensorListener> sensorRegistryProvider;

  // The three scheduler providers follow in this order: EventBatchTransmitterScheduler,
  // PeriodicWorkScheduler, BatteryCheckScheduler. Their types are distinct, so swapping two
  // arguments fails to compile rather than wiring the wrong one.
  private final Provider<EventBatchTransmitterScheduler> workSchedulerProvider;

  private final Provider<PeriodicWorkScheduler> trackingWorkerProvider;

  private final Provider<BatteryCheckScheduler> workerConfigProvider;

  private final Provider<EventTransmitter> uploaderProvider;

  private final Provider<SleepModule> uploadClientProvider;

  private final Provider<TimeController> apiClientProvider;

  private final Provider<EventLogger> analyticsProvider;

  // Only stores the providers; no collaborator is built until get() runs.
  public TrackingControllerFactory(Provider<TrackingController2> trackingManagerProvider,
      Provider<ForegroundServiceStarter> serviceStateProvider,
      Provider<ActivityTransitionTracker> activityRecognizerProvider,
      Provider<ConnectivityMonitor> batteryMonitorProvider,
      Provider<AccelerationRecorder> locationMonitorProvider,
      Provider<LocationTracker> sensorMonitorProvider,
      Provider<GeofenceManager> geofenceManagerProvider,
      Provider<SensorListener> sensorRegistryProvider,
      Provider<EventBatchTransmitterScheduler> workSchedulerProvider,
      Provider<PeriodicWorkScheduler> trackingWorkerProvider,
      Provider<BatteryCheckScheduler> workerConfigProvider,
      Provider<EventTransmitter> uploaderProvider, Provider<SleepModule> uploadClientProvider,
      Provider<TimeController> apiClientProvider, Provider<EventLogger> analyticsProvider) {
    this.trackingManagerProvider = trackingManagerProvider;
    this.serviceStateProvider = serviceStateProvider;
    this.activityRecognizerProvider = activityRecognizerProvider;
    this.batteryMonitorProvider = batteryMonitorProvider;
    this.locationMonitorProvider = locationMonitorProvider;
    this.sensorMonitorProvider = sensorMonitorProvider;
    this.geofenceManagerProvider = geofenceManagerProvider;
    this.sensorRegistryProvider = sensorRegistryProvider;
    this.workSchedulerProvider = workSchedulerProvider;
    this.trackingWorkerProvider = trackingWorkerProvider;
    this.workerConfigProvider = workerConfigProvider;
    this.uploaderProvider = uploaderProvider;
    this.uploadClientProvider = uploadClientProvider;
    this.apiClientProvider = apiClientProvider;
    this.analyticsProvider = analyticsProvider;
  }

  // TrackingController2 is passed as a Lazy wrapper instead of a resolved instance. This breaks
  // the construction cycle with TrackingController2Factory, which calls get() on a TrackingController
  // provider. Resolving it eagerly here would make each factory build the other without end.
  // DoubleCheck.lazy resolves the provider on first access and returns that same instance on later
  // accesses through this Lazy. Every other dependency is resolved immediately, so each call
  // builds a new TrackingController.
  @Override
  public TrackingController get() {
    // Arguments are evaluated left to right. The Lazy is created first without calling its
    // provider, then the other fourteen providers are resolved in declaration order.
    return newInstance(DoubleCheck.lazy(trackingManagerProvider), serviceStateProvider.get(), activityRecognizerProvider.get(), batteryMonitorProvider.get(), locationMonitorProvider.get(), sensorMonitorProvider.get(), geofenceManagerProvider.get(), sensorRegistryProvider.get(), workSchedulerProvider.get(), trackingWorkerProvider.get(), workerConfigProvider.get(), uploaderProvider.get(), uploadClientProvider.get(), apiClientProvider.get(), analyticsProvider.get());
  }

  // Static entry point that forwards the fifteen providers unchanged to the constructor.
  public static TrackingControllerFactory create(Provider<TrackingController2> trackingManagerProvider,
      Provider<ForegroundServiceStarter> serviceStateProvider,
      Provider<ActivityTransitionTracker> activityRecognizerProvider,
      Provider<ConnectivityMonitor> batteryMonitorProvider,
      Provider<AccelerationRecorder> locationMonitorProvider,
      Provider<LocationTracker> sensorMonitorProvider,
      Provider<GeofenceManager> geofenceManagerProvider,
      Provider<SensorListener> sensorRegistryProvider,
      Provider<EventBatchTransmitterScheduler> workSchedulerProvider,
      Provider<PeriodicWorkScheduler> trackingWorkerProvider,
      Provider<BatteryCheckScheduler> workerConfigProvider,
      Provider<EventTransmitter> uploaderProvider, Provider<SleepModule> uploadClientProvider,
      Provider<TimeController> apiClientProvider, Provider<EventLogger> analyticsProvider) {
    return new TrackingControllerFactory(trackingManagerProvider, serviceStateProvider, activityRecognizerProvider, batteryMonitorProvider, locationMonitorProvider, sensorMonitorProvider, geofenceManagerProvider, sensorRegistryProvider, workSchedulerProvider, trackingWorkerProvider, workerConfigProvider, uploaderProvider, uploadClientProvider, apiClientProvider, analyticsProvider);
  }

  // Takes TrackingController2 as a Lazy rather than an instance, so a caller building a
  // TrackingController by hand must also supply a Lazy. The other fourteen arguments are passed as
  // built objects to the constructor in the same order.
  public static TrackingController newInstance(Lazy<TrackingController2> trackingManager,
      ForegroundServiceStarter serviceState, ActivityTransitionTracker activityRecognizer,
      ConnectivityMonitor batteryMonitor, AccelerationRecorder locationMonitor,
      LocationTracker sensorMonitor, GeofenceManager geofenceManager, SensorListener sensorRegistry,
      EventBatchTransmitterScheduler workScheduler, PeriodicWorkScheduler trackingWorker,
      BatteryCheckScheduler workerConfig, EventTransmitter uploader, SleepModule uploadClient,
      TimeController apiClient, EventLogger analytics) {
    return new TrackingController(trackingManager, serviceState, activityRecognizer, batteryMonitor, locationMonitor, sensorMonitor, geofenceManager, sensorRegistry, workScheduler, trackingWorker, workerConfig, uploader, uploadClient, apiClient, analytics);
  }
}
