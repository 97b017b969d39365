package de.fh.wumpus;

import de.fh.game.gridBased.GridBasedLevel;
import de.fh.game.gridBased.GridBasedLevelParser;
import de.fh.game.gridBased.GridEntity;
import de.fh.game.gridBased.TileTool;
import de.fh.wumpus.enums.WumpusTileType;

/**
 * Simple wumpus-level parser that knows all tiletypes of Wumpus
 * @see GridBasedLevelParser
 * @see WumpusTileType
 */
public class WumpusLevelParser extends GridBasedLevelParser {

	/**
	 * Accepts a plain acronym, or "acronym,direction" where direction is "null" or the name of a
	 * GridEntity.Direction constant.
	 */
	@Override
	protected void placeType(String acronym, int x, int y) {
		for (WumpusTileType wtt : WumpusTileType.values()) // search for the acronym
			if (wtt.getAcronym().equals(acronym)) { // if found a matching AN
				level.useTool(new TileTool(wtt), x, y); // use it and return
				return;
			}
			
		// no plain match: acronym carries entity parameters
		String[] entityParam = acronym.split(","); // try find entity
		
		for (WumpusTileType wtt : WumpusTileType.values()) // search for the acronym
			if (wtt.getAcronym().equals(entityParam[0])) { // if found a matching AN
				level.useTool(new TileTool(wtt), x, y); // use it
				break;
			}
		
		// set the direction
		String dir = entityParam[1];
		// An entry without a comma fails at entityParam[1]. An unknown direction name makes
		// valueOf throw IllegalArgumentException.
		level.getEntityAt(x, y).setDir(dir.equals("null") ? null : GridEntity.Direction.valueOf(dir));
		
		
	}

	@Override
	protected GridBasedLevel newLevel(int width, int height) {
		return new WumpusLevel(width, height);
	}
	
}
