/*
 * Provides the tracker's shared broadcast receiver, message channel and clock, each built once per
 * component.
 */
package de.solvaren.tracker.di.modules

import dagger.Module
import dagger.Provides
import de.solvaren.tracker.Settings
import de.solvaren.tracker.timer.RealTimeSource
import de.solvaren.tracker.callbacks.MessageQueue
import de.solvaren.tracker.callbacks.Messenger
import de.solvaren.tracker.clock.TimeController
import de.solvaren.tracker.internal.receivers.LocationServiceReceiver
import javax.inject.Singleton

@Module
internal class TrackerModule(private val settings: Settings) {

    @Singleton
    @Provides
    fun provideLocationServiceReceiver(): LocationServiceReceiver {
        return LocationServiceReceiver()
    }

    @Singleton
    @Provides
    fun provideEventQueue(): Messenger {
        // One MessageQueue is wrapped per component, so every Messenger injection feeds the same
        // queue.
        return Messenger(MessageQueue())
    }

    @Singleton
    @Provides
    fun provideTimeController(): TimeController {
        // Time is read through the RealTimeSource singleton.
        return TimeController(RealTimeSource.getInstance())
    }
}
