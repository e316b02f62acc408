/*
 * Schedules a periodic battery-check job with WorkManager and, while it is scheduled, listens on
 * the event bus for battery events, saving each event's battery reading and settings to event
 * storage. schedule() registers this object as a subscriber before enqueuing, and cancel() removes
 * the job and then unregisters, so the two calls are meant to be paired. The enqueue policy
 * depends on a version flag stored in the session.
 */
package de.solvaren.tracker.internal.work

import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.PeriodicWorkRequest
import androidx.work.PeriodicWorkRequestBuilder
import androidx.work.WorkManager
import de.solvaren.tracker.settings.Session
import de.solvaren.tracker.dispatch.ContextProvider
import de.solvaren.tracker.tracking.util.EventPublisher
import de.solvaren.tracker.event.factory.EventStorage
import de.solvaren.tracker.events.BatteryBusEvent
import de.solvaren.tracker.internal.core.events.batch.Battery
import de.solvaren.tracker.internal.core.events.batch.BatterySettings
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class BatteryCheckScheduler @Inject constructor(
    private val workManager: WorkManager,
    private val session: Session,
    private val eventRepository: EventStorage,
    private val eventBus: EventPublisher,
    contextProvider: ContextProvider
) {

    /**
     * The SupervisorJob keeps one failed save from cancelling the scope, so later saves can still
     * launch; coroutines start on the provider's main context.
     */
    private val coroutineScope = CoroutineScope(SupervisorJob() + contextProvider.mainContext)

    private fun createPeriodicRequest(): PeriodicWorkRequest {
        // Repeats every 30 minutes with a 15-minute flex window, so each run falls within the last
        // 15 minutes of its period.
        return PeriodicWorkRequestBuilder<BatteryCheckerWorker>(30, TimeUnit.MINUTES, 15, TimeUnit.MINUTES)
            .build()
    }

    fun schedule() {
        eventBus.register(this)

        val request = createPeriodicRequest()
        val policy = resolvePolicy()

        workManager.enqueueUniquePeriodicWork(UNIQUE_WORK_NAME, policy, request)
    }

    fun cancel() {
        workManager.cancelUniqueWork(UNIQUE_WORK_NAME)
        eventBus.unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onBatteryEvent(event: BatteryBusEvent) {
        sendBatteryEvent(event.battery)
        // Each event produces two saves, each launched in its own coroutine, so the order in which
        // they finish is not fixed.
        sendBatterySettings(event.batterySettings)
    }

    private fun sendBatteryEvent(battery: Battery) {
        coroutineScope.launch { eventRepository.saveEvent(battery) }
    }

    private fun sendBatterySettings(settings: BatterySettings) {
        coroutineScope.launch { eventRepository.saveEvent(settings) }
    }

    // Replaces any existing schedule once, afterwards keeps it
    private fun resolvePolicy(): ExistingPeriodicWorkPolicy {
        // Example: a stored version of 0 returns REPLACE and writes 1, so every later call returns
        // KEEP and leaves the existing schedule as it is.
        return if (session.batteryCheckerWorkerVersion < 1) {
            session.batteryCheckerWorkerVersion = 1
            ExistingPeriodicWorkPolicy.REPLACE
        } else {
            ExistingPeriodicWorkPolicy.KEEP
        }
    }

    companion object {
        private const val UNIQUE_WORK_NAME = "solvaren_tracker_battery_checker_work"
    }

}
