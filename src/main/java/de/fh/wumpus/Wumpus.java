package de.fh.wumpus;

import de.fh.game.gridBased.GridBasedLevel;
import de.fh.game.gridBased.GridEntity;
import de.fh.game.gridBased.Tile;
import de.fh.wumpus.GUI.WumpusContextMenu;
import de.fh.wumpus.enums.WumpusActionEffect;
import de.fh.wumpus.enums.WumpusTileType;

import javafx.scene.control.ContextMenu;

/**
 * A wumpus on the grid, driven by one of the wumpus bots. Walls, pits and other wumpi block it; a
 * wumpus moving onto the hunter kills it.
 */
public class Wumpus extends GridEntity {
	private static final long serialVersionUID = 1L;

	public Wumpus(int x, int y, GridBasedLevel level) {
		super("wumpus", x, y, Direction.EAST, level);
	}

	/**
	 * @return whether the tile ahead can be entered
	 */
	public boolean canGoForward() {
		return canPass(getTileAhead());
	}

	@Override
	public WumpusActionEffect goForward() {
		Tile destination = getTileAhead();
		if (!canPass(destination))
			return WumpusActionEffect.MOVING_NOT_POSSIBLE;

		WumpusActionEffect effect = WumpusActionEffect.MOVING_SUCCESSFUL;
		if (destination.getEntity() instanceof Hunter) {
			// The hunter dies and leaves the board to the wumpus.
			destination.getEntity().die();
			effect = WumpusActionEffect.HUNTER_KILLED;
		}

		level.getTileAt(x, y).setEntity(null);
		destination.setEntity(this);
		x += dir == Direction.EAST ? 1 : (dir == Direction.WEST ? -1 : 0);
		y += dir == Direction.SOUTH ? 1 : (dir == Direction.NORTH ? -1 : 0);
		return effect;
	}

	private Tile getTileAhead() {
		// y grows southwards: facing SOUTH gives offset (0, 1), NORTH gives (0, -1).
		int xOffset = dir == Direction.EAST ? 1 : (dir == Direction.WEST ? -1 : 0);
		int yOffset = dir == Direction.SOUTH ? 1 : (dir == Direction.NORTH ? -1 : 0);
		return level.getTileAt(x + xOffset, y + yOffset);
	}

	@Override
	public boolean canPass(Tile tile) {
		return tile.getType() != WumpusTileType.WALL && tile.getType() != WumpusTileType.PIT
				&& !(tile.getEntity() instanceof Wumpus);
	}

	@Override
	public ContextMenu getContextMenu(boolean gameRunning) {
		return new WumpusContextMenu(this);
	}

	/**
	 * null: a wumpus is saved under its bot's acronym.
	 */
	@Override
	public String getAcronym() {
		return null;
	}
}
