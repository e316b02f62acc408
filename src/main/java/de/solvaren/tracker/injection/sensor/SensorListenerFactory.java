/*
 * Dagger factory for SensorListener that keeps one Provider for each of its four constructor
 * arguments. get() resolves them and hands them to newInstance, which calls the constructor, while
 * create() only wraps the providers.
 */
package de.solvaren.tracker.injection.sensor;

import android.hardware.SensorManager;

import dagger.internal.Factory;

import de.solvaren.tracker.callbacks.Messenger;
import de.solvaren.tracker.clock.TimeController;
import de.solvaren.tracker.filters.EventTransmitter;

import javax.inject.Provider;

public final class SensorListenerFactory implements Factory<SensorListener> {
  private final Provider<SensorManager> sensorManager;

  private final Provider<TimeController> clock;

  private final Provider<EventTransmitter> sink;

  private final Provider<Messenger> recorder;

  public SensorListenerFactory(
      Provider<SensorManager> sensorManager,
      Provider<TimeController> clock,
      Provider<EventTransmitter> sink,
      Provider<Messenger> recorder) {
    this.sensorManager = sensorManager;
    this.clock = clock;
    this.sink = sink;
    this.recorder = recorder;
  }

  @Override
  public SensorListener get() {
    // Nothing here caches the result. Each call constructs a new SensorListener, and that
    // constructor looks up the step counter sensor again.
    return newInstance(
        sensorManager.get(),
        clock.get(),
        sink.get(),
        recorder.get());
  }

  public static SensorListenerFactory create(
      Provider<SensorManager> sensorManager,
      Provider<TimeController> clock,
      Provider<EventTransmitter> sink,
      Provider<Messenger> recorder) {
    return new SensorListenerFactory(
        sensorManager,
        clock,
        sink,
        recorder);
  }

  /**
   * Builds a listener straight from resolved values, bypassing the providers; the argument order
   * must match the SensorListener constructor.
   */
  public static SensorListener newInstance(
      SensorManager sensorManager,
      TimeController clock,
      EventTransmitter sink,
      Messenger recorder) {
    return new SensorListener(
        sensorManager,
        clock,
        sink,
        recorder);
  }
}
