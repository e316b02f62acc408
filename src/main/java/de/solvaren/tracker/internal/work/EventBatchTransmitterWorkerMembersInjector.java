/*
 * Dagger members injector for EventBatchTransmitterWorker. It resolves seven providers and assigns
 * each result through a static setter. Several setters write to fields whose names differ from the
 * setter and parameter names: clock goes into timeController, networkStateChecker into
 * connectivityServiceManager, uploader into transmitter, database into trackerDatabase, eventSink
 * into messenger and logger into debugger. A field rename in the worker therefore has to be
 * mirrored in the matching setter body here, not only in the setter name.
 */
package de.solvaren.tracker.internal.work;

import android.app.Application;

import dagger.MembersInjector;

import de.solvaren.tracker.core.NetworkStateChecker;
import de.solvaren.tracker.factories.EventLogger;
import de.solvaren.tracker.callbacks.Messenger;
import de.solvaren.tracker.clock.TimeController;
import de.solvaren.tracker.internal.network.EventBatchUploader;
import de.solvaren.tracker.internal.persistence.database.DatabaseProvider;

import javax.inject.Provider;

/**
 * Fills the seven injected fields of EventBatchTransmitterWorker.
 */
public final class EventBatchTransmitterWorkerMembersInjector implements MembersInjector<EventBatchTransmitterWorker> {
  private final Provider<Application> applicationProvider;

  private final Provider<TimeController> clockProvider;

  private final Provider<NetworkStateChecker> networkStateCheckerProvider;

  private final Provider<EventBatchUploader> uploaderProvider;

  /**
   * Unlike the other fields, this one drops the Provider suffix, yet it still holds a Provider
   * that is resolved in injectMembers.
   */
  private final Provider<DatabaseProvider> databaseProvider;

  private final Provider<Messenger> eventSinkProvider;

  private final Provider<EventLogger> loggerProvider;

  public EventBatchTransmitterWorkerMembersInjector(Provider<Application> applicationProvider,
      Provider<TimeController> clockProvider,
      Provider<NetworkStateChecker> networkStateCheckerProvider,
      Provider<EventBatchUploader> uploaderProvider, Provider<DatabaseProvider> databaseProvider,
      Provider<Messenger> eventSinkProvider, Provider<EventLogger> loggerProvider) {
    this.applicationProvider = applicationProvider;
    this.clockProvider = clockProvider;
    this.networkStateCheckerProvider = networkStateCheckerProvider;
    this.uploaderProvider = uploaderProvider;
    this.databaseProvider = databaseProvider;
    this.eventSinkProvider = eventSinkProvider;
    this.loggerProvider = loggerProvider;
  }

  @Override
  public void injectMembers(EventBatchTransmitterWorker instance) {
    injectApplication(instance, applicationProvider.get());
    injectClock(instance, clockProvider.get());
    injectNetworkStateChecker(instance, networkStateCheckerProvider.get());
    injectUploader(instance, uploaderProvider.get());
    injectDatabase(instance, databaseProvider.get());
    injectEventSink(instance, eventSinkProvider.get());
    injectLogger(instance, loggerProvider.get());
  }

  public static void injectApplication(EventBatchTransmitterWorker instance,
      Application application) {
    instance.application = application;
  }

  public static void injectClock(EventBatchTransmitterWorker instance, TimeController clock) {
    // Writes timeController, not a field named clock.
    instance.timeController = clock;
  }

  public static void injectNetworkStateChecker(EventBatchTransmitterWorker instance,
      NetworkStateChecker networkStateChecker) {
    // The NetworkStateChecker lands in connectivityServiceManager.
    instance.connectivityServiceManager = networkStateChecker;
  }

  public static void injectUploader(EventBatchTransmitterWorker instance,
      EventBatchUploader uploader) {
    // The EventBatchUploader lands in transmitter.
    instance.transmitter = uploader;
  }

  public static void injectDatabase(EventBatchTransmitterWorker instance,
      DatabaseProvider database) {
    // The DatabaseProvider lands in trackerDatabase.
    instance.trackerDatabase = database;
  }

  public static void injectEventSink(EventBatchTransmitterWorker instance, Messenger eventSink) {
    // The Messenger lands in messenger, the same sink type the other workers call eventSink.
    instance.messenger = eventSink;
  }

  public static void injectLogger(EventBatchTransmitterWorker instance, EventLogger logger) {
    // The EventLogger lands in debugger.
    instance.debugger = logger;
  }
}
