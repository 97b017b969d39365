package de.fh.pacman;

import de.fh.game.gridBased.GridBasedLevel;
import de.fh.game.gridBased.GridBasedLevelParser;
import de.fh.pacman.enums.PToolType;

/**
 * Pacman level parser: every cell is applied with the PToolType of the same acronym.
 * @see GridBasedLevelParser
 * @see PToolType
 */
public class PacmanLevelParser extends GridBasedLevelParser {

	/**
	 * Accepts a plain acronym (E, W, D, also P for a Pacman facing east), or "acronym,direction"
	 * for an entity, where direction is "null" or the name of a GridEntity.Direction constant.
	 */
	@Override
	protected void placeType(String acronym, int x, int y) {
		placeTool(PToolType.values(), acronym, x, y);
	}

	@Override
	protected GridBasedLevel newLevel(int width, int height) {
		return new PacmanLevel(width, height);
	}
}
