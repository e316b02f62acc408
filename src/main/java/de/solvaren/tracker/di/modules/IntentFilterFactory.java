/*
 * Exposes the IntentFilter that IntentModule.provideBatteryFilter builds. It needs no other input,
 * so get() only calls the module and checks for null.
 */
package de.solvaren.tracker.di.modules;

import android.content.IntentFilter;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class IntentFilterFactory implements Factory<IntentFilter> {
  private final IntentModule module;

  public IntentFilterFactory(IntentModule module) {
    this.module = module;
  }

  public static IntentFilterFactory create(IntentModule module) {
    return new IntentFilterFactory(module);
  }

  @Override
  public IntentFilter get() {
    return provideIntentFilter(module);
  }

  public static IntentFilter provideIntentFilter(IntentModule instance) {
    // The module method is provideBatteryFilter, not a method named after this factory's type.
    return Preconditions.checkNotNullFromProvides(instance.provideBatteryFilter());
  }
}
