package de.fh.pacmanVS;

import de.fh.game.gridBased.GridBasedLevel;
import de.fh.game.gridBased.GridBasedLevelParser;
import de.fh.pacmanVS.enums.VSPToolType;

/**
 * Reads Pacman VS levels through the editor tools, whose acronyms match the tile types'.
 */
public class VSPacmanLevelParser extends GridBasedLevelParser {

	/**
	 * Accepts a plain acronym, or "acronym,direction" where direction is "null" or the name of a
	 * GridEntity.Direction constant.
	 */
	@Override
	protected void placeType(String acronym, int x, int y) {
		placeTool(VSPToolType.values(), acronym, x, y);
	}

	@Override
	protected GridBasedLevel newLevel(int width, int height) {
		return new VSPacmanLevel(width, height);
	}
}
