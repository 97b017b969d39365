/*
 * The kinds of game event, from becoming startable to being stopped.
 */
package de.fh.game.event;

public enum GameEventType {
	GAME_STARTABLE, GAME_UNSTARTABLE, GAME_STARTED, GAME_OVER, GAME_STOPPED
}
