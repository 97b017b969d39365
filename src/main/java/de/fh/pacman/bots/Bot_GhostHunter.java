/*
 * Chases pacman by running A* from the ghost's tile to the first Pacman in the level's entity
 * list, then stepping toward the first tile of the returned path. Walls and tiles holding a ghost
 * are impassable, so other ghosts block routes. When there is no Pacman or no path, the ghost
 * waits.
 */
package de.fh.pacman.bots;

import de.fh.game.gridBased.GridBasedLevel;
import de.fh.game.gridBased.GridEntity;
import de.fh.pacman.Ghost;
import de.fh.pacman.Pacman;
import de.fh.pacman.enums.GhostAction;
import de.fh.pacman.enums.PToolType;
import de.fh.pacman.enums.PacmanTileType;
import de.fh.util.Vector2;

public class Bot_GhostHunter extends Bot_Ghost {

	private static final long	serialVersionUID	= 1L;

	public Bot_GhostHunter(Ghost entity) {

		super(entity);
	}

	@Override
	public void act() {

		super.act();
		if (this.actions % 5 == 0) {
			return;
		}
		GhostAction action = getNextAction();
		switch (action) {
			case GO_NORTH:
				this.entity.goNorth();
				break;
			case GO_WEST:
				this.entity.goWest();
				break;
			case GO_EAST:
				this.entity.goEast();
				break;
			case GO_SOUTH:
				this.entity.goSouth();
				break;
			default:
				break;
		}
	}

	private GhostAction getNextAction() {

		GridBasedLevel level = this.entity.getLevel();
		Vector2 start = new Vector2(this.entity.getX(), this.entity.getY());
		Vector2 goal = null;
		for (GridEntity entity : level.getEntities()) {
			if (entity instanceof Pacman) {
				goal = new Vector2(entity.getX(), entity.getY());
				break;
			}
		}
		if (goal == null) {
			return GhostAction.WAIT;
		}

		AStar aStar = new AStar(level.getTiles(), start, goal, t -> {
			if (t.getType() == PacmanTileType.WALL)
				return false;
			if (t.getEntity() instanceof Ghost)
				return false;
			return true;
		});

		// The first path element is taken as the next tile to step onto.
		Vector2 v = aStar.getPath() == null ? null : aStar.getPath().removeFirst();

		if (v == null) {
			return GhostAction.WAIT;
		}

		// x is compared before y, and anything not west, east or north falls through to south;
		// e.g. start (3,4) and next (3,5) gives GO_SOUTH.
		if (v.getX() < start.getX())
			return GhostAction.GO_WEST;
		if (v.getX() > start.getX())
			return GhostAction.GO_EAST;
		if (v.getY() < start.getY())
			return GhostAction.GO_NORTH;
		return GhostAction.GO_SOUTH;
	}

	@Override
	public String getAcronym() {

		return PToolType.GHOST_HUNTER.getAcronym();
	}

}
