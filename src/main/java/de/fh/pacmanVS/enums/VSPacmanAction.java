package de.fh.pacmanVS.enums;

import de.fh.game.IEntityAction;

/**
 * What a VSPacman can do in one turn.
 */
public enum VSPacmanAction implements IEntityAction {
	GO_NORTH,
	GO_WEST,
	GO_EAST,
	GO_SOUTH,
	QUIT_GAME,
	WAIT;
}
