package testsupport

import android.app.Application
import android.app.PendingIntent
import android.content.Intent
import android.location.Location
import com.google.android.gms.common.internal.safeparcel.SafeParcelable
import com.google.android.gms.common.internal.safeparcel.SafeParcelableSerializer
import com.google.android.gms.location.ActivityTransition
import com.google.android.gms.location.ActivityTransitionEvent
import com.google.android.gms.location.ActivityTransitionResult
import com.google.android.gms.location.Geofence
import com.google.android.gms.location.LocationResult
import com.zenrania.sdk.app.SolvaRenCallback
import de.solvaren.tracker.Settings
import de.solvaren.tracker.SolvaRen
import de.solvaren.tracker.callbacks.Messenger
import de.solvaren.tracker.control.TrackingController2
import de.solvaren.tracker.event.factory.EventStorage
import de.solvaren.tracker.injection.location.LocationTracker
import de.solvaren.tracker.internal.core.events.BaseEvent
import de.solvaren.tracker.internal.core.events.batch.ToggleStandby
import de.solvaren.tracker.persistence.entity.EventEntity
import kotlinx.coroutines.runBlocking
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The device's part for the tracker's inputs: Play services' location fixes, activity
 * transitions and geofence events delivered as Play services delivers them, a process restart,
 * and what the tracker tells its observers and stores.
 */
object Device {

    /** Tracking in battery-saving mode; returns the tracker's feed to its observers from then on. */
    fun trackSavingBattery(app: Application): List<BaseEvent> {
        Host.deviceReady(app)
        SolvaRen.setBatterySavingMode(true)
        SolvaRen.start("token-1")
        // Events sent before this listener is attached, during start, are not in the list.
        return messages()
    }

    /** Standby, as the organizer requests it when the sleep module reports a stay cluster. */
    fun standby() {
        Host.graph<TrackingController2>("trackingController")
            .requestStandby(ToggleStandby.Reason.CLUSTER)
    }

    /** A new process: the app starts the tracker again as SdkApplication does. */
    fun restart(app: Application, callback: SolvaRen.Callback = SolvaRenCallback) {
        // Read before endProcess, which clears the component instance that graph() reads from.
        val settings: Settings = Host.graph("settings")
        Host.endProcess()
        SolvaRen.with(app, settings, callback)
    }

    /** A fused fix taken at elapsedMs on the device's elapsed-realtime clock. */
    fun location(lat: Double, lng: Double, elapsedMs: Long): Location = Location("fused").apply {
        latitude = lat
        longitude = lng
        accuracy = 5f
        // Milliseconds to nanoseconds: 1_500 ms gives 1_500_000_000 ns.
        elapsedRealtimeNanos = elapsedMs * 1_000_000
    }

    /** Play services calls the registered LocationCallback, which is the LocationTracker. */
    fun deliver(vararg locations: Location) {
        // Calls the tracker's callback directly, as Play services would on a new fix.
        Host.graph<LocationTracker>("locationTracker")
            .onLocationResult(LocationResult.create(locations.toList()))
    }

    /** Play services fills in an enter transition and sends the app's PendingIntent. */
    fun transition(app: Application, activity: Int, elapsedNanos: Long) {
        val result = ActivityTransitionResult(listOf(ActivityTransitionEvent(
            activity, ActivityTransition.ACTIVITY_TRANSITION_ENTER, elapsedNanos
        )))
        val fill = Intent()
        // Stored under the extra name Play services uses, so ActivityTransitionResult can read it
        // back from the intent.
        SafeParcelableSerializer.serializeToIntentExtra(result, fill, TRANSITION_RESULT)
        // The fill-in extras are merged into the intent the PendingIntent was made with.
        Host.graph<PendingIntent>("activityTransitionPendingIntent").send(app, 0, fill)
    }

    /** Play services fills in a geofence event (or an error code) and sends the PendingIntent. */
    fun geofence(app: Application, id: String, at: Location, errorCode: Int? = null) {
        val fence = Geofence.Builder().setRequestId(id)
            .setCircularRegion(at.latitude, at.longitude, 100f)
            .setTransitionTypes(Geofence.GEOFENCE_TRANSITION_EXIT)
            .setExpirationDuration(Geofence.NEVER_EXPIRE).build()
        // Each fence goes into the list as its SafeParcelable bytes, as Play services sends it.
        val fill = Intent()
            .putExtra("$GEOFENCE.transition", Geofence.GEOFENCE_TRANSITION_EXIT)
            .putExtra("$GEOFENCE.geofence_list",
                arrayListOf(SafeParcelableSerializer.serializeToBytes(fence as SafeParcelable)))
            .putExtra("$GEOFENCE.triggering_location", at)
        // Without an error code no error extra is put, and the event counts as a normal exit.
        errorCode?.let { fill.putExtra("gms_error_code", it) }
        Host.graph<PendingIntent>("geofencePendingIntent").send(app, 0, fill)
    }

    /** Every event the tracker sends from now on to its in-process observers (the Messenger). */
    fun messages(): List<BaseEvent> {
        // The listener may add from other threads while the test reads; the returned list keeps
        // growing after this returns.
        val seen = CopyOnWriteArrayList<BaseEvent>()
        Host.graph<Messenger>("eventSink").addListener { seen.add(it.event) }
        return seen
    }

    /** The states entered, in order, among the messages. */
    fun states(messages: List<BaseEvent>): List<Any?> =
        messages.filter { it.type == BaseEvent.Type.MachineState }.map { it.properties["state"] }

    /** The stored events of one type, oldest first. */
    fun stored(type: String): List<EventEntity> {
        val storage: EventStorage = Host.graph("eventStorage")
        // At most 100_000 events are loaded before filtering by type, so the limit applies across
        // all types.
        return runBlocking { storage.loadBatch(Long.MAX_VALUE, 100_000) }.filter { it.type == type }
    }

    /** The stored toggles of one kind, "standby" or "tracking", as "state reason". */
    fun toggles(kind: String): Set<String> =
        stored("Toggle" + kind.replaceFirstChar { it.uppercase() }).map {
            // Reads the payload as text: the value after the state key up to the next comma, then
            // the first reason string, so
            // {"toggle_standby_state":true,"toggle_standby_reason":"CLUSTER"} gives "true
            // CLUSTER". The state key must not be the last field.
            val state = it.payload.substringAfter("\"toggle_${kind}_state\":").substringBefore(',')
            state + " " + it.payload.substringAfter("_reason\":\"").substringBefore('"')
        }.toSet()

    private const val TRANSITION_RESULT =
        "com.google.android.location.internal.EXTRA_ACTIVITY_TRANSITION_RESULT"
    private const val GEOFENCE = "com.google.android.location.intent.extra"
}
