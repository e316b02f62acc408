/*
 * Assembles the tracker's object graph. The Builder collects six modules, the private constructor
 * passes them to initialize, and initialize assigns one Provider per dependency, most wrapped in
 * DoubleCheck so each yields one shared instance built on first get(). Fields are assigned in
 * dependency order because each create call captures the provider fields passed to it, and a field
 * not yet assigned would be captured as null. A DelegateFactory closes one cycle, between
 * trackingController and trackingManager. The inject methods fill framework-created objects by
 * calling get() on these providers, so instances appear lazily at first injection.
 */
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
import de.solvaren.tracker.battery.BatteryStateProvider;
import de.solvaren.tracker.battery.BatteryStateProviderFactory;
import de.solvaren.tracker.callbacks.Messenger;
import de.solvaren.tracker.clock.TimeController;
import de.solvaren.tracker.connectivity.ConnectivityCallback;
import de.solvaren.tracker.connectivity.ConnectivityCallbackMembersInjector;
import de.solvaren.tracker.connectivity.ConnectivityMonitor;
import de.solvaren.tracker.connectivity.ConnectivityMonitorFactory;
import de.solvaren.tracker.control.TrackingController;
import de.solvaren.tracker.control.TrackingController2;
import de.solvaren.tracker.control.TrackingController2Factory;
import de.solvaren.tracker.control.TrackingControllerFactory;
import de.solvaren.tracker.core.DatabaseKeyManager;
import de.solvaren.tracker.core.DatabaseKeyManagerFactory;
import de.solvaren.tracker.core.LocationProviderReceiverManager;
import de.solvaren.tracker.core.LocationProviderReceiverManagerFactory;
import de.solvaren.tracker.core.LocationSettingsManager;
import de.solvaren.tracker.core.LocationSettingsManagerFactory;
import de.solvaren.tracker.core.NetworkStateChecker;
import de.solvaren.tracker.core.NetworkStateCheckerFactory;
import de.solvaren.tracker.core.NotificationChannelValidator;
import de.solvaren.tracker.core.NotificationChannelValidatorFactory;
import de.solvaren.tracker.core.PermissionChecker;
import de.solvaren.tracker.core.PermissionCheckerFactory;
import de.solvaren.tracker.core.PowerStateManager;
import de.solvaren.tracker.core.PowerStateManagerFactory;
import de.solvaren.tracker.core.SettingsClientProvider;
import de.solvaren.tracker.core.VersionChecker;
import de.solvaren.tracker.core.VersionCheckerFactory;
import de.solvaren.tracker.core.WakeLockManager;
import de.solvaren.tracker.core.WakeLockManagerFactory;
import de.solvaren.tracker.crypto.CryptoHelper;
import de.solvaren.tracker.crypto.KeyStoreManager;
import de.solvaren.tracker.di.modules.ActivityRecognitionClientFactory;
import de.solvaren.tracker.di.modules.ActivityTransitionPendingIntentFactory;
import de.solvaren.tracker.di.modules.AppModule;
import de.solvaren.tracker.di.modules.AppModule2;
import de.solvaren.tracker.di.modules.ApplicationFactory;
import de.solvaren.tracker.di.modules.ConnectivityManagerFactory;
import de.solvaren.tracker.di.modules.CryptoHelperFactory;
import de.solvaren.tracker.di.modules.DatabaseFactory;
import de.solvaren.tracker.di.modules.DeviceIdentityFactory;
import de.solvaren.tracker.di.modules.EventBusFactory;
import de.solvaren.tracker.di.modules.EventJsonFactory;
import de.solvaren.tracker.di.modules.FusedLocationProviderClientFactory;
import de.solvaren.tracker.di.modules.GeofencePendingIntentFactory;
import de.solvaren.tracker.di.modules.GeofencingClientFactory;
import de.solvaren.tracker.di.modules.IntentFilterFactory;
import de.solvaren.tracker.di.modules.IntentModule;
import de.solvaren.tracker.di.modules.KeyStoreManagerFactory;
import de.solvaren.tracker.di.modules.LocationManagerFactory;
import de.solvaren.tracker.di.modules.LocationServiceReceiverFactory;
import de.solvaren.tracker.di.modules.MessengerFactory;
import de.solvaren.tracker.di.modules.MotionDetectorFactory;
import de.solvaren.tracker.di.modules.NetworkClientFactory;
import de.solvaren.tracker.di.modules.NetworkModule;
import de.solvaren.tracker.di.modules.NotificationManagerFactory;
import de.solvaren.tracker.di.modules.PackageManagerFactory;
import de.solvaren.tracker.di.modules.PowerManagerFactory;
import de.solvaren.tracker.di.modules.PreferencesStoreFactory;
import de.solvaren.tracker.di.modules.RoomDatabaseBuilderFactory;
import de.solvaren.tracker.di.modules.SensorManagerFactory;
import de.solvaren.tracker.di.modules.ServicesModule;
import de.solvaren.tracker.di.modules.SettingsClientProviderFactory;
import de.solvaren.tracker.di.modules.SettingsFactory;
import de.solvaren.tracker.di.modules.SleepModuleFactory;
import de.solvaren.tracker.di.modules.StateMachineFactoryFactory;
import de.solvaren.tracker.di.modules.TimeControllerFactory;
import de.solvaren.tracker.di.modules.TrackerModule;
import de.solvaren.tracker.di.modules.TransmitterFactory;
import de.solvaren.tracker.di.modules.WorkManagerFactory;
import de.solvaren.tracker.dispatch.TimeKeeperFactory;
import de.solvaren.tracker.event.factory.EventRepositoryFactory;
import de.solvaren.tracker.event.factory.EventStorage;
import de.solvaren.tracker.factories.EventLogger;
import de.solvaren.tracker.factories.EventLoggerFactory;
import de.solvaren.tracker.factories2.AccelerometerSourceFactory;
import de.solvaren.tracker.filters.EventTransmitter;
import de.solvaren.tracker.filters.SleepModule;
import de.solvaren.tracker.injection.location.LocationFactory;
import de.solvaren.tracker.injection.location.LocationTracker;
import de.solvaren.tracker.injection.sensor.AccelerationRecorder;
import de.solvaren.tracker.injection.sensor.SensorListener;
import de.solvaren.tracker.injection.sensor.SensorListenerFactory;
import de.solvaren.tracker.internal.commons.identity.DeviceIdentity;
import de.solvaren.tracker.internal.commons.identity.IdGenerator;
import de.solvaren.tracker.internal.commons.identity.IdGeneratorFactory;
import de.solvaren.tracker.internal.commons.identity.TokenManager;
import de.solvaren.tracker.internal.commons.identity.TokenManagerFactory;
import de.solvaren.tracker.internal.network.EventBatchApi;
import de.solvaren.tracker.internal.network.EventBatchUploader;
import de.solvaren.tracker.internal.network.EventBatchUploaderFactory;
import de.solvaren.tracker.internal.persistence.database.Database;
import de.solvaren.tracker.internal.persistence.database.DatabaseProvider;
import de.solvaren.tracker.internal.receivers.BootAppUpdateReceiver;
import de.solvaren.tracker.internal.receivers.BootAppUpdateReceiverInjector;
import de.solvaren.tracker.internal.receivers.LocationServiceReceiver;
import de.solvaren.tracker.internal.receivers.LocationServiceReceiverInjector;
import de.solvaren.tracker.internal.services.state.ForegroundServiceStarter;
import de.solvaren.tracker.internal.services.state.ForegroundServiceStarterFactory;
import de.solvaren.tracker.internal.services.state.StateForegroundService;
import de.solvaren.tracker.internal.services.state.StateForegroundServiceInjector;
import de.solvaren.tracker.internal.tracking.activity.ActivityResultExtractor;
import de.solvaren.tracker.internal.tracking.activity.ActivityResultExtractorFactory;
import de.solvaren.tracker.internal.tracking.activity.ActivityTransitionReceiver;
import de.solvaren.tracker.internal.tracking.activity.ActivityTransitionReceiverInjector;
import de.solvaren.tracker.internal.tracking.activity.ActivityTransitionTracker;
import de.solvaren.tracker.internal.tracking.activity.ActivityTransitionTrackerFactory;
import de.solvaren.tracker.internal.tracking.geofence.GeofenceEventParser;
import de.solvaren.tracker.internal.tracking.geofence.GeofenceEventParserFactory;
import de.solvaren.tracker.internal.tracking.geofence.GeofenceManager;
import de.solvaren.tracker.internal.tracking.geofence.GeofenceManagerFactory;
import de.solvaren.tracker.internal.tracking.geofence.GeofenceScannerReceiver;
import de.solvaren.tracker.internal.tracking.geofence.GeofenceScannerReceiverMembersInjector;
import de.solvaren.tracker.internal.work.BatteryCheckScheduler;
import de.solvaren.tracker.internal.work.BatteryCheckSchedulerFactory;
import de.solvaren.tracker.internal.work.BatteryCheckerWorker;
import de.solvaren.tracker.internal.work.BatteryCheckerWorkerMembersInjector;
import de.solvaren.tracker.internal.work.EventBatchTransmitterScheduler;
import de.solvaren.tracker.internal.work.EventBatchTransmitterSchedulerFactory;
import de.solvaren.tracker.internal.work.EventBatchTransmitterWorker;
import de.solvaren.tracker.internal.work.EventBatchTransmitterWorkerMembersInjector;
import de.solvaren.tracker.internal.work.InitialTransmitterScheduler;
import de.solvaren.tracker.internal.work.InitialTransmitterSchedulerFactory;
import de.solvaren.tracker.internal.work.InitialTransmitterWorker;
import de.solvaren.tracker.internal.work.InitialTransmitterWorkerMembersInjector;
import de.solvaren.tracker.internal.work.PeriodicWorkScheduler;
import de.solvaren.tracker.internal.work.PeriodicWorkSchedulerFactory;
import de.solvaren.tracker.internal.work.TrackerCheckerWorker;
import de.solvaren.tracker.internal.work.TrackerCheckerWorkerMembersInjector;
import de.solvaren.tracker.notification.ForegroundServiceConnection;
import de.solvaren.tracker.notification.ForegroundServiceConnectionFactory;
import de.solvaren.tracker.serialization.EventJson;
import de.solvaren.tracker.settings.Session;
import de.solvaren.tracker.statemachine.StateMachineFactory;
import de.solvaren.tracker.timer.TrackingTimer;
import de.solvaren.tracker.timer.TrackingTimerFactory;
import de.solvaren.tracker.tracking.TrackerFactory;
import de.solvaren.tracker.tracking.TrackingManager;
import de.solvaren.tracker.tracking.util.EventPublisher;
import de.solvaren.tracker.tracking.util.EventPublisherFactory;
import de.solvaren.tracker.tracking.util.GzipRequestBuilder;
import de.solvaren.tracker.tracking.util.GzipRequestBuilderFactory;

import javax.inject.Provider;

import org.greenrobot.eventbus.EventBus;

public final class TrackerComponentImpl implements TrackerComponent {
  private Provider<EventJson> serializer;

  /**
   * Messenger, kept apart from eventPublisher; eventStorage, sensorStatusTracker,
   * TrackingController2, the uploader and several workers receive this one.
   */
  private Provider<Messenger> eventSink;

  private Provider<EventStorage> eventStorage;

  private Provider<TimeController> timeController;

  /**
   * EventTransmitter shared by activityTracker, geofenceManager, sensorStatusTracker and
   * trackingManager.
   */
  private Provider<EventTransmitter> wakeUpModule;

  private Provider<ActivityRecognitionClient> activityRecognitionClient;

  /**
   * Unlike most fields this one is not wrapped in DoubleCheck, so nothing in this class caches
   * what it returns.
   */
  private Provider<TrackingTimer> trackingTimer;

  private Provider<EventBus> eventBus;

  /**
   * Wraps the single EventBus; trackers, receivers and workers publish through this one instance.
   */
  private Provider<EventPublisher> eventPublisher;

  private Provider<ActivityTransitionTracker> activityTracker;

  private Provider<ConnectivityManager> connectivityManager;

  private Provider<ConnectivityMonitor> connectivityTracker;

  private Provider<SensorManager> sensorManager;

  private Provider<AccelerationRecorder> motionSensorTracker;

  private Provider<FusedLocationProviderClient> fusedLocationClient;

  private Provider<SleepModule> sleepModule;

  private Provider<LocationTracker> locationTracker;

  /**
   * One of two PendingIntent providers: this unscoped one goes to geofenceManager, and
   * activityTransitionPendingIntent goes to activityTracker, so the field, not the type, tells
   * them apart.
   */
  private Provider<PendingIntent> geofencePendingIntent;

  private Provider<GeofencingClient> geofencingClient;

  private Provider<EventLogger> eventLogger;

  private Provider<GeofenceManager> geofenceManager;

  private Provider<SensorListener> sensorStatusTracker;

  private Provider<PeriodicWorkScheduler> trackerCheckerScheduler;

  private Provider<BatteryCheckScheduler> batteryCheckScheduler;

  /**
   * Typed TrackingController, while trackingController is typed TrackingController2; this field is
   * the scoped half of the cycle closed in initialize.
   */
  private Provider<TrackingController> trackingManager;

  private Provider<StateMachineFactory> stateMachineFactory;

  private Provider<Application> application;

  private Provider<PackageManager> packageManager;

  private Provider<WorkManager> workManager;

  private Provider<IdGenerator> idGenerator;

  private Provider<Session> preferences;

  private Provider<DeviceIdentity> deviceIdentity;

  private Provider<EventBatchTransmitterScheduler> eventBatchTransmitterScheduler;

  /**
   * The TokenManager, shared by trackerExecutor and eventUploader.
   */
  private Provider<TokenManager> identityProvider;

  private Provider<InitialTransmitterScheduler> initialTransmitterScheduler;

  private Provider<TrackingManager> trackerExecutor;

  private Provider<NotificationManager> notificationManager;

  private Provider<GeofenceEventParser> geofenceEventParser;

  private Provider<VersionChecker> versionChecker;

  private Provider<NetworkStateChecker> connectivityChecker;

  private Provider<NotificationChannelValidator> notificationHelper;

  private Provider<EventBatchApi> apiService;

  private Provider<LocationManager> locationManager;

  private Provider<GzipRequestBuilder> eventConverter;

  private Provider<SettingsClientProvider> locationStatusReader;

  private Provider<EventBatchUploader> eventUploader;

  private Provider<LocationSettingsManager> locationServiceChecker;

  private Provider<PowerStateManager> batteryStatusReader;

  private Provider<PermissionChecker> permissionChecker;

  private Provider<BatteryStateProvider> batteryMonitor;

  private Provider<LocationServiceReceiver> locationServiceReceiver;

  private Provider<IntentFilter> intentFilter;

  private Provider<LocationProviderReceiverManager> receiverRegistrar;

  private Provider<ActivityResultExtractor> activityResultExtractor;

  /**
   * A DelegateFactory until initialize sets its delegate; calling get() on it before that throws
   * IllegalStateException.
   */
  private Provider<TrackingController2> trackingController;

  private Provider<Settings> settings;

  private Provider<PowerManager> powerManager;

  private Provider<WakeLockManager> powerStateHelper;

  private Provider<ForegroundServiceConnection> notificationBuilder;

  private Provider<ForegroundServiceStarter> foregroundServiceStarter;

  private Provider<PendingIntent> activityTransitionPendingIntent;

  private Provider<RoomDatabase.Builder<Database>> databaseBuilder;

  private Provider<KeyStoreManager> keyStoreHelper;

  private Provider<CryptoHelper> cryptoHelper;

  private Provider<DatabaseKeyManager> databaseKeyManager;

  /**
   * Shared by eventStorage, trackerExecutor and EventBatchTransmitterWorker, so all of them use
   * one DatabaseProvider.
   */
  private Provider<DatabaseProvider> databaseProvider;

  /**
   * The only way to obtain a component, since the constructor is private; each call returns a
   * fresh Builder with no modules set.
   */
  public static Builder builder() {
    return new Builder();
  }

  /**
   * Called from inject(SolvaRen); trackerExecutor is DoubleCheck-wrapped, so repeated injection
   * hands out the same TrackingManager rather than building a second one.
   */
  @SuppressWarnings("unchecked")
  private SolvaRen injectSolvaRen(SolvaRen instance) {
    SolvaRen_MembersInjector.injectExecutor(instance, trackerExecutor.get());
    return instance;
  }

  /**
   * Private so instances come only from Builder, which fills in defaults for the two optional
   * modules before calling this.
   */
  private TrackerComponentImpl(AppModule coreModuleParam, TrackerModule dataModuleParam,
      ServicesModule workModuleParam, NetworkModule stateModuleParam,
      AppModule2 serviceModuleParam, IntentModule receiverModuleParam) {

    // Every provider field is assigned here before the constructor returns, so each inject method
    // sees the full graph; initialize only stores providers and never calls get().
    initialize(coreModuleParam, dataModuleParam, workModuleParam, stateModuleParam, serviceModuleParam, receiverModuleParam);
  }

  @SuppressWarnings("unchecked")
  private void initialize(final AppModule coreModuleParam,
      final TrackerModule dataModuleParam, final ServicesModule workModuleParam,
      final NetworkModule stateModuleParam, final AppModule2 serviceModuleParam,
      final IntentModule receiverModuleParam) {
    // Assigned first because most later factories take the application provider; moving a line
    // below its first use would hand null to that factory.
    this.application = DoubleCheck.provider(ApplicationFactory.create(coreModuleParam));
    // One WorkManager provider shared by four schedulers: eventBatchTransmitterScheduler,
    // initialTransmitterScheduler, trackerCheckerScheduler and batteryCheckScheduler.
    this.workManager = DoubleCheck.provider(WorkManagerFactory.create(coreModuleParam, application));
    // The Session store feeds many later providers (schedulers, the database key manager,
    // trackers, identity), so it must be assigned before all of them.
    this.preferences = DoubleCheck.provider(PreferencesStoreFactory.create(coreModuleParam));
    this.eventBatchTransmitterScheduler = DoubleCheck.provider(
        EventBatchTransmitterSchedulerFactory.create(workManager, preferences));
    this.initialTransmitterScheduler = DoubleCheck.provider(
        InitialTransmitterSchedulerFactory.create(workManager));
    // serviceModuleParam may be the AppModule2 that Builder.build creates when none was set.
    this.notificationManager = DoubleCheck.provider(
        NotificationManagerFactory.create(serviceModuleParam, application));
    // No-argument factory; its single VersionChecker is shared by notificationHelper,
    // permissionChecker, receiverRegistrar, apiService and batteryStatusReader.
    this.versionChecker = DoubleCheck.provider(VersionCheckerFactory.create());
    this.notificationHelper = DoubleCheck.provider(
        NotificationChannelValidatorFactory.create(notificationManager, versionChecker));
    this.locationManager = DoubleCheck.provider(
        LocationManagerFactory.create(serviceModuleParam, application));
    this.locationStatusReader = DoubleCheck.provider(SettingsClientProviderFactory.create(serviceModuleParam));
    // Combines the platform LocationManager with the module's SettingsClientProvider; the result
    // goes to locationTracker, trackerExecutor and every injected LocationServiceReceiver.
    this.locationServiceChecker = DoubleCheck.provider(
        LocationSettingsManagerFactory.create(locationManager, locationStatusReader));
    this.permissionChecker = DoubleCheck.provider(PermissionCheckerFactory.create(application, versionChecker));
    // Comes from dataModuleParam and is handed to receiverRegistrar, which also needs the
    // application and version checker assigned above.
    this.locationServiceReceiver = DoubleCheck.provider(LocationServiceReceiverFactory.create(dataModuleParam));
    this.receiverRegistrar = DoubleCheck.provider(
        LocationProviderReceiverManagerFactory.create(application, versionChecker, locationServiceReceiver));
    // trackingController and trackingManager depend on each other; the delegate is set once both exist
    this.trackingController = new DelegateFactory<>();
    // Settings from workModuleParam are read both by the unscoped notification builder and by
    // TrackingController2.
    this.settings = DoubleCheck.provider(SettingsFactory.create(workModuleParam));
    this.powerManager = DoubleCheck.provider(PowerManagerFactory.create(serviceModuleParam, application));
    // Left unscoped, so each notification builder gets a new WakeLockManager rather than a shared
    // one.
    this.powerStateHelper = WakeLockManagerFactory.create(powerManager);
    // Also unscoped: every request builds a new ForegroundServiceConnection, while the foreground starter
    // below holds its own via its singleton wrapper.
    this.notificationBuilder = ForegroundServiceConnectionFactory.create(application, settings, powerStateHelper);
    this.foregroundServiceStarter = DoubleCheck.provider(
        ForegroundServiceStarterFactory.create(application, notificationBuilder));
    // Scoped, unlike geofencePendingIntent, so activityTracker always receives one PendingIntent
    // instance.
    this.activityTransitionPendingIntent = DoubleCheck.provider(
        ActivityTransitionPendingIntentFactory.create(receiverModuleParam, application));
    // Database chain: the builder, key store helper and crypto helper must exist before
    // databaseKeyManager, which must in turn exist before databaseProvider.
    this.databaseBuilder = DoubleCheck.provider(RoomDatabaseBuilderFactory.create(coreModuleParam, application));
    this.keyStoreHelper = DoubleCheck.provider(KeyStoreManagerFactory.create(coreModuleParam, application));
    this.cryptoHelper = DoubleCheck.provider(CryptoHelperFactory.create(coreModuleParam));
    // Built from preferences, keyStoreHelper and cryptoHelper; databaseProvider receives it
    // alongside the Room builder.
    this.databaseKeyManager = DoubleCheck.provider(
        DatabaseKeyManagerFactory.create(preferences, keyStoreHelper, cryptoHelper));
    this.databaseProvider = DoubleCheck.provider(
        DatabaseFactory.create(coreModuleParam, application, databaseBuilder, databaseKeyManager));
    this.serializer = DoubleCheck.provider(EventJsonFactory.create(coreModuleParam));
    this.eventSink = DoubleCheck.provider(MessengerFactory.create(dataModuleParam));
    // Central event store built on the database, the JSON serializer and the Messenger; most
    // trackers, the battery scheduler, the event logger, TrackingController2 and the uploader all
    // receive this same provider.
    this.eventStorage = DoubleCheck.provider(EventRepositoryFactory.create(databaseProvider, serializer, eventSink));
    this.timeController = DoubleCheck.provider(TimeControllerFactory.create(dataModuleParam));
    this.wakeUpModule = DoubleCheck.provider(TransmitterFactory.create(workModuleParam, timeController));
    this.activityRecognitionClient = DoubleCheck.provider(
        ActivityRecognitionClientFactory.create(workModuleParam, application));
    // TimeKeeperFactory.getInstance() appears in many create calls below; each passes whatever
    // getInstance() returns without a DoubleCheck wrapper.
    this.trackingTimer = TrackingTimerFactory.create(TimeKeeperFactory.getInstance());
    this.eventBus = DoubleCheck.provider(EventBusFactory.create(coreModuleParam));
    this.eventPublisher = DoubleCheck.provider(EventPublisherFactory.create(eventBus));
    // Receives trackingController while it is still an empty DelegateFactory; this works only
    // because the create call stores the provider and nothing calls get() during initialize.
    this.activityTracker = DoubleCheck.provider(ActivityTransitionTrackerFactory.create(activityTransitionPendingIntent,
        trackingController, eventStorage, timeController, wakeUpModule, activityRecognitionClient,
        trackingTimer, eventPublisher, preferences, TimeKeeperFactory.getInstance()));
    // Shared by connectivityTracker and connectivityChecker, so both query the same
    // ConnectivityManager.
    this.connectivityManager = DoubleCheck.provider(
        ConnectivityManagerFactory.create(serviceModuleParam, application));
    this.connectivityTracker = DoubleCheck.provider(ConnectivityMonitorFactory.create(eventStorage,
        connectivityManager, eventPublisher, preferences, TimeKeeperFactory.getInstance()));
    // One SensorManager for both motionSensorTracker and sensorStatusTracker.
    this.sensorManager = DoubleCheck.provider(SensorManagerFactory.create(serviceModuleParam, application));
    this.motionSensorTracker = DoubleCheck.provider(MotionDetectorFactory.create(workModuleParam,
        sensorManager, AccelerometerSourceFactory.getInstance(), eventStorage, timeController,
        TimeKeeperFactory.getInstance()));
    this.fusedLocationClient = DoubleCheck.provider(
        FusedLocationProviderClientFactory.create(workModuleParam, application));
    // Shared by locationTracker and trackingManager.
    this.sleepModule = DoubleCheck.provider(SleepModuleFactory.create(workModuleParam, timeController));
    // Must be assigned before geofenceManager, which takes it as an argument.
    this.locationTracker = DoubleCheck.provider(LocationFactory.create(eventStorage,
        locationServiceChecker, permissionChecker, fusedLocationClient, trackingController, timeController,
        sleepModule, preferences, eventPublisher, TimeKeeperFactory.getInstance()));
    // No DoubleCheck here, so nothing caches the geofence PendingIntent, in contrast to
    // activityTransitionPendingIntent.
    this.geofencePendingIntent = GeofencePendingIntentFactory.create(receiverModuleParam, application);
    this.geofencingClient = DoubleCheck.provider(GeofencingClientFactory.create(workModuleParam, application));
    // The third argument fills EventLoggerFactory's ContextProvider slot; DoubleCheck turns the
    // per-call construction in EventLoggerFactory.get into one shared EventLogger.
    this.eventLogger = DoubleCheck.provider(
        EventLoggerFactory.create(eventStorage, timeController, TimeKeeperFactory.getInstance()));
    // Takes ten dependencies, including locationTracker and eventLogger, so it has to sit after
    // both.
    this.geofenceManager = DoubleCheck.provider(GeofenceManagerFactory.create(geofencePendingIntent,
        eventStorage, timeController, geofencingClient, locationTracker, permissionChecker, eventPublisher,
        wakeUpModule, eventLogger, TimeKeeperFactory.getInstance()));
    this.sensorStatusTracker = DoubleCheck.provider(
        SensorListenerFactory.create(sensorManager, timeController, wakeUpModule, eventSink));
    // This scheduler and batteryCheckScheduler share the same workManager and preferences
    // providers.
    this.trackerCheckerScheduler = DoubleCheck.provider(
        PeriodicWorkSchedulerFactory.create(workManager, preferences));
    this.batteryCheckScheduler = DoubleCheck.provider(BatteryCheckSchedulerFactory.create(workManager,
        preferences, eventStorage, eventPublisher, TimeKeeperFactory.getInstance()));
    // Gathers the foreground starter, all the trackers and three schedulers; it also receives
    // trackingController, while TrackingController2 in turn takes this provider, which forms the
    // cycle.
    this.trackingManager = DoubleCheck.provider(TrackingControllerFactory.create(trackingController,
        foregroundServiceStarter, activityTracker, connectivityTracker, motionSensorTracker, locationTracker,
        geofenceManager, sensorStatusTracker, eventBatchTransmitterScheduler, trackerCheckerScheduler,
        batteryCheckScheduler, wakeUpModule, sleepModule, timeController, eventLogger));
    // Used only by TrackingController2, so it is assigned just before setDelegate.
    this.stateMachineFactory = DoubleCheck.provider(StateMachineFactoryFactory.create(workModuleParam));
    // Closes the cycle: from here on, trackingController.get() returns one TrackingController2
    // built with trackingManager. DelegateFactory allows a single setDelegate call, so initialize
    // must run only once per component.
    DelegateFactory.setDelegate(trackingController,
        DoubleCheck.provider(TrackingController2Factory.create(trackingManager, stateMachineFactory, timeController,
            eventStorage, settings, preferences, eventSink, eventPublisher, eventLogger,
            TimeKeeperFactory.getInstance())));
    // Identity chain: packageManager and idGenerator come before deviceIdentity, which comes
    // before identityProvider.
    this.packageManager = DoubleCheck.provider(PackageManagerFactory.create(serviceModuleParam, application));
    this.idGenerator = DoubleCheck.provider(IdGeneratorFactory.create(preferences));
    this.deviceIdentity = DoubleCheck.provider(DeviceIdentityFactory.create(coreModuleParam, application,
        packageManager, preferences, idGenerator));
    this.identityProvider = DoubleCheck.provider(
        TokenManagerFactory.create(serializer, deviceIdentity, idGenerator, preferences));
    // Assigned after setDelegate but still receives trackingController only as a provider; this is
    // the TrackingManager that injectSolvaRen hands out.
    this.trackerExecutor = DoubleCheck.provider(TrackerFactory.create(eventBatchTransmitterScheduler,
        initialTransmitterScheduler, notificationHelper, locationServiceChecker, permissionChecker,
        receiverRegistrar, trackingController, databaseProvider, eventPublisher, identityProvider, preferences,
        TimeKeeperFactory.getInstance()));
    // These getInstance() factories (here and for eventConverter and activityResultExtractor) are
    // still wrapped in DoubleCheck, so each yields one instance per component.
    this.geofenceEventParser = DoubleCheck.provider(GeofenceEventParserFactory.getInstance());
    this.connectivityChecker = DoubleCheck.provider(NetworkStateCheckerFactory.create(connectivityManager));
    // The EventBatchApi comes from stateModuleParam, the required NetworkModule, plus the shared
    // version checker.
    this.apiService = DoubleCheck.provider(NetworkClientFactory.create(stateModuleParam, versionChecker));
    this.eventConverter = DoubleCheck.provider(GzipRequestBuilderFactory.getInstance());
    // Shared by EventBatchTransmitterWorker and InitialTransmitterWorker; it needs
    // identityProvider and idGenerator, so it comes after the identity chain.
    this.eventUploader = DoubleCheck.provider(EventBatchUploaderFactory.create(apiService, eventStorage, serializer,
        connectivityChecker, eventConverter, identityProvider, idGenerator, eventPublisher, eventSink,
        eventLogger));
    // Battery chain: a PowerStateManager over the shared powerManager, then a BatteryStateProvider
    // over that; only BatteryCheckerWorker reads the result.
    this.batteryStatusReader = DoubleCheck.provider(
        PowerStateManagerFactory.create(application, powerManager, versionChecker));
    this.batteryMonitor = DoubleCheck.provider(BatteryStateProviderFactory.create(batteryStatusReader));
    // Scoped IntentFilter from receiverModuleParam, which Builder.build always sets to a new
    // IntentModule; BatteryCheckerWorker receives it as its battery filter.
    this.intentFilter = DoubleCheck.provider(IntentFilterFactory.create(receiverModuleParam));
    this.activityResultExtractor = DoubleCheck.provider(ActivityResultExtractorFactory.getInstance());
  }

  /**
   * trackingController.get() is fine here because initialize has already set the delegate, so the
   * receiver gets the shared TrackingController2.
   */
  private LocationServiceReceiver injectLocationServiceReceiver(LocationServiceReceiver instance) {
    LocationServiceReceiverInjector.injectLocationState(instance, locationServiceChecker.get());
    LocationServiceReceiverInjector.injectTrackingController(instance, trackingController.get());
    return instance;
  }

  /**
   * Each get() returns the component's single instance, so every GeofenceScannerReceiver shares
   * one parser, publisher, clock and logger.
   */
  private GeofenceScannerReceiver injectGeofenceScannerReceiver(GeofenceScannerReceiver instance) {
    GeofenceScannerReceiverMembersInjector.injectGeofenceEventParser(instance, geofenceEventParser.get());
    GeofenceScannerReceiverMembersInjector.injectEventRecorder(instance, eventPublisher.get());
    GeofenceScannerReceiverMembersInjector.injectClock(instance, timeController.get());
    GeofenceScannerReceiverMembersInjector.injectLogger(instance, eventLogger.get());
    return instance;
  }

  /**
   * Only the clock and the Messenger are injected, and every such worker receives the same two
   * instances.
   */
  private TrackerCheckerWorker injectTrackerCheckerWorker(TrackerCheckerWorker instance) {
    TrackerCheckerWorkerMembersInjector.injectClock(instance, timeController.get());
    TrackerCheckerWorkerMembersInjector.injectEventSink(instance, eventSink.get());
    return instance;
  }

  /**
   * The database provider passed here is the same singleton eventStorage was built on, so the
   * worker and the uploader's storage share one DatabaseProvider.
   */
  private EventBatchTransmitterWorker injectEventBatchTransmitterWorker(
      EventBatchTransmitterWorker instance) {
    EventBatchTransmitterWorkerMembersInjector.injectApplication(instance, application.get());
    EventBatchTransmitterWorkerMembersInjector.injectClock(instance, timeController.get());
    EventBatchTransmitterWorkerMembersInjector.injectNetworkStateChecker(instance, connectivityChecker.get());
    EventBatchTransmitterWorkerMembersInjector.injectUploader(instance, eventUploader.get());
    EventBatchTransmitterWorkerMembersInjector.injectDatabase(instance, databaseProvider.get());
    EventBatchTransmitterWorkerMembersInjector.injectEventSink(instance, eventSink.get());
    EventBatchTransmitterWorkerMembersInjector.injectLogger(instance, eventLogger.get());
    return instance;
  }

  /**
   * batteryMonitor and intentFilter are used by no other inject method.
   */
  private BatteryCheckerWorker injectBatteryCheckerWorker(BatteryCheckerWorker instance) {
    BatteryCheckerWorkerMembersInjector.injectApplication(instance, application.get());
    BatteryCheckerWorkerMembersInjector.injectEventRecorder(instance, eventPublisher.get());
    BatteryCheckerWorkerMembersInjector.injectClock(instance, timeController.get());
    BatteryCheckerWorkerMembersInjector.injectEventSink(instance, eventSink.get());
    BatteryCheckerWorkerMembersInjector.injectBatteryReader(instance, batteryMonitor.get());
    BatteryCheckerWorkerMembersInjector.injectBatteryFilter(instance, intentFilter.get());
    return instance;
  }

  /**
   * Fills a ConnectivityCallback with checker, publisher and clock.
   */
  private ConnectivityCallback injectConnectivityCallback(ConnectivityCallback instance) {
    ConnectivityCallbackMembersInjector.injectNetworkQuery(instance, connectivityChecker.get());
    ConnectivityCallbackMembersInjector.injectDispatcher(instance, eventPublisher.get());
    ConnectivityCallbackMembersInjector.injectClock(instance, timeController.get());
    return instance;
  }

  /**
   * injectEventSink receives the EventPublisher, not the Messenger held in the eventSink field.
   */
  private ActivityTransitionReceiver injectActivityTransitionReceiver(
      ActivityTransitionReceiver instance) {
    ActivityTransitionReceiverInjector.injectResultExtractor(instance, activityResultExtractor.get());
    ActivityTransitionReceiverInjector.injectEventSink(instance, eventPublisher.get());
    return instance;
  }

  /**
   * Boot and update broadcasts receive only the shared TrackingController2.
   */
  private BootAppUpdateReceiver injectBootAppUpdateReceiver(BootAppUpdateReceiver instance) {
    BootAppUpdateReceiverInjector.injectTrackingController(instance, trackingController.get());
    return instance;
  }

  /**
   * eventUploader goes in as the network client, the same uploader the batch transmitter worker
   * gets.
   */
  private InitialTransmitterWorker injectInitialTransmitterWorker(
      InitialTransmitterWorker instance) {
    InitialTransmitterWorkerMembersInjector.injectClock(instance, timeController.get());
    InitialTransmitterWorkerMembersInjector.injectNetworkClient(instance, eventUploader.get());
    InitialTransmitterWorkerMembersInjector.injectEventSink(instance, eventSink.get());
    return instance;
  }

  /**
   * Receives notificationHelper, the NotificationChannelValidator, together with the clock.
   */
  @SuppressWarnings("unchecked")
  private StateForegroundService injectStateForegroundService(StateForegroundService instance) {
    StateForegroundServiceInjector.injectNotificationServiceManager(instance, notificationHelper.get());
    StateForegroundServiceInjector.injectTimeController(instance, timeController.get());
    return instance;
  }

  /**
   * Members are set on the given object; the returned reference is that same object and is
   * dropped.
   */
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
    injectConnectivityCallback(arg0);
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

  /**
   * Fills the foreground service in place, like the other inject overloads.
   */
  @Override
  public void inject(StateForegroundService arg0) {
    injectStateForegroundService(arg0);
  }

  /**
   * Modules are set by the caller and must not be null; coreModule, dataModule, workModule and
   * stateModule are mandatory, and the others fall back to defaults.
   */
  public static final class Builder {
    /**
     * Required; it is set only through appModule(), which rejects null.
     */
    private AppModule coreModule;

    private TrackerModule dataModule;

    private ServicesModule workModule;

    private NetworkModule stateModule;

    /**
     * Optional; build() supplies a new AppModule2 if appModule2() was never called.
     */
    private AppModule2 serviceModule;

    /**
     * No setter exists for this field, so it stays null until build() assigns a new IntentModule.
     */
    private IntentModule receiverModule;

    /**
     * Private so that builder() is the only way to get one.
     */
    private Builder() {
    }

    /**
     * checkNotNull throws NullPointerException at once, so a null module fails here rather than in
     * build(); a second call replaces the earlier module.
     */
    public Builder appModule(AppModule coreModule) {
      this.coreModule = Preconditions.checkNotNull(coreModule);
      return this;
    }

    public Builder trackerModule(TrackerModule dataModule) {
      this.dataModule = Preconditions.checkNotNull(dataModule);
      return this;
    }

    public Builder servicesModule(ServicesModule workModule) {
      this.workModule = Preconditions.checkNotNull(workModule);
      return this;
    }

    public Builder networkModule(NetworkModule stateModule) {
      this.stateModule = Preconditions.checkNotNull(stateModule);
      return this;
    }

    public Builder appModule2(AppModule2 serviceModule) {
      this.serviceModule = Preconditions.checkNotNull(serviceModule);
      return this;
    }

    /**
     * Throws if any of the four required modules was never set; the rest are created with no-arg
     * constructors.
     */
    public TrackerComponent build() {
      // checkBuilderRequirement throws IllegalStateException naming the class when a required
      // module is still null.
      Preconditions.checkBuilderRequirement(coreModule, AppModule.class);
      Preconditions.checkBuilderRequirement(dataModule, TrackerModule.class);
      Preconditions.checkBuilderRequirement(workModule, ServicesModule.class);
      Preconditions.checkBuilderRequirement(stateModule, NetworkModule.class);
      // The default is stored back in the Builder, so a second build() reuses this AppModule2 and
      // IntentModule, while still creating a new component with its own singletons.
      if (serviceModule == null) {
        this.serviceModule = new AppModule2();
      }
      if (receiverModule == null) {
        this.receiverModule = new IntentModule();
      }
      // Every build() returns a new component, so DoubleCheck singletons are per component, not
      // per process.
      return new TrackerComponentImpl(coreModule, dataModule, workModule, stateModule, serviceModule, receiverModule);
    }
  }
}
