/*
 * Turns a geofence broadcast into a GeofenceTriggerBusEvent on the event publisher. onReceive
 * drops any intent whose action is missing or differs. Only then does it inject its four fields,
 * parse the intent and either log the error code or build the event. buildEvent produces one
 * GeofenceTrigger per triggering geofence, and every trigger in the batch shares the same
 * timestamp, reason and triggering latitude and longitude.
 */
package de.solvaren.tracker.internal.tracking.geofence;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.location.Location;

import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingEvent;

import de.solvaren.tracker.tracking.util.EventPublisher;
import de.solvaren.tracker.events.GeofenceTriggerBusEvent;
import de.solvaren.tracker.di.Tracker;
import de.solvaren.tracker.factories.EventLogger;
import de.solvaren.tracker.clock.TimeController;
import de.solvaren.tracker.internal.core.events.batch.GeofenceTrigger;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.inject.Inject;

public final class GeofenceScannerReceiver extends BroadcastReceiver {

    /**
     * Fields stay null until Tracker injects them inside onReceive, so no code may use them before
     * that call.
     */
    @Inject
    protected GeofenceEventParser geofenceEventParser;

    @Inject
    protected EventPublisher eventRecorder;

    @Inject
    protected TimeController clock;

    @Inject
    protected EventLogger logger;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || intent.getAction() == null || !intent.getAction().equals("de.solvaren.tracker.action.GEOFENCE_TRIGGERED")) {
            return;
        }

        // Injection comes after the action check, so intents that are dropped never touch the
        // dependency graph.
        Tracker.getInstance().inject(this);

        GeofencingEvent geofencingEvent = this.geofenceEventParser.parse(intent);
        // A failed event is logged with its numeric code and then dropped, so nothing is posted
        // for it.
        if (geofencingEvent.hasError()) {
            final int errorCode = geofencingEvent.getErrorCode();
            final String errorMessage = String.format(Locale.getDefault(), "GeofencingEvent error code: %d", errorCode);
            logger.log(EventLogger.Topic.GEOFENCE, errorMessage);
            return;
        }

        // The clock value is read once here, so all triggers from one broadcast carry an identical
        // timestamp.
        final GeofenceTriggerBusEvent geofenceEvent = buildEvent(geofencingEvent, this.clock.currentTime());
        this.eventRecorder.post(geofenceEvent);
    }

    private GeofenceTriggerBusEvent buildEvent(GeofencingEvent geofencingEvent, long timestamp) {
        final Location triggeringLocation = geofencingEvent.getTriggeringLocation();
        final List<Geofence> triggeringGeofences = geofencingEvent.getTriggeringGeofences();
        final GeofenceTrigger.Reason reason = toReason(geofencingEvent.getGeofenceTransition());

        final List<GeofenceTrigger> triggers = new ArrayList<>();
        // An empty geofence list yields a bus event with an empty trigger list. For example, two
        // geofences entered at once give two ENTER triggers with the same coordinates and
        // different request ids.
        for (Geofence geofence : triggeringGeofences) {
            String identifier = geofence.getRequestId();
            GeofenceTrigger trigger = new GeofenceTrigger(
                    timestamp,
                    identifier,
                    reason,
                    triggeringLocation.getLatitude(),
                    triggeringLocation.getLongitude(),
                    null
            );
            triggers.add(trigger);
        }

        return new GeofenceTriggerBusEvent(triggers);
    }

    /**
     * Maps the three Play services transition constants to Reason values. Any other value throws
     * IllegalArgumentException, and that exception propagates out of onReceive.
     */
    private GeofenceTrigger.Reason toReason(int transition) {
        switch (transition) {
            case Geofence.GEOFENCE_TRANSITION_ENTER:
                return GeofenceTrigger.Reason.ENTER;

            case Geofence.GEOFENCE_TRANSITION_EXIT:
                return GeofenceTrigger.Reason.EXIT;

            case Geofence.GEOFENCE_TRANSITION_DWELL:
                return GeofenceTrigger.Reason.DWELL;

            default:
                throw new IllegalArgumentException("Invalid geofence transition id");
        }
    }
}
