/*
 * Moves a ghost one tile per call. It leaves a dead end through its single open side; otherwise it
 * picks a random open direction that does not reverse its previous move. act refreshes the cached
 * x and y before both helpers read neighbour tiles there. Both helpers return 0 to 3 for north,
 * east, south and west, and 4 for no move, and lastAction records each move made.
 */
package de.fh.pacman.bots;

import de.fh.Constants;
import de.fh.game.gridBased.Tile;
import de.fh.pacman.Ghost;
import de.fh.pacman.enums.GhostAction;
import de.fh.pacman.enums.PToolType;
import de.fh.pacman.enums.PacmanTileType;

public class Bot_GhostEager extends Bot_Ghost {

	private static final long	serialVersionUID	= 1L;

	/**
	 * Null until the first move, so the first random pick excludes no direction.
	 */
	private GhostAction			lastAction;

	/**
	 * Field initializers run after the super constructor, so entity is already set; act overwrites
	 * both before each use.
	 */
	private int					x					= this.entity.getX();
	private int					y					= this.entity.getY();

	public Bot_GhostEager(Ghost entity) {

		super(entity);
	}

	/**
	 * Leaves a dead end through its only open side, otherwise runs a random
	 * valid movement that doesn't reverse the last one, or waits if there is none.
	 * Skips every 5th call.
	 */
	@Override
	public void act() {

		super.act();
		if (this.actions % 5 == 0) {
			return;
		}

		this.x = this.entity.getX();
		this.y = this.entity.getY();
		int action = selectDeadEndAction();

		// 4 means there is no single exit; if the random pick also yields 4, the default case
		// leaves the ghost and lastAction unchanged.
		if (action == 4) {
			action = selectAction();
		}

		switch (action) {
			case 0:
				this.entity.goNorth();
				this.lastAction = GhostAction.GO_NORTH;
				break;
			case 1:
				this.entity.goEast();
				this.lastAction = GhostAction.GO_EAST;
				break;
			case 2:
				this.entity.goSouth();
				this.lastAction = GhostAction.GO_SOUTH;
				break;
			case 3:
				this.entity.goWest();
				this.lastAction = GhostAction.GO_WEST;
				break;

			default:
				break;
		}
	}

	private int selectDeadEndAction() {

		Tile[][] tiles = this.entity.getLevel().getTiles();

		// A side counts as blocked by a wall or by any entity on it, so pacman or another ghost
		// closes it too.
		boolean n = tiles[this.x][this.y - 1].getType() == PacmanTileType.WALL || tiles[this.x][this.y - 1].getEntity() != null;
		boolean e = tiles[this.x + 1][this.y].getType() == PacmanTileType.WALL || tiles[this.x + 1][this.y].getEntity() != null;
		boolean s = tiles[this.x][this.y + 1].getType() == PacmanTileType.WALL || tiles[this.x][this.y + 1].getEntity() != null;
		boolean w = tiles[this.x - 1][this.y].getType() == PacmanTileType.WALL || tiles[this.x - 1][this.y].getEntity() != null;

		// Three blocked sides leave one exit, which is returned; e.g. north, east and south
		// blocked gives 3 (west). With all four blocked there is no exit.
		if (n && e && s && w)
			return 4;
		if (n && e && s)
			return 3;
		if (e && s && w)
			return 0;
		if (s && w && n)
			return 1;
		if (w && n && e)
			return 2;
		return 4;
	}

	private int selectAction() {

		Tile[][] tiles = this.entity.getLevel().getTiles();

		int r = Constants.random.nextInt(4);
		// Unlike the dead-end check, only walls and the reverse of lastAction are rejected here;
		// e.g. after GO_SOUTH a draw of 0 (north) is redrawn.
		for (int tries = 100; tries > 0; tries--) {
			switch (r) {
				case 0:
					if (tiles[this.x][this.y - 1].getType() != PacmanTileType.WALL
							&& (this.lastAction != GhostAction.GO_SOUTH)) {
						return r;
					}
					break;
				case 1:
					if (tiles[this.x + 1][this.y].getType() != PacmanTileType.WALL
							&& (this.lastAction != GhostAction.GO_WEST)) {
						return r;
					}
					break;
				case 2:
					if (tiles[this.x][this.y + 1].getType() != PacmanTileType.WALL
							&& (this.lastAction != GhostAction.GO_NORTH)) {
						return r;
					}
					break;
				case 3:
					if (tiles[this.x - 1][this.y].getType() != PacmanTileType.WALL
							&& (this.lastAction != GhostAction.GO_EAST)) {
						return r;
					}
					break;

				default:
					break;
			}
			r = Constants.random.nextInt(4);
		}
		return 4;
	}

	@Override
	public String getAcronym() {

		return PToolType.GHOST_EAGER.getAcronym();
	}

}
