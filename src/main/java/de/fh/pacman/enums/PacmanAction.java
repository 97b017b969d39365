package de.fh.pacman.enums;

import de.fh.game.IEntityAction;

/**
 * Actions pacman can take; isMove separates the four directional moves from QUIT_GAME and WAIT.
 */
public enum PacmanAction implements IEntityAction {
	GO_NORTH,
	GO_WEST,
	GO_EAST,
	GO_SOUTH,
	/**
	 * QUIT_GAME precedes WAIT here, the reverse of GhostAction, so ordinals differ between the two
	 * enums.
	 */
	QUIT_GAME,
	WAIT;

	/**
	 * @return if the action is a move action
	 */
	public boolean isMove() {

		switch (this) {
			case GO_NORTH:
				return true;
			case GO_WEST:
				return true;
			case GO_EAST:
				return true;
			case GO_SOUTH:
				return true;
			default:
				return false;
		}
	}
}
