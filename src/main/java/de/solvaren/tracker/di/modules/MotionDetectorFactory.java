/*
 * Builds an AccelerationRecorder by calling ServicesModule.provideSensorReader with five inputs:
 * the SensorManager, an AccelerometerSource, an EventStorage, the TimeController and a
 * ContextProvider. The factory keeps one provider per input and resolves all of them, in that
 * order, each time get() runs. It then hands them to the static provideMotionDetector, which
 * rejects a null result. Nothing is built when the factory is constructed, so a failing dependency
 * shows up only when get() is first called.
 */
package de.solvaren.tracker.di.modules;

import android.hardware.SensorManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import de.solvaren.tracker.factories2.AccelerometerSource;
import de.solvaren.tracker.clock.TimeController;
import de.solvaren.tracker.dispatch.ContextProvider;
import de.solvaren.tracker.event.factory.EventStorage;
import de.solvaren.tracker.injection.sensor.AccelerationRecorder;

public final class MotionDetectorFactory implements Factory<AccelerationRecorder> {
  private final ServicesModule module;

  /**
   * SensorManagerFactory in this package yields this type from AppModule2.
   */
  private final Provider<SensorManager> sensorManagerProvider;

  private final Provider<AccelerometerSource> accelerometerProvider;

  /**
   * Supplies the EventStorage that becomes the filter parameter, third in provideSensorReader's
   * list.
   */
  private final Provider<EventStorage> filterProvider;

  /**
   * Supplies the TimeController, the same type TimeControllerFactory yields from TrackerModule.
   */
  private final Provider<TimeController> clockProvider;

  /**
   * Supplies the ContextProvider that is passed last, as the config parameter.
   */
  private final Provider<ContextProvider> configProvider;

  public MotionDetectorFactory(ServicesModule module,
      Provider<SensorManager> sensorManagerProvider,
      Provider<AccelerometerSource> accelerometerProvider,
      Provider<EventStorage> filterProvider, Provider<TimeController> clockProvider,
      Provider<ContextProvider> configProvider) {
    this.module = module;
    this.sensorManagerProvider = sensorManagerProvider;
    this.accelerometerProvider = accelerometerProvider;
    this.filterProvider = filterProvider;
    this.clockProvider = clockProvider;
    this.configProvider = configProvider;
  }

  @Override
  public AccelerationRecorder get() {
    // Every call resolves all five providers again before the module method runs.
    return provideMotionDetector(module, sensorManagerProvider.get(), accelerometerProvider.get(), filterProvider.get(), clockProvider.get(), configProvider.get());
  }

  public static MotionDetectorFactory create(ServicesModule module,
      Provider<SensorManager> sensorManagerProvider,
      Provider<AccelerometerSource> accelerometerProvider,
      Provider<EventStorage> filterProvider, Provider<TimeController> clockProvider,
      Provider<ContextProvider> configProvider) {
    return new MotionDetectorFactory(module, sensorManagerProvider, accelerometerProvider, filterProvider, clockProvider, configProvider);
  }

  public static AccelerationRecorder provideMotionDetector(ServicesModule instance,
      SensorManager sensorManager, AccelerometerSource accelerometer, EventStorage filter,
      TimeController clock, ContextProvider config) {
    // The factory and this method say MotionDetector while the module method is
    // provideSensorReader. All three refer to this single AccelerationRecorder binding.
    return Preconditions.checkNotNullFromProvides(instance.provideSensorReader(sensorManager, accelerometer, filter, clock, config));
  }
}
