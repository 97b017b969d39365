/*
 * Moves a wumpus can choose; Bot_WumpusHunter returns every constant except QUIT_GAME.
 */
package de.fh.wumpus.enums;

import de.fh.game.IEntityAction;

public enum WumpusAction implements IEntityAction {
	GO_FORWARD, TURN_LEFT, TURN_RIGHT, SIT, QUIT_GAME;
}
