/*
 * Outcomes reported to a wumpus after an action, covering movement results and game-level events.
 */
package de.fh.wumpus.enums;

import de.fh.game.IActionEffect;

public enum WumpusActionEffect implements IActionEffect{
	GAME_INITIALIZED,
	GAME_OVER,
	MOVING_NOT_POSSIBLE,
	HUNTER_KILLED,
	GOLD_FOUND,
	ACTION_SUCCESSFUL,
	MOVED_AGAINST_WUMPUS,
	MOVING_SUCCESSFUL; 
}
