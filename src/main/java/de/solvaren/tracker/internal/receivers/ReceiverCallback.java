/*
 * Single-method callback that receives a MessageEvent to handle.
 */
package de.solvaren.tracker.internal.receivers;

import de.solvaren.tracker.events.MessageEvent;

public interface ReceiverCallback {

    void handle(MessageEvent event);

}
