/*
 * Outcomes reported to a hunter after an action, from movement results to game-level events.
 */
package de.fh.wumpus.enums;

import de.fh.game.IActionEffect;

public enum HunterActionEffect implements IActionEffect{
	GAME_INITIALIZED,
	GAME_OVER,
	NO_MORE_SHOOTS,
	BUMPED_INTO_WALL,
	WUMPUS_KILLED,
	GOLD_FOUND,
	MOVEMENT_SUCCESSFUL,
	BUMPED_INTO_HUNTER;
}
