package de.fh.pacman;

import de.fh.game.gridBased.GridBasedLevel;
import de.fh.game.gridBased.GridEntity;
import de.fh.game.gridBased.IBot;
import de.fh.game.gridBased.Tile;
import de.fh.game.gridBased.TileTool;
import de.fh.pacman.bots.Bot_GhostEager;
import de.fh.pacman.bots.Bot_GhostHunter;
import de.fh.pacman.bots.Bot_GhostPassive;
import de.fh.pacman.bots.Bot_GhostRandom;
import de.fh.pacman.enums.GhostType;
import de.fh.pacman.enums.PToolType;
import de.fh.pacman.enums.PacmanTileType;
import de.fh.util.Vector2;

import java.util.ArrayList;
import java.util.List;

/**
 * Pacman level: tiles of PacmanTileType, the Pacmans placed in the editor and the ghosts with
 * their bots.
 * @see GridBasedLevel
 */
public class PacmanLevel extends GridBasedLevel {

	private static final long serialVersionUID = 1L;

	/**
	 * Creates an empty level inside a ring of walls.
	 */
	public PacmanLevel(int width, int height) {
		super(width, height);
		// The ghost bots index their neighbours unchecked, so the border stays a wall.
		fillWithWallRing(PacmanTileType.EMPTY, PacmanTileType.WALL);
	}

	/**
	 * Applies a PToolType at one inner cell. EMPTY, WALL and DOT set the tile's type; PACMAN places
	 * a Pacman without bot; each ghost tool places a Ghost named after the tool's image plus the
	 * bot that drives it. Border cells are ignored.
	 */
	@Override
	public void useTool(TileTool selectedTool, int x, int y) {
		if (x <= 0 || y <= 0 || x >= getWidth() - 1 || y >= getHeight() - 1)
			return;

		PToolType type = selectedTool.getTileType();
		Tile tile = tiles[x][y];

		// At most one entity per cell: the old one and its bot go first.
		entities.removeIf(e -> e.getX() == x && e.getY() == y);
		bots.removeIf(b -> b.getEntity().getX() == x && b.getEntity().getY() == y);
		tile.setEntity(null);

		switch (type) {
			case EMPTY:
			case WALL:
			case DOT:
				tile.setType(PacmanTileType.valueOf(type.name()));
				break;
			case PACMAN:
				// An entity stands on an empty tile: a level file stores only the entity there.
				tile.setType(PacmanTileType.EMPTY);
				Pacman pacman = new Pacman(x, y, this);
				tile.setEntity(pacman);
				entities.add(pacman);
				break;
			default:
				tile.setType(PacmanTileType.EMPTY);
				Ghost ghost = new Ghost(type.getTileImageName(), x, y, this);
				tile.setEntity(ghost);
				entities.add(ghost);
				bots.add(newGhostBot(type, ghost));
		}
	}

	private static IBot newGhostBot(PToolType type, Ghost ghost) {
		switch (type) {
			case GHOST_RANDOM:
				return new Bot_GhostRandom(ghost);
			case GHOST_HUNTER:
				return new Bot_GhostHunter(ghost);
			case GHOST_EAGER:
				return new Bot_GhostEager(ghost);
			default:
				return new Bot_GhostPassive(ghost);
		}
	}

	/**
	 * @return the positions of all Pacman entities on this level
	 */
	public List<Vector2> getPacmans() {
		List<Vector2> pacmans = new ArrayList<>();
		for (GridEntity entity : entities)
			if (entity instanceof Pacman)
				pacmans.add(new Vector2(entity.getX(), entity.getY()));
		return pacmans;
	}

	/**
	 * @return true when no tile holds a dot any more, dots under ghosts included
	 */
	public boolean noMoreDots() {
		for (Tile[] column : tiles)
			for (Tile tile : column)
				if (tile.getType() == PacmanTileType.DOT || tile.getType() == PacmanTileType.GHOST_AND_DOT)
					return false;
		return true;
	}

	/**
	 * @return the kind of the given ghost, told by the bot that drives it; null for an entity
	 * without a ghost bot
	 */
	public GhostType getGhostTypeOf(GridEntity ghost) {
		IBot bot = getBotOf(ghost);
		if (bot instanceof Bot_GhostRandom)
			return GhostType.GHOST_RANDOM;
		if (bot instanceof Bot_GhostHunter)
			return GhostType.GHOST_HUNTER;
		if (bot instanceof Bot_GhostEager)
			return GhostType.GHOST_EAGER;
		if (bot instanceof Bot_GhostPassive)
			return GhostType.GHOST_PASSIVE;
		return null;
	}
}
