package de.fh.pacmanVS;

import de.fh.game.gridBased.GridBasedLevel;
import de.fh.game.gridBased.Tile;
import de.fh.game.gridBased.TileTool;
import de.fh.pacmanVS.bots.VSBot_Random;
import de.fh.pacmanVS.enums.VSPToolType;
import de.fh.pacmanVS.enums.VSPacmanTileType;

/**
 * Pacman VS level: the left half (x < width/2) is Blue's, the right half Red's. A new level is
 * empty inside a ring of walls.
 */
public class VSPacmanLevel extends GridBasedLevel {

	private static final long serialVersionUID = 1L;

	public VSPacmanLevel(int width, int height) {
		super(width, height);
		fillWithWallRing(VSPacmanTileType.EMPTY, VSPacmanTileType.WALL);
	}

	/**
	 * EMPTY, WALL and DOT set the tile type; BOT_R places a VSPacman with a random bot on an empty
	 * tile. Any entity and bot at the cell are removed first. The wall ring cannot be edited.
	 */
	@Override
	public void useTool(TileTool selectedTool, int x, int y) {
		if (x <= 0 || y <= 0 || x >= getWidth() - 1 || y >= getHeight() - 1)
			return;

		VSPToolType type = selectedTool.getTileType();
		Tile tile = tiles[x][y];

		entities.removeIf(e -> e.getX() == x && e.getY() == y);
		bots.removeIf(b -> b.getEntity().getX() == x && b.getEntity().getY() == y);
		tile.setEntity(null);

		switch (type) {
			case BOT_R:
				// The bot stands on an empty tile, so the level file's bot cell keeps all there is.
				tile.setType(VSPacmanTileType.EMPTY);
				VSPacman vsp = new VSPacman(x, y, this);
				tile.setEntity(vsp);
				entities.add(vsp);
				bots.add(new VSBot_Random(vsp));
				break;
			case WALL:
				tile.setType(VSPacmanTileType.WALL);
				break;
			case DOT:
				tile.setType(VSPacmanTileType.DOT);
				break;
			default:
				tile.setType(VSPacmanTileType.EMPTY);
		}
	}

	/**
	 * @param blue true for Blue's (left) half, false for Red's (right) half
	 * @return true when no DOT or GHOST_AND_DOT tile is left in that half
	 */
	public boolean noMoreDots(boolean blue) {
		int fromX = blue ? 0 : getWidth() / 2;
		int toX = blue ? getWidth() / 2 : getWidth();
		for (int x = fromX; x < toX; x++) {
			for (int y = 0; y < getHeight(); y++) {
				if (tiles[x][y].getType() == VSPacmanTileType.DOT || tiles[x][y].getType() == VSPacmanTileType.GHOST_AND_DOT)
					return false;
			}
		}
		return true;
	}
}
