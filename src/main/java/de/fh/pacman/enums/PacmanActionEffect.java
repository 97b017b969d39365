package de.fh.pacman.enums;

import de.fh.game.IActionEffect;

/**
 * Outcomes reported for an action, from game start and end to movement results.
 */
public enum PacmanActionEffect implements IActionEffect {
	GAME_INITIALIZED,
	GAME_OVER,
	BUMPED_INTO_WALL,
	DOT_EATEN,
	MOVEMENT_SUCCESSFUL,
	BUMPED_INTO_PACMAN
	;
}
