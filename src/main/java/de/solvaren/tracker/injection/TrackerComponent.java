/*
 * Declares the singleton-scoped graph assembled from six modules; its inject methods come from
 * AppInjector, and TrackerComponentImpl implements it, built through its Builder.
 */
package de.solvaren.tracker.injection;

import dagger.Component;

import de.solvaren.tracker.di.modules.AppModule;
import de.solvaren.tracker.di.modules.AppModule2;
import de.solvaren.tracker.di.modules.IntentModule;
import de.solvaren.tracker.di.modules.NetworkModule;
import de.solvaren.tracker.di.modules.ServicesModule;
import de.solvaren.tracker.di.modules.TrackerModule;

import javax.inject.Singleton;

@Component(modules = {
    AppModule.class,
    TrackerModule.class,
    ServicesModule.class,
    NetworkModule.class,
    AppModule2.class,
    IntentModule.class})
@Singleton
public interface TrackerComponent extends AppInjector {
}
