package de.fh.pacmanVS.enums;

import de.fh.game.IActionEffect;

/**
 * Result of a VSPacman's action, told to its agent after each move.
 */
public enum VSPacmanActionEffect implements IActionEffect {
	GAME_INITIALIZED,
	GAME_OVER,
	MOVEMENT_SUCCESSFUL,
	BUMPED_INTO_WALL,
	BUMPED_INTO_TEAMMATE,
	DIED,
	PACMAN_EATEN,
	DOT_EATEN;
}
