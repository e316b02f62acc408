/*
 * Subscribes to Play Services activity-transition updates for entering five activity types,
 * delivered through a PendingIntent and returned as ActivityTransitionBusEvent on the event bus.
 * Each transition not yet seen, judged by elapsed realtime stored in Session, is converted to an
 * AndroidActivityTransition with synced time and saved asynchronously. A moving transition is kept
 * as pending and starts the state controller's idle request and the tracking timer. The next tick
 * sends it through EventTransmitter once. A non-moving transition stops the timer and the state
 * controller and drops any pending one.
 */
package de.solvaren.tracker.internal.tracking.activity

import android.app.PendingIntent
import com.google.android.gms.location.ActivityRecognitionClient
import com.google.android.gms.location.ActivityTransition
import com.google.android.gms.location.ActivityTransitionEvent
import com.google.android.gms.location.ActivityTransitionRequest
import com.google.android.gms.location.DetectedActivity
import dagger.Lazy
import de.solvaren.tracker.tracking.util.EventPublisher
import de.solvaren.tracker.tracking.util.TrackingConfig
import de.solvaren.tracker.settings.Session
import de.solvaren.tracker.clock.TimeController
import de.solvaren.tracker.filters.EventTransmitter
import de.solvaren.tracker.control.TrackingController2
import de.solvaren.tracker.dispatch.ContextProvider
import de.solvaren.tracker.event.factory.EventStorage
import de.solvaren.tracker.events.ActivityTransitionBusEvent
import de.solvaren.tracker.internal.core.events.batch.AndroidActivityTransition
import de.solvaren.tracker.timer.ClockTickListener
import de.solvaren.tracker.timer.TrackingTimer
import de.solvaren.tracker.tracking.mapping.ActivityMapper
import javax.inject.Inject
import javax.inject.Named
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

@Singleton
internal class ActivityTransitionTracker @Inject constructor(
    @Named("ActivityTransition")
    private val transitionPendingIntent: PendingIntent,
    private val stateController: Lazy<TrackingController2>,
    private val eventRepository: EventStorage,
    private val timeController: TimeController,
    private val wakeUpModule: EventTransmitter,
    private val activityClient: ActivityRecognitionClient,
    private val asyncTimer: TrackingTimer,
    private val eventBus: EventPublisher,
    private val session: Session,
    contextProvider: ContextProvider
) : ClockTickListener {

    /**
     * SupervisorJob keeps one failed save from cancelling the other launched saves, and saves run
     * on the main context.
     */
    private val scope: CoroutineScope =
        CoroutineScope(SupervisorJob() + contextProvider.mainContext)
    /**
     * Holds the moving transition still waiting for a tick, and is null when none is pending or it
     * was already sent.
     */
    private var currentTransition: AndroidActivityTransition? = null
    private val transitionRequest: ActivityTransitionRequest = buildRequest()

    /**
     * Guards startTracking so that the bus registration and the update request happen only once
     * per start.
     */
    var isActive: Boolean = false
        private set

    /**
     * Only ENTER transitions are requested, so leaving an activity arrives only as entering the
     * next one.
     */
    private fun buildRequest(): ActivityTransitionRequest {
        val transitions = ArrayList<ActivityTransition>()
        // Enter transitions for each tracked activity type.
        transitions += buildTransition(DetectedActivity.WALKING)
        transitions += buildTransition(DetectedActivity.RUNNING)
        transitions += buildTransition(DetectedActivity.ON_BICYCLE)
        transitions += buildTransition(DetectedActivity.IN_VEHICLE)
        transitions += buildTransition(DetectedActivity.STILL)
        return ActivityTransitionRequest(transitions)
    }

    private fun requestUpdates() {
        activityClient.requestActivityTransitionUpdates(
            transitionRequest,
            transitionPendingIntent
        )
    }

    /**
     * Asks the controller for idle before the timer starts, and passes this tracker as listener so
     * tick runs every active interval.
     */
    private fun startTimer() {
        stateController.get().requestIdle()
        asyncTimer.startTimer(TrackingConfig.INSTANCE.activeInterval, this)
    }

    /**
     * Stopping the timer also stops the state controller, so every non-moving transition and
     * stopTracking end both.
     */
    private fun stopTimer() {
        asyncTimer.stopTimer()
        stateController.get().stop()
    }

    private fun removeUpdates() {
        activityClient.removeActivityTransitionUpdates(
            transitionPendingIntent
        )
    }

    fun startTracking() {
        if (isActive) {
            return
        }
        isActive = true
        // Registering before requesting updates lets the subscriber exist before transition
        // results can arrive.
        eventBus.register(this)
        requestUpdates()
    }

    fun stopTracking() {
        isActive = false
        removeUpdates()
        stopTimer()
        eventBus.unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onActivityTransitionEvent(event: ActivityTransitionBusEvent) {
        // Only the single last handled timestamp is compared. With stored 5,000,000,000 ns and a
        // batch at 5,000,000,000 and 7,000,000,000, only the second is handled, and then
        // 7,000,000,000 is stored.
        for (transitionEvent in event.result.transitionEvents) {
            // Skips the event that was already handled last.
            if (session.activityTransitionTimeNano == transitionEvent.elapsedRealTimeNanos) {
                continue
            }
            handleTransitionEvent(transitionEvent)
        }
    }

    /**
     * The pending transition is sent once and cleared, so later ticks do nothing until a new
     * moving transition arrives.
     */
    override fun tick() {
        val transition = currentTransition
        if (transition != null) {
            wakeUpModule.handleEvent(transition)
            currentTransition = null
        }
    }

    private fun handleTransitionEvent(transitionEvent: ActivityTransitionEvent) {
        val transition = convertEvent(transitionEvent)
        // The timestamp is stored before the save is launched, so a redelivered event is skipped
        // even while its save is still running.
        session.activityTransitionTimeNano = transitionEvent.elapsedRealTimeNanos
        scope.launch {
            eventRepository.saveEvent(transition)
        }
        // This runs without waiting for the save, so the timer can start before the event is in
        // storage.
        updateCurrentTransition(transition)
    }

    private fun convertEvent(transitionEvent: ActivityTransitionEvent): AndroidActivityTransition {
        val activityType = ActivityMapper.INSTANCE.toActivity(transitionEvent.activityType)
        val transitionType = ActivityMapper.INSTANCE.toTransition(transitionEvent.transitionType)
        // Integer division truncates: 12,345,678,901 ns becomes 12,345 ms.
        val elapsedRealTimeMillis = transitionEvent.elapsedRealTimeNanos / 1000000
        val trackingTimeMillis = timeController.toSyncedTime(elapsedRealTimeMillis)
        return AndroidActivityTransition(trackingTimeMillis,
            activityType,
            transitionType
        )
    }

    /**
     * Pending transitions are only ever moving ones, so a non-null pending transition always fails
     * the isMoving comparison. With WALKING pending, a following IN_VEHICLE is saved but neither
     * replaces it nor restarts the timer until tick clears it.
     */
    private fun updateCurrentTransition(transition: AndroidActivityTransition) {
        if (!transition.isMoving) {
            stopTimer()
            currentTransition = null
        } else {
            val oldTransition = currentTransition
            if (oldTransition == null || oldTransition.isMoving != transition.isMoving) {
                currentTransition = transition
                startTimer()
            }
        }
    }

    private fun buildTransition(activityType: Int): ActivityTransition {
        return ActivityTransition.Builder()
            .setActivityType(activityType)
            .setActivityTransition(
                ActivityTransition.ACTIVITY_TRANSITION_ENTER
            ).build()
    }
}
