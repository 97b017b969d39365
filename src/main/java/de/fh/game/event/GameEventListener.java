/*
 * A callback through which a GameEvent reaches its receiver.
 */
package de.fh.game.event;

public interface GameEventListener {
	void handle(GameEvent event);
}
