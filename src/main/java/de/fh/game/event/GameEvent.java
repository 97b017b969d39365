/*
 * An immutable event whose only content is its GameEventType.
 */
package de.fh.game.event;

public class GameEvent {
	private final GameEventType gameEventType;

	public GameEvent(GameEventType gameEventType) {
		this.gameEventType = gameEventType;
	}

	public GameEventType getGameEventType() {
		return gameEventType;
	}
}
