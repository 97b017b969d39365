package de.fh.wumpus;

import de.fh.game.gridBased.GridBasedLevel;
import de.fh.game.gridBased.GridEntity;
import de.fh.game.gridBased.IBot;
import de.fh.game.gridBased.Tile;
import de.fh.game.gridBased.TileTool;
import de.fh.wumpus.bots.Bot_WumpusHunter;
import de.fh.wumpus.bots.Bot_WumpusPassive;
import de.fh.wumpus.bots.Bot_WumpusRandom;
import de.fh.wumpus.enums.WumpusTileType;

/**
 * Wumpus level:<br>
 * <str>Holds tiles, entities and bots</str><br>
 * <str>Can create specific entities for the tiles</str>
 * @see GridBasedLevel
 * @see Tile
 * @see GridEntity
 * @see IBot
 */
public class WumpusLevel extends GridBasedLevel {

	private static final long serialVersionUID = 1L;

	/**
	 * Creates a new Wumpus-level and fills the tiles
	 * @param width
	 * @param height
	 */
	public WumpusLevel(int width, int height) {
		// Every border cell becomes a wall and every inner cell starts empty. For example, a 4 x 3
		// level leaves only (1,1) and (2,1) free. Width and height must be at least 1.
		super(width, height);
		
		//fill all tiles with empty tiles
		for (int x = 0; x < width; x++) {
			for (int y = 0; y < height; y++) {
				tiles[x][y] = new Tile(WumpusTileType.EMPTY);
			}
		}
		
		//place walls at top and bottom
		for (int x = 0; x < width; x++) {
			tiles[x][0].setType(WumpusTileType.WALL);
			tiles[x][height-1].setType(WumpusTileType.WALL);
		}
		
		//place walls on left and right
		for (int y = 0; y < height; y++) {
			tiles[0][y].setType(WumpusTileType.WALL);
			tiles[width-1][y].setType(WumpusTileType.WALL);
		}
	}

	/**
	 * Special implementation: creates agents and bots if needed
	 */
	@Override
	public void useTool(TileTool selectedTool, int x, int y) {
		// Border cells are ignored so the wall ring can never be edited or removed.
		if (x <= 0 || y <= 0 || x >= getWidth() -1	|| y >= getHeight() - 1)
			return; // outside level or edge
			
		WumpusTileType type = selectedTool.getTileType(); // get type
		// Clearing the entity and the bot at this cell first keeps at most one entity per cell.
		Tile tile = tiles[x][y];

		// delete entity or bot at place
		entities.removeIf(e -> e.getX() == x && e.getY() == y); // delete entity if needed
		bots.removeIf(b -> b.getEntity().getX() == x && b.getEntity().getY() == y); // delete the bot whose entity is at the specific place
		
		// Entity tools keep the tile's type unless it is a wall or pit, which would otherwise hold
		// the new entity.
		if (tile.getType() == WumpusTileType.WALL || tile.getType() == WumpusTileType.PIT) {
			tile.setType(WumpusTileType.EMPTY); // remove wall or pit
		}
		
		tile.setEntity(null);  // delete entity of the tile, in case the tool wont define an entity itself
		
		// Each Wumpus tool adds the entity plus a bot driving it, and the bot class sets the
		// Wumpus's behaviour. A hunter gets no bot.
		switch (type) { // special cases where an entity or bot will be needed
			case HUNTER:
				Hunter hunter = new Hunter(x, y, this);

				tile.setEntity(hunter);
				entities.add(hunter);
				break;
			case WUMPUS_PASSIVE:
				Wumpus w1 = new Wumpus(x, y, this);
				tile.setEntity(w1);
				entities.add(w1);
				
				Bot_WumpusPassive botP = new Bot_WumpusPassive(w1);
				bots.add(botP);
				break;
			case WUMPUS_RANDOM:
				Wumpus w2 = new Wumpus(x, y, this);
				tile.setEntity(w2);
				entities.add(w2);
				
				Bot_WumpusRandom botR = new Bot_WumpusRandom(w2);
				bots.add(botR);
				break;
			case WUMPUS_HUNTER:
				Wumpus w3 = new Wumpus(x, y, this);
				tile.setEntity(w3);
				entities.add(w3);
				
				Bot_WumpusHunter botH = new Bot_WumpusHunter(w3);
				bots.add(botH);
				break;
				
				
			// ------------------------------
			// Tiles that can be set normally
			default:
				tile.setType(type);
				tile.setEntity(null);
			}
		}
}
