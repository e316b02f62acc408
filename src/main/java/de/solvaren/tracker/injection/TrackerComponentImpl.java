package de.solvaren.tracker.injection;

import android.app.Application;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.hardware.SensorManager;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.PowerManager;

import androidx.room.RoomDatabase;
import androidx.work.WorkManager;

import com.google.android.gms.location.ActivityRecognitionClient;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.GeofencingClient;

import dagger.internal.DelegateFactory;
import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import de.solvaren.tracker.SolvaRen;
import de.solvaren.tracker.SolvaRen_MembersInjector;
import de.solvaren.tracker.Settings;
import de.solvaren.tracker.core.TrackerExecutor;
import de.solvaren.tracker.core.TrackerExecutor_Factory;
import de.solvaren.tracker.core.crypto.CryptoHelper;
import de.solvaren.tracker.core.crypto.KeyStoreHelper;
import de.solvaren.tracker.core.data.callback.EventSink;
import de.solvaren.tracker.core.data.config.TrackerConfig;
import de.solvaren.tracker.core.data.preferences.Preferences;
import de.solvaren.tracker.core.data.sensor.SensorDataBuffer_Factory;
import de.solvaren.tracker.core.data.serialization.Serializer;
import de.solvaren.tracker.core.data.settings.LocationSettings;
import de.solvaren.tracker.core.data.settings.TrackingSettings;
import de.solvaren.tracker.core.data.time.TimeController;
import de.solvaren.tracker.core.dispatch.ContextProvider_Factory;
import de.solvaren.tracker.core.events.EventConverter;
import de.solvaren.tracker.core.events.EventConverter_Factory;
import de.solvaren.tracker.tracking.util.EventPublisher;
import de.solvaren.tracker.core.events.EventPublisher_Factory;
import de.solvaren.tracker.core.events.transition.TransitionEventHandler;
import de.solvaren.tracker.core.events.transition.TransitionEventHandler_Factory;
import de.solvaren.tracker.di.modules.ActivityRecognitionClientFactory;
import de.solvaren.tracker.di.modules.ActivityTransitionPendingIntentFactory;
import de.solvaren.tracker.core.injection.modules.ApiServiceFactory;
import de.solvaren.tracker.di.modules.AppModule;
import de.solvaren.tracker.di.modules.AppModule2;
import de.solvaren.tracker.di.modules.ApplicationFactory;
import de.solvaren.tracker.di.modules.ConnectivityManagerFactory;
import de.solvaren.tracker.core.injection.modules.CryptoHelperFactory;
import de.solvaren.tracker.di.modules.DatabaseFactory;
import de.solvaren.tracker.di.modules.DeviceIdentityFactory;
import de.solvaren.tracker.di.modules.EventBusFactory;
import de.solvaren.tracker.core.injection.modules.EventSinkFactory;
import de.solvaren.tracker.di.modules.FusedLocationProviderClientFactory;
import de.solvaren.tracker.di.modules.GeofencePendingIntentFactory;
import de.solvaren.tracker.di.modules.GeofencingClientFactory;
import de.solvaren.tracker.di.modules.IntentFilterFactory;
import de.solvaren.tracker.di.modules.IntentModule;
import de.solvaren.tracker.core.injection.modules.KeyStoreHelperFactory;
import de.solvaren.tracker.di.modules.LocationManagerFactory;
import de.solvaren.tracker.di.modules.LocationServiceReceiverFactory;
import de.solvaren.tracker.core.injection.modules.LocationSettingsFactory;
import de.solvaren.tracker.core.injection.modules.LocationStatusReaderFactory;
import de.solvaren.tracker.core.injection.modules.MotionSensorTrackerFactory;
import de.solvaren.tracker.di.modules.NetworkModule;
import de.solvaren.tracker.di.modules.NotificationManagerFactory;
import de.solvaren.tracker.di.modules.PackageManagerFactory;
import de.solvaren.tracker.di.modules.PowerManagerFactory;
import de.solvaren.tracker.core.injection.modules.PreferencesFactory;
import de.solvaren.tracker.di.modules.RoomDatabaseBuilderFactory;
import de.solvaren.tracker.di.modules.SensorManagerFactory;
import de.solvaren.tracker.core.injection.modules.SerializerFactory;
import de.solvaren.tracker.di.modules.ServicesModule;
import de.solvaren.tracker.di.modules.SettingsFactory;
import de.solvaren.tracker.core.injection.modules.TimeControllerFactory;
import de.solvaren.tracker.di.modules.TrackerConfigFactory;
import de.solvaren.tracker.di.modules.TrackerModule;
import de.solvaren.tracker.core.injection.modules.TrackingSettingsFactory;
import de.solvaren.tracker.di.modules.WorkManagerFactory;
import de.solvaren.tracker.factories.EventLogger;
import de.solvaren.tracker.factories.ServiceFactory;
import de.solvaren.tracker.core.notification.NotificationBuilder;
import de.solvaren.tracker.core.notification.NotificationBuilder_Factory;
import de.solvaren.tracker.event.factory.EventStorage;
import de.solvaren.tracker.core.repository.event.EventStorage_Factory;
import de.solvaren.tracker.core.system.BatteryStatusReader;
import de.solvaren.tracker.core.system.BatteryStatusReader_Factory;
import de.solvaren.tracker.core.system.ConnectivityChecker;
import de.solvaren.tracker.core.system.ConnectivityChecker_Factory;
import de.solvaren.tracker.core.DatabaseKeyManager;
import de.solvaren.tracker.core.system.DatabaseKeyManager_Factory;
import de.solvaren.tracker.core.system.LocationServiceChecker;
import de.solvaren.tracker.core.system.LocationServiceChecker_Factory;
import de.solvaren.tracker.core.system.LocationStatusReader;
import de.solvaren.tracker.core.system.NotificationHelper;
import de.solvaren.tracker.core.system.NotificationHelper_Factory;
import de.solvaren.tracker.core.PermissionChecker;
import de.solvaren.tracker.core.system.PermissionChecker_Factory;
import de.solvaren.tracker.core.system.PowerStateHelper;
import de.solvaren.tracker.core.system.PowerStateHelper_Factory;
import de.solvaren.tracker.core.system.ReceiverRegistrar;
import de.solvaren.tracker.core.system.ReceiverRegistrar_Factory;
import de.solvaren.tracker.core.VersionChecker;
import de.solvaren.tracker.core.system.VersionChecker_Factory;
import de.solvaren.tracker.core.trackers.battery.BatteryMonitor;
import de.solvaren.tracker.core.trackers.battery.BatteryMonitor_Factory;
import de.solvaren.tracker.connectivity.ConnectivityCallback;
import de.solvaren.tracker.connectivity.ConnectivityCallbackMembersInjector;
import de.solvaren.tracker.core.trackers.connectivity.ConnectivityTracker;
import de.solvaren.tracker.core.trackers.connectivity.ConnectivityTracker_Factory;
import de.solvaren.tracker.injection.location.LocationTracker;
import de.solvaren.tracker.core.trackers.location.LocationTracker_Factory;
import de.solvaren.tracker.core.trackers.sensor.MotionSensorTracker;
import de.solvaren.tracker.core.trackers.sensor.SensorStatusTracker;
import de.solvaren.tracker.core.trackers.sensor.SensorStatusTracker_Factory;
import de.solvaren.tracker.control.TrackingController;
import de.solvaren.tracker.core.tracking.TrackingController_Factory;
import de.solvaren.tracker.tracking.TrackingManager;
import de.solvaren.tracker.core.tracking.TrackingManager_Factory;
import de.solvaren.tracker.internal.commons.identity.DeviceIdentity;
import de.solvaren.tracker.internal.commons.identity.IdGenerator;
import de.solvaren.tracker.internal.commons.identity.IdGenerator_Factory;
import de.solvaren.tracker.internal.commons.identity.IdentityProvider;
import de.solvaren.tracker.internal.commons.identity.IdentityProvider_Factory;
import de.solvaren.tracker.internal.network.ApiService;
import de.solvaren.tracker.internal.network.EventUploader;
import de.solvaren.tracker.internal.network.EventUploader_Factory;
import de.solvaren.tracker.internal.persistence.database.Database;
import de.solvaren.tracker.internal.persistence.database.DatabaseProvider;
import de.solvaren.tracker.internal.receivers.BootAppUpdateReceiver;
import de.solvaren.tracker.internal.receivers.BootAppUpdateReceiverInjector;
import de.solvaren.tracker.internal.receivers.LocationServiceReceiver;
import de.solvaren.tracker.internal.receivers.LocationServiceReceiverInjector;
import de.solvaren.tracker.internal.services.state.ForegroundServiceStarter;
import de.solvaren.tracker.internal.services.state.ForegroundServiceStarter_Factory;
import de.solvaren.tracker.internal.services.state.StateForegroundService;
import de.solvaren.tracker.internal.services.state.StateForegroundServiceInjector;
import de.solvaren.tracker.internal.tracking.activity.ActivityResultExtractor;
import de.solvaren.tracker.internal.tracking.activity.ActivityResultExtractor_Factory;
import de.solvaren.tracker.internal.tracking.activity.ActivityTracker;
import de.solvaren.tracker.internal.tracking.activity.ActivityTracker_Factory;
import de.solvaren.tracker.internal.tracking.activity.ActivityTransitionReceiver;
import de.solvaren.tracker.internal.tracking.activity.ActivityTransitionReceiverInjector;
import de.solvaren.tracker.internal.tracking.geofence.GeofenceEventParser;
import de.solvaren.tracker.internal.tracking.geofence.GeofenceEventParser_Factory;
import de.solvaren.tracker.internal.tracking.geofence.GeofenceManager;
import de.solvaren.tracker.internal.tracking.geofence.GeofenceManager_Factory;
import de.solvaren.tracker.internal.tracking.geofence.GeofenceScannerReceiver;
import de.solvaren.tracker.internal.tracking.geofence.GeofenceScannerReceiverMembersInjector;
import de.solvaren.tracker.internal.work.BatteryCheckScheduler;
import de.solvaren.tracker.internal.work.BatteryCheckScheduler_Factory;
import de.solvaren.tracker.internal.work.BatteryCheckerWorker;
import de.solvaren.tracker.internal.work.BatteryCheckerWorkerMembersInjector;
import de.solvaren.tracker.internal.work.EventBatchTransmitterScheduler;
import de.solvaren.tracker.internal.work.EventBatchTransmitterScheduler_Factory;
import de.solvaren.tracker.internal.work.EventBatchTransmitterWorker;
import de.solvaren.tracker.internal.work.EventBatchTransmitterWorkerMembersInjector;
import de.solvaren.tracker.internal.work.InitialTransmitterScheduler;
import de.solvaren.tracker.internal.work.InitialTransmitterScheduler_Factory;
import de.solvaren.tracker.internal.work.InitialTransmitterWorker;
import de.solvaren.tracker.internal.work.InitialTransmitterWorkerMembersInjector;
import de.solvaren.tracker.internal.work.TrackerCheckerScheduler;
import de.solvaren.tracker.internal.work.TrackerCheckerScheduler_Factory;
import de.solvaren.tracker.internal.work.TrackerCheckerWorker;
import de.solvaren.tracker.internal.work.TrackerCheckerWorkerMembersInjector;

import javax.inject.Provider;

import org.greenrobot.eventbus.EventBus;

/**
 * Holds one provider per binding; scoped ones are wrapped in DoubleCheck so every get() on this
 * component returns the same object.
 */
public final class TrackerComponentImpl implements TrackerComponent {
  private Provider<Serializer> serializer;

  private Provider<EventSink> eventSink;

  private Provider<EventStorage> eventStorage;

  private Provider<TimeController> timeController;

  private Provider<TrackingSettings> trackingSettings;

  private Provider<ActivityRecognitionClient> activityRecognitionClient;

  private Provider<TransitionEventHandler> transitionEventHandler;

  private Provider<EventBus> eventBus;

  private Provider<EventPublisher> eventPublisher;

  private Provider<ActivityTracker> activityTracker;

  private Provider<ConnectivityManager> connectivityManager;

  private Provider<ConnectivityTracker> connectivityTracker;

  private Provider<SensorManager> sensorManager;

  private Provider<MotionSensorTracker> motionSensorTracker;

  private Provider<FusedLocationProviderClient> fusedLocationClient;

  private Provider<LocationSettings> locationSettings;

  private Provider<LocationTracker> locationTracker;

  private Provider<PendingIntent> geofencePendingIntent;

  private Provider<GeofencingClient> geofencingClient;

  private Provider<EventLogger> eventLogger;

  private Provider<GeofenceManager> geofenceManager;

  private Provider<SensorStatusTracker> sensorStatusTracker;

  private Provider<TrackerCheckerScheduler> trackerCheckerScheduler;

  private Provider<BatteryCheckScheduler> batteryCheckScheduler;

  private Provider<TrackingManager> trackingManager;

  private Provider<TrackerConfig> trackerConfig;

  private Provider<Application> application;

  private Provider<PackageManager> packageManager;

  private Provider<WorkManager> workManager;

  private Provider<IdGenerator> idGenerator;

  private Provider<Preferences> preferences;

  private Provider<DeviceIdentity> deviceIdentity;

  private Provider<EventBatchTransmitterScheduler> eventBatchTransmitterScheduler;

  private Provider<IdentityProvider> identityProvider;

  private Provider<InitialTransmitterScheduler> initialTransmitterScheduler;

  private Provider<TrackerExecutor> trackerExecutor;

  private Provider<NotificationManager> notificationManager;

  private Provider<GeofenceEventParser> geofenceEventParser;

  private Provider<VersionChecker> versionChecker;

  private Provider<ConnectivityChecker> connectivityChecker;

  private Provider<NotificationHelper> notificationHelper;

  private Provider<ApiService> apiService;

  private Provider<LocationManager> locationManager;

  private Provider<EventConverter> eventConverter;

  private Provider<LocationStatusReader> locationStatusReader;

  private Provider<EventUploader> eventUploader;

  private Provider<LocationServiceChecker> locationServiceChecker;

  private Provider<BatteryStatusReader> batteryStatusReader;

  private Provider<PermissionChecker> permissionChecker;

  private Provider<BatteryMonitor> batteryMonitor;

  private Provider<LocationServiceReceiver> locationServiceReceiver;

  private Provider<IntentFilter> intentFilter;

  private Provider<ReceiverRegistrar> receiverRegistrar;

  private Provider<ActivityResultExtractor> activityResultExtractor;

  private Provider<TrackingController> trackingController;

  private Provider<Settings> settings;

  private Provider<PowerManager> powerManager;

  private Provider<PowerStateHelper> powerStateHelper;

  private Provider<NotificationBuilder> notificationBuilder;

  private Provider<ForegroundServiceStarter> foregroundServiceStarter;

  private Provider<PendingIntent> activityTransitionPendingIntent;

  private Provider<RoomDatabase.Builder<Database>> databaseBuilder;

  private Provider<KeyStoreHelper> keyStoreHelper;

  private Provider<CryptoHelper> cryptoHelper;

  private Provider<DatabaseKeyManager> databaseKeyManager;

  private Provider<DatabaseProvider> databaseProvider;

  public static Builder builder() {
    return new Builder();
  }

  /**
   * Field injection for the application class; the executor is resolved here, so building it
   * triggers the whole chain of schedulers, checkers and the tracking controller.
   */
  @SuppressWarnings("unchecked")
  private SolvaRen injectSolvaRen(SolvaRen instance) {
    SolvaRen_MembersInjector.injectExecutor(instance, trackerExecutor.get());
    return instance;
  }

  /**
   * Private so instances come only from Builder, which fills in defaults for the three optional
   * modules before calling this.
   */
  private TrackerComponentImpl(AppModule coreModuleParam, TrackerModule dataModuleParam,
      ServicesModule workModuleParam, NetworkModule stateModuleParam,
      AppModule2 serviceModuleParam, IntentModule receiverModuleParam) {

    initialize(coreModuleParam, dataModuleParam, workModuleParam, stateModuleParam, serviceModuleParam, receiverModuleParam);
  }

  /**
   * Order matters: each provider must be assigned before a later factory captures it, because
   * factories keep the provider reference, not a value. Reordering an assignment after its first
   * use passes null into that factory.
   */
  @SuppressWarnings("unchecked")
  private void initialize(final AppModule coreModuleParam,
      final TrackerModule dataModuleParam, final ServicesModule workModuleParam,
      final NetworkModule stateModuleParam, final AppModule2 serviceModuleParam,
      final IntentModule receiverModuleParam) {
    // Almost every Android service binding below takes this provider, so it comes first.
    this.application = DoubleCheck.provider(ApplicationFactory.create(coreModuleParam));
    this.workManager = DoubleCheck.provider(WorkManagerFactory.create(coreModuleParam, application));
    this.preferences = DoubleCheck.provider(PreferencesFactory.create(coreModuleParam));
    this.eventBatchTransmitterScheduler = DoubleCheck.provider(
        EventBatchTransmitterScheduler_Factory.create(workManager, preferences));
    this.initialTransmitterScheduler = DoubleCheck.provider(
        InitialTransmitterScheduler_Factory.create(workManager));
    this.notificationManager = DoubleCheck.provider(
        NotificationManagerFactory.create(serviceModuleParam, application));
    this.versionChecker = DoubleCheck.provider(VersionChecker_Factory.create());
    this.notificationHelper = DoubleCheck.provider(
        NotificationHelper_Factory.create(notificationManager, versionChecker));
    this.locationManager = DoubleCheck.provider(
        LocationManagerFactory.create(serviceModuleParam, application));
    this.locationStatusReader = DoubleCheck.provider(LocationStatusReaderFactory.create(serviceModuleParam));
    this.locationServiceChecker = DoubleCheck.provider(
        LocationServiceChecker_Factory.create(locationManager, locationStatusReader));
    this.permissionChecker = DoubleCheck.provider(PermissionChecker_Factory.create(application, versionChecker));
    this.locationServiceReceiver = DoubleCheck.provider(LocationServiceReceiverFactory.create(dataModuleParam));
    this.receiverRegistrar = DoubleCheck.provider(
        ReceiverRegistrar_Factory.create(application, versionChecker, locationServiceReceiver));
    // trackingController and trackingManager depend on each other; the delegate is set once both exist
    this.trackingController = new DelegateFactory<>();
    this.settings = DoubleCheck.provider(SettingsFactory.create(workModuleParam));
    this.powerManager = DoubleCheck.provider(PowerManagerFactory.create(serviceModuleParam, application));
    // Left unscoped, so each notification builder gets a new PowerStateHelper rather than a shared
    // one.
    this.powerStateHelper = PowerStateHelper_Factory.create(powerManager);
    // Also unscoped: every request builds a new NotificationBuilder, while the foreground starter
    // below holds its own via its singleton wrapper.
    this.notificationBuilder = NotificationBuilder_Factory.create(application, settings, powerStateHelper);
    this.foregroundServiceStarter = DoubleCheck.provider(
        ForegroundServiceStarter_Factory.create(application, notificationBuilder));
    this.activityTransitionPendingIntent = DoubleCheck.provider(
        ActivityTransitionPendingIntentFactory.create(receiverModuleParam, application));
    this.databaseBuilder = DoubleCheck.provider(RoomDatabaseBuilderFactory.create(coreModuleParam, application));
    this.keyStoreHelper = DoubleCheck.provider(KeyStoreHelperFactory.create(coreModuleParam, application));
    this.cryptoHelper = DoubleCheck.provider(CryptoHelperFactory.create(coreModuleParam));
    this.databaseKeyManager = DoubleCheck.provider(
        DatabaseKeyManager_Factory.create(preferences, keyStoreHelper, cryptoHelper));
    // The database needs the key manager, which in turn needs preferences, key store and crypto
    // helpers, so all of these are set up first.
    this.databaseProvider = DoubleCheck.provider(
        DatabaseFactory.create(coreModuleParam, application, databaseBuilder, databaseKeyManager));
    this.serializer = DoubleCheck.provider(SerializerFactory.create(coreModuleParam));
    this.eventSink = DoubleCheck.provider(EventSinkFactory.create(dataModuleParam));
    // Storage is shared by most trackers below, so it must exist before any of them is wired.
    this.eventStorage = DoubleCheck.provider(EventStorage_Factory.create(databaseProvider, serializer, eventSink));
    this.timeController = DoubleCheck.provider(TimeControllerFactory.create(dataModuleParam));
    this.trackingSettings = DoubleCheck.provider(TrackingSettingsFactory.create(workModuleParam, timeController));
    this.activityRecognitionClient = DoubleCheck.provider(
        ActivityRecognitionClientFactory.create(workModuleParam, application));
    // Unscoped and without the DoubleCheck wrapper; each injection site gets its own handler.
    this.transitionEventHandler = TransitionEventHandler_Factory.create(ContextProvider_Factory.create());
    this.eventBus = DoubleCheck.provider(EventBusFactory.create(coreModuleParam));
    this.eventPublisher = DoubleCheck.provider(EventPublisher_Factory.create(eventBus));
    // Takes the still-empty trackingController placeholder; safe only because the tracker is built
    // lazily after the delegate is set.
    this.activityTracker = DoubleCheck.provider(ActivityTracker_Factory.create(activityTransitionPendingIntent,
        trackingController, eventStorage, timeController, trackingSettings, activityRecognitionClient,
        transitionEventHandler, eventPublisher, preferences, ContextProvider_Factory.create()));
    this.connectivityManager = DoubleCheck.provider(
        ConnectivityManagerFactory.create(serviceModuleParam, application));
    this.connectivityTracker = DoubleCheck.provider(ConnectivityTracker_Factory.create(eventStorage,
        connectivityManager, eventPublisher, preferences, ContextProvider_Factory.create()));
    this.sensorManager = DoubleCheck.provider(SensorManagerFactory.create(serviceModuleParam, application));
    this.motionSensorTracker = DoubleCheck.provider(MotionSensorTrackerFactory.create(workModuleParam,
        sensorManager, SensorDataBuffer_Factory.create(), eventStorage, timeController,
        ContextProvider_Factory.create()));
    this.fusedLocationClient = DoubleCheck.provider(
        FusedLocationProviderClientFactory.create(workModuleParam, application));
    this.locationSettings = DoubleCheck.provider(LocationSettingsFactory.create(workModuleParam, timeController));
    // Also captures the placeholder controller, for the same reason as the activity tracker.
    this.locationTracker = DoubleCheck.provider(LocationTracker_Factory.create(eventStorage,
        locationServiceChecker, permissionChecker, fusedLocationClient, trackingController, timeController,
        locationSettings, preferences, eventPublisher, ContextProvider_Factory.create()));
    // Without the DoubleCheck wrapper, so every get() asks the module for a new PendingIntent.
    this.geofencePendingIntent = GeofencePendingIntentFactory.create(receiverModuleParam, application);
    this.geofencingClient = DoubleCheck.provider(GeofencingClientFactory.create(workModuleParam, application));
    // The one shared logger; later bindings and injectors all read this same provider.
    this.eventLogger = DoubleCheck.provider(
        ServiceFactory.create(eventStorage, timeController, ContextProvider_Factory.create()));
    // Depends on locationTracker and eventLogger, so both are assigned above.
    this.geofenceManager = DoubleCheck.provider(GeofenceManager_Factory.create(geofencePendingIntent,
        eventStorage, timeController, geofencingClient, locationTracker, permissionChecker, eventPublisher,
        trackingSettings, eventLogger, ContextProvider_Factory.create()));
    this.sensorStatusTracker = DoubleCheck.provider(
        SensorStatusTracker_Factory.create(sensorManager, timeController, trackingSettings, eventSink));
    this.trackerCheckerScheduler = DoubleCheck.provider(
        TrackerCheckerScheduler_Factory.create(workManager, preferences));
    this.batteryCheckScheduler = DoubleCheck.provider(BatteryCheckScheduler_Factory.create(workManager,
        preferences, eventStorage, eventPublisher, ContextProvider_Factory.create()));
    // Takes the placeholder controller too, while the real controller below takes this manager:
    // this is the cycle that needs the delegate.
    this.trackingManager = DoubleCheck.provider(TrackingManager_Factory.create(trackingController,
        foregroundServiceStarter, activityTracker, connectivityTracker, motionSensorTracker, locationTracker,
        geofenceManager, sensorStatusTracker, eventBatchTransmitterScheduler, trackerCheckerScheduler,
        batteryCheckScheduler, trackingSettings, locationSettings, timeController, eventLogger));
    this.trackerConfig = DoubleCheck.provider(TrackerConfigFactory.create(workModuleParam));
    // Closes the cycle; from here on trackingController.get() yields one shared controller built
    // around trackingManager.
    DelegateFactory.setDelegate(trackingController,
        DoubleCheck.provider(TrackingController_Factory.create(trackingManager, trackerConfig, timeController,
            eventStorage, settings, preferences, eventSink, eventPublisher, eventLogger,
            ContextProvider_Factory.create())));
    // Everything from here on is used only by injectors or by the executor, so it may follow the
    // delegate step.
    this.packageManager = DoubleCheck.provider(PackageManagerFactory.create(serviceModuleParam, application));
    this.idGenerator = DoubleCheck.provider(IdGenerator_Factory.create(preferences));
    this.deviceIdentity = DoubleCheck.provider(DeviceIdentityFactory.create(coreModuleParam, application,
        packageManager, preferences, idGenerator));
    this.identityProvider = DoubleCheck.provider(
        IdentityProvider_Factory.create(serializer, deviceIdentity, idGenerator, preferences));
    // Lists the controller among its inputs; it is resolved only when the application instance is
    // injected, after initialize has finished.
    this.trackerExecutor = DoubleCheck.provider(TrackerExecutor_Factory.create(eventBatchTransmitterScheduler,
        initialTransmitterScheduler, notificationHelper, locationServiceChecker, permissionChecker,
        receiverRegistrar, trackingController, databaseProvider, eventPublisher, identityProvider, preferences,
        ContextProvider_Factory.create()));
    this.geofenceEventParser = DoubleCheck.provider(GeofenceEventParser_Factory.create());
    this.connectivityChecker = DoubleCheck.provider(ConnectivityChecker_Factory.create(connectivityManager));
    this.apiService = DoubleCheck.provider(ApiServiceFactory.create(stateModuleParam, versionChecker));
    this.eventConverter = DoubleCheck.provider(EventConverter_Factory.create());
    this.eventUploader = DoubleCheck.provider(EventUploader_Factory.create(apiService, eventStorage, serializer,
        connectivityChecker, eventConverter, identityProvider, idGenerator, eventPublisher, eventSink,
        eventLogger));
    this.batteryStatusReader = DoubleCheck.provider(
        BatteryStatusReader_Factory.create(application, powerManager, versionChecker));
    this.batteryMonitor = DoubleCheck.provider(BatteryMonitor_Factory.create(batteryStatusReader));
    this.intentFilter = DoubleCheck.provider(IntentFilterFactory.create(receiverModuleParam));
    this.activityResultExtractor = DoubleCheck.provider(ActivityResultExtractor_Factory.create());
  }

  /**
   * Gives the receiver the checker and the shared controller; both are singletons, so repeated
   * broadcasts see the same instances.
   */
  private LocationServiceReceiver injectLocationServiceReceiver(LocationServiceReceiver instance) {
    LocationServiceReceiverInjector.injectLocationState(instance, locationServiceChecker.get());
    LocationServiceReceiverInjector.injectTrackingController(instance, trackingController.get());
    return instance;
  }

  /**
   * Sets four fields on each new receiver; the parser, publisher, clock and logger are all shared
   * singletons.
   */
  private GeofenceScannerReceiver injectGeofenceScannerReceiver(GeofenceScannerReceiver instance) {
    GeofenceScannerReceiverMembersInjector.setGeofenceEventParser(instance, geofenceEventParser.get());
    GeofenceScannerReceiverMembersInjector.setEventRecorder(instance, eventPublisher.get());
    GeofenceScannerReceiverMembersInjector.setClock(instance, timeController.get());
    GeofenceScannerReceiverMembersInjector.setLogger(instance, eventLogger.get());
    return instance;
  }

  private TrackerCheckerWorker injectTrackerCheckerWorker(TrackerCheckerWorker instance) {
    TrackerCheckerWorkerMembersInjector.setClock(instance, timeController.get());
    TrackerCheckerWorkerMembersInjector.setEventSink(instance, eventSink.get());
    return instance;
  }

  /**
   * Wires the uploader, which pulls in the API service, storage and identity chain on its first
   * use.
   */
  private EventBatchTransmitterWorker injectEventBatchTransmitterWorker(
      EventBatchTransmitterWorker instance) {
    EventBatchTransmitterWorkerMembersInjector.setApplication(instance, application.get());
    EventBatchTransmitterWorkerMembersInjector.setClock(instance, timeController.get());
    EventBatchTransmitterWorkerMembersInjector.setNetworkChecker(instance, connectivityChecker.get());
    EventBatchTransmitterWorkerMembersInjector.setUploader(instance, eventUploader.get());
    EventBatchTransmitterWorkerMembersInjector.setDatabase(instance, databaseProvider.get());
    EventBatchTransmitterWorkerMembersInjector.setEventSink(instance, eventSink.get());
    EventBatchTransmitterWorkerMembersInjector.setEventLogger(instance, eventLogger.get());
    return instance;
  }

  /**
   * The battery filter comes from the receiver module and is shared across workers.
   */
  private BatteryCheckerWorker injectBatteryCheckerWorker(BatteryCheckerWorker instance) {
    BatteryCheckerWorkerMembersInjector.setApplication(instance, application.get());
    BatteryCheckerWorkerMembersInjector.setEventRecorder(instance, eventPublisher.get());
    BatteryCheckerWorkerMembersInjector.setClock(instance, timeController.get());
    BatteryCheckerWorkerMembersInjector.setEventSink(instance, eventSink.get());
    BatteryCheckerWorkerMembersInjector.setBatteryReader(instance, batteryMonitor.get());
    BatteryCheckerWorkerMembersInjector.setBatteryFilter(instance, intentFilter.get());
    return instance;
  }

  /**
   * Despite its name, this fills a ConnectivityCallback with checker, publisher and clock.
   */
  private ConnectivityCallback injectMotionClassifier(ConnectivityCallback instance) {
    ConnectivityCallbackMembersInjector.injectNetworkQuery(instance, connectivityChecker.get());
    ConnectivityCallbackMembersInjector.injectDispatcher(instance, eventPublisher.get());
    ConnectivityCallbackMembersInjector.injectClock(instance, timeController.get());
    return instance;
  }

  private ActivityTransitionReceiver injectActivityTransitionReceiver(
      ActivityTransitionReceiver instance) {
    ActivityTransitionReceiverInjector.injectResultExtractor(instance, activityResultExtractor.get());
    ActivityTransitionReceiverInjector.injectEventSink(instance, eventPublisher.get());
    return instance;
  }

  /**
   * Only the controller is injected; resolving it builds the full tracking manager graph if
   * nothing has built it yet.
   */
  private BootAppUpdateReceiver injectBootAppUpdateReceiver(BootAppUpdateReceiver instance) {
    BootAppUpdateReceiverInjector.injectTrackingController(instance, trackingController.get());
    return instance;
  }

  private InitialTransmitterWorker injectInitialTransmitterWorker(
      InitialTransmitterWorker instance) {
    InitialTransmitterWorkerMembersInjector.setClock(instance, timeController.get());
    InitialTransmitterWorkerMembersInjector.setNetworkClient(instance, eventUploader.get());
    InitialTransmitterWorkerMembersInjector.setEventSink(instance, eventSink.get());
    return instance;
  }

  /**
   * The foreground service gets the notification helper and the clock.
   */
  @SuppressWarnings("unchecked")
  private StateForegroundService injectStateForegroundService(StateForegroundService instance) {
    StateForegroundServiceInjector.injectStateManager(instance, notificationHelper.get());
    StateForegroundServiceInjector.injectClock(instance, timeController.get());
    return instance;
  }

  @Override
  public void inject(SolvaRen arg0) {
    injectSolvaRen(arg0);
  }

  @Override
  public void inject(LocationServiceReceiver arg0) {
    injectLocationServiceReceiver(arg0);
  }

  @Override
  public void inject(GeofenceScannerReceiver arg0) {
    injectGeofenceScannerReceiver(arg0);
  }

  @Override
  public void inject(TrackerCheckerWorker arg0) {
    injectTrackerCheckerWorker(arg0);
  }

  @Override
  public void inject(EventBatchTransmitterWorker arg0) {
    injectEventBatchTransmitterWorker(arg0);
  }

  @Override
  public void inject(BatteryCheckerWorker arg0) {
    injectBatteryCheckerWorker(arg0);
  }

  @Override
  public void inject(ConnectivityCallback arg0) {
    injectMotionClassifier(arg0);
  }

  @Override
  public void inject(ActivityTransitionReceiver arg0) {
    injectActivityTransitionReceiver(arg0);
  }

  @Override
  public void inject(BootAppUpdateReceiver arg0) {
    injectBootAppUpdateReceiver(arg0);
  }

  @Override
  public void inject(InitialTransmitterWorker arg0) {
    injectInitialTransmitterWorker(arg0);
  }

  @Override
  public void inject(StateForegroundService arg0) {
    injectStateForegroundService(arg0);
  }

  /**
   * Modules are set by the caller and must not be null; coreModule, dataModule and workModule are
   * mandatory, and the others fall back to defaults.
   */
  public static final class Builder {
    private AppModule coreModule;

    private TrackerModule dataModule;

    private ServicesModule workModule;

    private NetworkModule stateModule;

    private AppModule2 serviceModule;

    private IntentModule receiverModule;

    private Builder() {
    }

    public Builder coreModule(AppModule coreModule) {
      // Rejects null at once, so a missing module shows up at the call site and not at build time.
      this.coreModule = Preconditions.checkNotNull(coreModule);
      return this;
    }

    public Builder dataModule(TrackerModule dataModule) {
      this.dataModule = Preconditions.checkNotNull(dataModule);
      return this;
    }

    public Builder workModule(ServicesModule workModule) {
      this.workModule = Preconditions.checkNotNull(workModule);
      return this;
    }

    public Builder stateModule(NetworkModule stateModule) {
      this.stateModule = Preconditions.checkNotNull(stateModule);
      return this;
    }

    public Builder serviceModule(AppModule2 serviceModule) {
      this.serviceModule = Preconditions.checkNotNull(serviceModule);
      return this;
    }

    /**
     * Throws if any of the three required modules was never set; the rest are created with no-arg
     * constructors.
     */
    public TrackerComponent build() {
      Preconditions.checkBuilderRequirement(coreModule, AppModule.class);
      Preconditions.checkBuilderRequirement(dataModule, TrackerModule.class);
      Preconditions.checkBuilderRequirement(workModule, ServicesModule.class);
      if (stateModule == null) {
        this.stateModule = new NetworkModule();
      }
      if (serviceModule == null) {
        this.serviceModule = new AppModule2();
      }
      // No setter exists for receiverModule, so this default is always used.
      if (receiverModule == null) {
        this.receiverModule = new IntentModule();
      }
      return new TrackerComponentImpl(coreModule, dataModule, workModule, stateModule, serviceModule, receiverModule);
    }
  }
}
