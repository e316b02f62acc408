/*
 * Wraps the Play services call that turns a broadcast Intent into a GeofencingEvent, so the
 * receiver gets its parsing through injection.
 */
package de.solvaren.tracker.internal.tracking.geofence;

import android.content.Intent;

import com.google.android.gms.location.GeofencingEvent;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * GeofencingEvent factory
 */
@Singleton
public final class GeofenceEventParser {

    @Inject
    public GeofenceEventParser() {
    }

    public GeofencingEvent parse(Intent intent) {
        return GeofencingEvent.fromIntent(intent);
    }
}
