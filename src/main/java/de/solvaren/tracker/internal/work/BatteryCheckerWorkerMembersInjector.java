/*
 * Dagger members injector for BatteryCheckerWorker. It holds six providers and copies one value
 * from each into the worker's protected fields through static setters. The worker invokes this
 * injection indirectly from its own constructor via Tracker. The battery IntentFilter binding is
 * selected by the "BatteryChange" qualifier, so an unqualified IntentFilter binding would not
 * satisfy it.
 */
package de.solvaren.tracker.internal.work;

import android.app.Application;
import android.content.IntentFilter;

import dagger.MembersInjector;

import de.solvaren.tracker.tracking.util.EventPublisher;
import de.solvaren.tracker.callbacks.Messenger;
import de.solvaren.tracker.clock.TimeController;
import de.solvaren.tracker.battery.BatteryStateProvider;

import javax.inject.Named;
import javax.inject.Provider;

public final class BatteryCheckerWorkerMembersInjector implements MembersInjector<BatteryCheckerWorker> {
  private final Provider<Application> applicationProvider;

  private final Provider<EventPublisher> eventRecorderProvider;

  private final Provider<TimeController> clockProvider;

  private final Provider<Messenger> eventSinkProvider;

  private final Provider<BatteryStateProvider> batteryReaderProvider;

  /**
   * Must be bound under the "BatteryChange" name, matching the qualifier on the worker's
   * batteryFilter field.
   */
  private final Provider<IntentFilter> batteryFilterProvider;

  public BatteryCheckerWorkerMembersInjector(Provider<Application> applicationProvider,
      Provider<EventPublisher> eventRecorderProvider, Provider<TimeController> clockProvider,
      Provider<Messenger> eventSinkProvider, Provider<BatteryStateProvider> batteryReaderProvider,
      Provider<IntentFilter> batteryFilterProvider) {
    this.applicationProvider = applicationProvider;
    this.eventRecorderProvider = eventRecorderProvider;
    this.clockProvider = clockProvider;
    this.eventSinkProvider = eventSinkProvider;
    this.batteryReaderProvider = batteryReaderProvider;
    this.batteryFilterProvider = batteryFilterProvider;
  }

  @Override
  public void injectMembers(BatteryCheckerWorker instance) {
    injectApplication(instance, applicationProvider.get());
    injectEventRecorder(instance, eventRecorderProvider.get());
    injectClock(instance, clockProvider.get());
    injectEventSink(instance, eventSinkProvider.get());
    injectBatteryReader(instance, batteryReaderProvider.get());
    injectBatteryFilter(instance, batteryFilterProvider.get());
  }

  /**
   * Direct field writes work because the worker's fields are protected and the injector sits in
   * the same package.
   */
  public static void injectApplication(BatteryCheckerWorker instance, Application application) {
    instance.application = application;
  }

  public static void injectEventRecorder(BatteryCheckerWorker instance,
      EventPublisher eventRecorder) {
    instance.eventRecorder = eventRecorder;
  }

  public static void injectClock(BatteryCheckerWorker instance, TimeController clock) {
    instance.clock = clock;
  }

  public static void injectEventSink(BatteryCheckerWorker instance, Messenger eventSink) {
    instance.eventSink = eventSink;
  }

  public static void injectBatteryReader(BatteryCheckerWorker instance,
      BatteryStateProvider batteryReader) {
    instance.batteryReader = batteryReader;
  }

  /**
   * The qualifier repeats the field's binding name so that generated code resolving this setter
   * picks the same named IntentFilter.
   */
  @Named("BatteryChange")
  public static void injectBatteryFilter(BatteryCheckerWorker instance, IntentFilter batteryFilter) {
    instance.batteryFilter = batteryFilter;
  }
}
