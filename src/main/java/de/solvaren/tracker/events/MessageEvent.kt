/*
 * Event holding a BaseEvent type and a map of string-keyed attributes; both properties are
 * private.
 */
package de.solvaren.tracker.events

import de.solvaren.tracker.internal.core.events.BaseEvent

data class MessageEvent(private val type: BaseEvent.Type, private val attributes: Map<String, Any>)
