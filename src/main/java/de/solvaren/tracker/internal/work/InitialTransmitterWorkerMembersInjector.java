/*
 * Dagger members injector for InitialTransmitterWorker. It resolves three providers and writes
 * their values into the worker's fields. The setter names and the field names differ: clock is
 * stored in timeController and eventSink in messenger.
 */
package de.solvaren.tracker.internal.work;

import dagger.MembersInjector;

import de.solvaren.tracker.callbacks.Messenger;
import de.solvaren.tracker.clock.TimeController;
import de.solvaren.tracker.internal.network.EventBatchUploader;

import javax.inject.Provider;

/**
 * The uploader binding is stored in the worker's uploader field.
 */
public final class InitialTransmitterWorkerMembersInjector implements MembersInjector<InitialTransmitterWorker> {
  private final Provider<TimeController> clockProvider;

  /**
   * Named after a network client, but it supplies an EventBatchUploader.
   */
  private final Provider<EventBatchUploader> networkClientProvider;

  private final Provider<Messenger> eventSinkProvider;

  public InitialTransmitterWorkerMembersInjector(Provider<TimeController> clockProvider,
      Provider<EventBatchUploader> networkClientProvider, Provider<Messenger> eventSinkProvider) {
    this.clockProvider = clockProvider;
    this.networkClientProvider = networkClientProvider;
    this.eventSinkProvider = eventSinkProvider;
  }

  @Override
  public void injectMembers(InitialTransmitterWorker instance) {
    // Resolves each provider per injected instance. A provider failure partway through leaves the
    // earlier fields set and the later ones null.
    injectClock(instance, clockProvider.get());
    injectNetworkClient(instance, networkClientProvider.get());
    injectEventSink(instance, eventSinkProvider.get());
  }

  public static void injectClock(InitialTransmitterWorker instance, TimeController clock) {
    // Stored as timeController on the worker.
    instance.timeController = clock;
  }

  public static void injectNetworkClient(InitialTransmitterWorker instance,
      EventBatchUploader networkClient) {
    instance.uploader = networkClient;
  }

  public static void injectEventSink(InitialTransmitterWorker instance, Messenger eventSink) {
    // Stored as messenger on the worker.
    instance.messenger = eventSink;
  }
}
