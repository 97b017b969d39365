package de.fh.pacmanVS;

import de.fh.game.gridBased.GridBasedLevel;
import de.fh.game.gridBased.GridBasedLevelParser;
import de.fh.game.gridBased.GridEntity;
import de.fh.game.gridBased.TileTool;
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
		String[] entityParam = acronym.split(",");
		for (VSPToolType type : VSPToolType.values()) {
			if (type.getAcronym().equals(entityParam[0])) {
				level.useTool(new TileTool(type), x, y);
				break;
			}
		}

		if (entityParam.length > 1) {
			String dir = entityParam[1];
			level.getEntityAt(x, y).setDir(dir.equals("null") ? null : GridEntity.Direction.valueOf(dir));
		}
	}

	@Override
	protected GridBasedLevel newLevel(int width, int height) {
		return new VSPacmanLevel(width, height);
	}
}
