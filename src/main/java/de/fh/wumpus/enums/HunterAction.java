/*
 * Actions a hunter can request, including grabbing, shooting and quitting the game.
 */
package de.fh.wumpus.enums;

import de.fh.game.IEntityAction;

public enum HunterAction implements IEntityAction {
	GO_FORWARD, TURN_LEFT, TURN_RIGHT, SIT, GRAB, SHOOT, QUIT_GAME;
}
