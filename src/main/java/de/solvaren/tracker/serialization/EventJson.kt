/*
 * Builds one shared Json instance that reads and writes TrackerEvent values polymorphically. A
 * serializers module registers each listed event class under TrackerEvent, and the lazily created
 * Json uses it with a "type" discriminator field.
 */
package de.solvaren.tracker.serialization

import de.solvaren.tracker.internal.core.events.TrackerEvent
import de.solvaren.tracker.internal.core.events.batch.Acceleration
import de.solvaren.tracker.internal.core.events.batch.AndroidActivityTransition
import de.solvaren.tracker.internal.core.events.batch.Battery
import de.solvaren.tracker.internal.core.events.batch.BatterySettings
import de.solvaren.tracker.internal.core.events.batch.Connectivity
import de.solvaren.tracker.internal.core.events.batch.Debug
import de.solvaren.tracker.internal.core.events.batch.GeofenceCreate
import de.solvaren.tracker.internal.core.events.batch.GeofenceTrigger
import de.solvaren.tracker.internal.core.events.batch.ToggleStandby
import de.solvaren.tracker.internal.core.events.batch.ToggleTracking
import de.solvaren.tracker.internal.core.events.batch.Waypoint
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.modules.SerializersModule
import kotlinx.serialization.modules.polymorphic
import kotlinx.serialization.serializer

@Singleton
open class EventJson @Inject constructor() {

    /**
     * Only subclasses registered here can be encoded or decoded as a TrackerEvent; an unknown
     * "type" value or unregistered class throws a SerializationException.
     */
    private val serializersModule = SerializersModule {
        polymorphic(TrackerEvent::class) {
            // serializer() infers the concrete class from the expected KSerializer type, so each
            // listed class must be @Serializable.
            subclass(Acceleration::class, serializer())
            subclass(AndroidActivityTransition::class, serializer())
            subclass(Battery::class, serializer())
            subclass(BatterySettings::class, serializer())
            subclass(Connectivity::class, serializer())
            subclass(Debug::class, serializer())
            subclass(GeofenceCreate::class, serializer())
            subclass(GeofenceTrigger::class, serializer())
            subclass(ToggleStandby::class, serializer())
            subclass(ToggleTracking::class, serializer())
            subclass(Waypoint::class, serializer())
        }
    }

    private val jsonLazy: Json by lazy {
        Json {
            serializersModule = this@EventJson.serializersModule
            // The key sits beside the event's own fields, so no event may serialize a property
            // named "type".
            classDiscriminator = "type"
        }
    }

    /**
     * Open so a subclass can return a differently configured Json; toJsonElement reads through
     * this getter.
     */
    open val json: Json
        get() = jsonLazy

    /**
     * Throws if the text is not well-formed JSON; the result is a generic tree with no event class
     * resolved.
     */
    fun toJsonElement(string: String): JsonElement {
        return json.parseToJsonElement(string)
    }

}
